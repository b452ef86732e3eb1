package com.evveza.yuepai.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.bean.CMyMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//我的消息列表
public class MyMessageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CMyMsg> messages;

    public MyMessageAdapter(Context context) {
        this.context = context;
    }

    public void addList(ArrayList<CMyMsg> list) {
        this.messages = list;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public CMyMsg getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_message, null);
        }
        TextView contentText = (TextView) convertView.findViewById(R.id.content);
        TextView timeText = (TextView) convertView.findViewById(R.id.time);
        TextView readText = (TextView) convertView.findViewById(R.id.read);
        CMyMsg msg = messages.get(position);
        contentText.setText(msg.getContent());
        contentText.setTextColor(msg.isRead() ? Color.GRAY : Color.BLACK);
        timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(msg.getCreateTime())));
        readText.setText(msg.isRead() ? "已读" : "未读");
        return convertView;
    }
}
