/*
 * Caches the views of one plan list row so that PlanListAdapter2.getView looks each one up only
 * when the row is first inflated, then reads them back from the row's tag. It holds the avatar,
 * gender, name, the one-, two- and three-image blocks and their container, the text fields, the
 * counters and the follow icon.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.CircleImageView;

class ViewHolder {
    final PlanListAdapter2 adapter;

    ViewHolder(PlanListAdapter2 a) {
        adapter = a;
    }

    CircleImageView avatarView;
    ImageView sexView;
    TextView nickNameView;
    ImageView oneImage;
    LinearLayout twoLayout;
    ImageView twoImage1;
    ImageView twoImage2;
    RelativeLayout threeLayout;
    ImageView threeImage1;
    ImageView threeImage2;
    ImageView threeImage3;
    TextView destinationView;
    TextView timeView;
    TextView daysView;
    TextView wordsView;
    TextView countView;
    TextView yueNumView;
    TextView pingNumView;
    TextView guanzhuNumView;
    RelativeLayout imageLayout;
    ImageView collectionView;
}
