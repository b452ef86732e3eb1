/*
 * Shows one of four fixed web pages in a WebView with a matching title, chosen by the string extra
 * TAG ("0" to "3"). onCreate picks the URL and the title, and onResume loads the page, so it
 * reloads each time the screen returns to the foreground.
 */
package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;

public class MineWebActivity extends SwipeBackActivity {

    private Button back;
    private TextView title;
    private WebView web;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_web);
        mActionBar.hide();
        // initView must run before the switch because the cases set text on title, which initView
        // looks up.
        initView();

        Intent intent=getIntent();
        String tag=intent.getStringExtra("TAG");
        // A TAG outside "0" to "3" matches no case, which leaves url null and the title as laid
        // out.
        switch (tag){
            case "0":
            url="http://www.companion-trips.example/support/user_guide.html";
                title.setText("使用帮助");
                break;
            case "1":
                url="http://www.companion-trips.example/support/about_us.html";
                title.setText("关于我们");
                break;
            case "2":
                url="http://www.companion-trips.example/support/user_agreement.html";
                title.setText("用户服务协议");
                break;
            case "3":
                url="http://www.companion-trips.example/support/privacy_policy.html";
                title.setText("用户隐私政策");
                break;
        }

    }

    private void initView() {

        back = (Button) findViewById(R.id.plan_filter);
        title = (TextView) findViewById(R.id.title);
        web = (WebView) findViewById(R.id.web);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first show this runs after onCreate, so url has already been chosen.
        web.loadUrl(url);
    }
}
