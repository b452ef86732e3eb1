/*
 * Offers two ways to add a contact. Tapping the phone-number row opens AddContactActivity
 * directly. Tapping the phone-contacts row opens PhoneContactsActivity only when READ_CONTACTS is
 * granted, and asks for that permission first if it is not. initViews must run before
 * initListeners, because the listeners are set on the two rows that initViews looks up. When the
 * permission prompt answers, onRequestPermissionsResult either opens the contacts screen or shows
 * a toast.
 */
package com.evveza.yuepai.chat.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.util.ToastUtil;

public class AddContactIndexActivity extends BaseActivity {


    private Toolbar toolbar;
    /**
     * Both rows are found in initViews and stay null until it has run.
     */
    private RelativeLayout phoneNumLayout,phoneContactLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_index);
        initViews();
        initListeners();
    }

    private void initListeners() {
        phoneNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddContactIndexActivity.this,AddContactActivity.class);
                startActivity(intent);
            }
        });
        phoneContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断有没有权限，有权限就跳转
                //没有权限就询问权限
                //1.询问读取通讯录权限
                if (ContextCompat.checkSelfPermission(AddContactIndexActivity.this,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // The answer arrives in onRequestPermissionsResult, which decides from
                    // grantResults alone and does not look at this request code of 1.
                    ActivityCompat.requestPermissions(AddContactIndexActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else {
                    //2.已有权限,跳转
                    Intent intent = new Intent(AddContactIndexActivity.this,PhoneContactsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**权限重写的方法
     * 判断是否授予权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty grantResults, which Android returns when the prompt is interrupted, takes the
        // toast branch just as a denial does.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, PhoneContactsActivity.class));
        } else {
            //用户拒绝授权
            ToastUtil.showShort(this, "允许获取通讯录权限，才能进行下一步");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The arrow acts as back: tapping it finishes this activity.
        toolbar.setNavigationIcon(R.mipmap.arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneNumLayout = (RelativeLayout) findViewById(R.id.phoneNum);
        phoneContactLayout = (RelativeLayout) findViewById(R.id.phoneContact);

    }
}
