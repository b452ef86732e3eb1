/*
 * Lists address-book contacts that already have an app account. It reuses the parent's list, count
 * and item logic but inflates a row with an add button. Tapping add sends the contact's account id
 * through BlacklistUtils, marks the contact as a friend in memory and redraws. The button then
 * reads 已添加 and is disabled.
 */
package com.evveza.yuepai.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.model.ChatContact;
import com.evveza.yuepai.chat.utils.BlacklistUtils;

/** 已注册约派的通讯录联系人：姓名、号码和"添加"按钮 */
public class ContactAdapter extends UnregisteredContactAdapter {

    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_registered_contact, parent, false);
        }
        final ChatContact contact = contactList.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.phone_number)).setText(contact.getPhonenumber());
        Button addButton = (Button) convertView.findViewById(R.id.add);
        // Text and enabled state are set on every bind because convertView may be a row that
        // showed a different contact.
        addButton.setText(contact.isFriend() ? "已添加" : "添加");
        addButton.setEnabled(!contact.isFriend());
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the adapter's context to be an Activity, because of this cast.
                BlacklistUtils.addToContactList((Activity) context, contact.getAccount().getAccountId());
                contact.setFriend(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
