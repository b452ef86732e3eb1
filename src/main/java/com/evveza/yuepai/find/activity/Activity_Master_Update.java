/*
 * Shows whether the profile info, tags and travel experience sections are complete, taking the
 * flags from the launching intent. Each button opens that section's editor. The info and tag
 * buttons pass values cached in the "userInfo" preferences; the experience button opens
 * Activity_Jingli with no extras.
 */
package com.evveza.yuepai.find.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.mine.activity.Activity_UpdateTag;
import com.evveza.yuepai.mine.activity.EditUserInfoActivity;

public class Activity_Master_Update extends BaseActivity {
    private TextView info;

    private Button infoB;

    private TextView tags;

    private Button tagsB;

    private TextView exp;

    private Button expB;

    private TextView plan_filter;

    /**
     * Snapshot of cached profile fields taken once in initView. Changes made in the editors are
     * not re-read while this screen stays open.
     */
    private String signatureS, nicknameS, email, userImgS, genderSs, charTag, favTag, skillTag, accountIdS;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        mActionBar.hide();
        // The preferences must be opened before initView, which reads every cached field from sp.
        sp = getSharedPreferences("userInfo", 0);

        initView();
    }

    private void initView() {
        info = (TextView) findViewById(R.id.info);
        infoB = (Button) findViewById(R.id.infoB);
        tags = (TextView) findViewById(R.id.tags);
        tagsB = (Button) findViewById(R.id.tagsB);
        exp = (TextView) findViewById(R.id.exp);
        expB = (Button) findViewById(R.id.expB);
        plan_filter = (TextView) findViewById(R.id.plan_filter);

        // Missing keys fall back to empty strings.
        signatureS = sp.getString("signature", "");
        nicknameS = sp.getString("nickname", "");
        email = sp.getString("email", "");
        userImgS = sp.getString("avatar", "");
        genderSs = sp.getString("gender", "");

        charTag = sp.getString("charTag", "");
        favTag = sp.getString("favTag", "");
        skillTag = sp.getString("skillTag", "");


        Intent intent = getIntent();
        // The "info" and "exp" extras are dereferenced directly, so the launching intent must
        // carry them. "tags" uses constant-first equals and may be absent.
        if (intent.getStringExtra("info").equals("1")) {
            info.setText("已完善>");
        }
        if ("1".equals(intent.getStringExtra("tags"))) {
            tags.setText("已完善>");
        }
        if (intent.getStringExtra("exp").equals("1")) {
            exp.setText("已完善>");
        }

        plan_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity_Master_Update.this.finish();
            }
        });
        infoB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Extra keys here ("nickName", "userImg") differ from the preference keys they
                // were read from.
                Intent intent = new Intent(Activity_Master_Update.this, EditUserInfoActivity.class);
                intent.putExtra("signature", signatureS);
                intent.putExtra("nickName", nicknameS);
                intent.putExtra("email", email);
                intent.putExtra("userImg", userImgS);
                intent.putExtra("gender", genderSs);
                startActivity(intent);
            }
        });
        tagsB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 修改标签
                Intent intent = new Intent(Activity_Master_Update.this, Activity_UpdateTag.class);
                // Character, preference and skill tags are passed under the keys xingge, pianhao
                // and jueji.
                intent.putExtra("xingge", charTag);
                intent.putExtra("pianhao", favTag);
                intent.putExtra("jueji", skillTag);
                startActivity(intent);
            }
        });
        expB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Master_Update.this, Activity_Jingli.class);
                startActivity(intent);
            }
        });
    }
}
