/*
 * Binds DefultBean users to talent rows: avatar, gender icon, nickname, a footprint line built
 * from the places in each user's experience list, up to five tag labels, and contact and
 * add-friend buttons. Data arrives through addAll. getView recycles rows through TalentViewHolder
 * objects kept in view tags, resetting avatar and tag visibility before binding so the previous
 * occupant's state does not linger. The button handlers cast the context to MainActivity before
 * calling BlacklistUtils, so the adapter must be built with a MainActivity as its context.
 */
package com.evveza.yuepai.find.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.utils.BlacklistUtils;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.mine.bean.TagBean;
import com.evveza.yuepai.ui.MainActivity;
import com.evveza.yuepai.view.CircleImageView;

import java.util.ArrayList;

public class TalentAdapter extends BaseAdapter {

    /**
     * Null until addAll runs; getCount reports 0 in that case.
     */
    private ArrayList<DefultBean> talentList;
    private SharedPreferences prefs;
    private TalentViewHolder  holder;
    Context context;
    private String sourceTag;

    public TalentAdapter(Context context,String sourceTag) {
         this.context = context;
         this.sourceTag = sourceTag;
    }

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public void addAll(ArrayList<DefultBean> list) {
        this.talentList = list;
    }


    @Override
    public int getCount() {
        return talentList != null ? talentList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return talentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        prefs = this.context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_talent_listview, null);
            holder = new TalentViewHolder(this);
            holder.avatar = (CircleImageView) convertView.
                    findViewById(R.id.userImg);
            holder.sex = (ImageView) convertView.
                    findViewById(R.id.sex);
            holder.nickName = (TextView) convertView.
                    findViewById(R.id.nickName);
            holder.footprint = (TextView) convertView.
                    findViewById(R.id.zuji);
            holder.firstTag = (TextView) convertView.
                    findViewById(R.id.table01);
            holder.secondTag = (TextView) convertView.
                    findViewById(R.id.table02);
            holder.thirdTag = (TextView) convertView.
                    findViewById(R.id.table03);
            holder.tagLayout = (LinearLayout) convertView.
                    findViewById(R.id.tag_LinearLayout);
            holder.fourthTag = (TextView) convertView.
                    findViewById(R.id.table04);
            holder.fifthTag = (TextView) convertView.
                    findViewById(R.id.table05);

            holder.contactButton = (TextView) convertView.
                    findViewById(R.id.lianxi);
            holder.addFriendButton = (TextView) convertView.
                    findViewById(R.id.addFirend);
            convertView.setTag(holder);
        } else {
            holder = (TalentViewHolder) convertView.getTag();
            // The Picasso load below runs only for a non-empty avatar URL, so a recycled row is
            // reset to the default image first; otherwise it would keep the previous user's photo.
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }

        final DefultBean bean = talentList.get(position);
        if (bean.getAvatar() != null && bean.getAvatar() != "" && !bean.getAvatar().isEmpty()) {
            Picasso.with(context).load(bean.getAvatar()).placeholder(R.drawable.default_avatar).resize(250, 250).
                    centerCrop().config(Bitmap.Config.RGB_565).error(R.drawable.default_avatar).into(holder.avatar);
        }
        // Listeners are replaced on every bind and capture this row's final bean, so a click on a
        // recycled view acts on the account it now shows.
        holder.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlacklistUtils.chatFriend(((MainActivity)context),bean.getAccountId());
            }
        });
        holder.addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlacklistUtils.addToContactList(((MainActivity)context),bean.getAccountId());
            }
        });
        // Here gender "m" means male; any other value shows the female icon.
        if (bean.getGender().equals("m")) {
            holder.sex.setImageResource(R.mipmap.head_male);
        } else {
            holder.sex.setImageResource(R.mipmap.head_female);
        }
        holder.nickName.setText(bean.getNickName());
        ArrayList<TagBean> ir = bean.getExperienceList();
        ArrayList<TagBean> tag = bean.getTagList();
        // Distinct place names, in the order they are first seen.
        ArrayList<String> place = new ArrayList<>();
        // Entries with no country are skipped. For the literal country 中国 the province is used, or
        // the city when the province is null; for any other country the country name itself is
        // used. Duplicates are dropped, e.g. entries (中国, 广东), (中国, 广东), (日本) yield [广东, 日本].
        for (TagBean ts : ir) {
            if (ts.getCountry() != null) {
                if (ts.getCountry().equals("中国")) {
                    if (ts.getProvince() != null) {
                        if (!place.contains(ts.getProvince()))  place.add(ts.getProvince());
                    } else if (ts.getCity() != null){
                        if (!place.contains(ts.getCity()))  place.add(ts.getCity());
                    }
                } else {
                    if (!place.contains(ts.getCountry())) {
                        place.add(ts.getCountry());
                    }
                }
            }
        }
        // Each place is followed by a one-character separator, so [广东, 日本] builds "广东、日本、" and
        // trimming one character gives "广东、日本"; an empty list stays empty.
        String text = "";
        for (String ind : place) {
            text += ind;
            text += "、";
        }
        // drop the trailing separator
        String texts = text.isEmpty() ? "" : text.substring(0,text.length() -1);
        holder.footprint.setText(texts);
        // Reset for recycled rows: tags two to five become INVISIBLE and keep their space, and the
        // container shown with the fourth tag becomes GONE. The loop below re-shows only as many
        // as this user has.
        holder.secondTag.setVisibility(View.INVISIBLE);
        holder.thirdTag.setVisibility(View.INVISIBLE);
        holder.fourthTag.setVisibility(View.INVISIBLE);
        holder.fifthTag.setVisibility(View.INVISIBLE);
        holder.tagLayout.setVisibility(View.GONE);
        // i is the 1-based position of the tag, and tags past the fifth fall to default and are
        // ignored. E.g. three tags fill first to third and leave the fourth, the fifth and the
        // container hidden.
        int i = 1;
        for (TagBean s : tag) {
            switch (i) {
                case 1:
                    holder.firstTag.setText(s.getName());
                    break;
                case 2:
                    holder.secondTag.setVisibility(View.VISIBLE);
                    holder.secondTag.setText(s.getName());
                    break;
                case 3:
                    holder.thirdTag.setVisibility(View.VISIBLE);
                    holder.thirdTag.setText(s.getName());
                    break;
                case 4:
                    // The fourth tag needs its container made visible as well.
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.fourthTag.setVisibility(View.VISIBLE);
                    holder.fourthTag.setText(s.getName());
                    break;
                case 5:
                    holder.fifthTag.setVisibility(View.VISIBLE);
                    holder.fifthTag.setText(s.getName());
                    break;
                default:
                    break;
            }
            i++;
        }

        return convertView;
    }
}
