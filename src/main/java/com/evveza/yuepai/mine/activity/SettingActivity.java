/*
 * Offers three rows: message settings, the blacklist and signing out. The blacklist opens only for
 * a logged-in user; otherwise the login screen opens with a prompt. Signing out asks for
 * confirmation, then clears the username, stores "0" under is_login in the userInfo preferences
 * and broadcasts a login-change action limited to this package before closing. The sign-out row is
 * visible only if the user was logged in when the screen was created.
 */
package com.evveza.yuepai.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.bean.CUser;

public class SettingActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout messageLayout, blacklistLayout,
            exitLayout;
    /**
     * The userInfo preferences, opened in initViews; one editor is created there and reused by the
     * sign-out confirmation.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initListeners();
    }

    private void initListeners() {
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingActivity.this, MessageSettingsActivity.class);
                startActivity(i);
            }
        });
        blacklistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked at click time, so logging in elsewhere first is enough to
                // open the blacklist.
                if (CUser.getInstance().isLogged()) {
                    Intent intent = new Intent(SettingActivity.this, BlacklistActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    Toast.makeText(SettingActivity.this, "请您先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SettingActivity.this)
                        .setTitle("你确定要退出该账号吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CUser.getInstance().setUsername(null);
                                // commit writes synchronously, so "0" is already stored before the
                                // broadcast goes out.
                                editor.putString("is_login", "0").commit();
                                Intent i = new Intent("ACTION_USER_LOGIN_CHANGE");
                                i.setPackage("com.evveza.yuepai");
                                sendBroadcast(i);
                                SettingActivity.this.finish();
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        messageLayout = (RelativeLayout) findViewById(R.id.msg);
        blacklistLayout = (RelativeLayout) findViewById(R.id.blacklist);
        exitLayout = (RelativeLayout) findViewById(R.id.exitBtn);
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = preferences.edit();
        // Visibility is decided once here and does not follow later login changes while the screen
        // stays open.
        if (CUser.getInstance().isLogged()) {
            exitLayout.setVisibility(View.VISIBLE);
        } else {
            exitLayout.setVisibility(View.GONE);
        }
    }
}
