/*
 * Backs a list with address-book contacts, one row each showing name and number; ContactAdapter
 * extends it with an add button. addList swaps in the caller's list without calling
 * notifyDataSetChanged, so callers must do that themselves. Item ids are simply positions.
 */
package com.evveza.yuepai.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.model.ChatContact;

import java.util.ArrayList;

/** 还没注册约派的通讯录联系人：姓名和号码 */
public class UnregisteredContactAdapter extends BaseAdapter {

    protected Context context;
    protected ArrayList<ChatContact> contactList = new ArrayList<ChatContact>();

    public UnregisteredContactAdapter(Context context) {
        this.context = context;
    }

    public void addList(ArrayList<ChatContact> list) {
        // Stores the given list itself and needs it non-null, since getCount calls size on it.
        contactList = list;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; otherwise the recycled row's texts are
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unregistered_contact, parent, false);
        }
        ChatContact contact = contactList.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.phone_number)).setText(contact.getPhonenumber());
        return convertView;
    }
}
