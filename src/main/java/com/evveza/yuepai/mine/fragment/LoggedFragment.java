/*
 * Shows the signed-in user's profile card and its navigation buttons. onCreateView loads the
 * "userInfo" preferences first, because initViews reads from them, then binds the views, wires
 * each button to open its activity, and registers a LoginStateReceiver for the
 * "ACTION_USER_LOGIN_CHANGE" broadcast. Each onResume calls refreshUserInfo, which copies the
 * stored profile fields into the text views, the gender icon and the avatar, so edits saved
 * elsewhere appear when the user returns. An xUtils database handle is opened with write-ahead
 * logging enabled.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.find.activity.CompleteExperiencesActivity;
import com.evveza.yuepai.mine.activity.MineWebActivity;
import com.evveza.yuepai.mine.activity.EditUserInfoActivity;
import com.evveza.yuepai.mine.activity.MinePlanActivity;
import com.evveza.yuepai.plan.activity.MyInfoActivity;
import com.evveza.yuepai.plan.activity.Activity_User_Zuji;
import com.evveza.yuepai.view.CircleImageView;

import org.xutils.DbManager;
import org.xutils.x;

public class LoggedFragment extends BaseFragment {
    /**
     * The shared "userInfo" preferences; the profile on screen is whatever they currently hold,
     * and none of it is requested from the server here.
     */
    SharedPreferences prefs;
    /**
     * Read once in initViews from user_name with a default of "0". The footprint, experience and
     * avatar listeners pass it as the "accountId" extra.
     */
    String accountId;

    private String account="";
    private ImageView sexView;
    private ImageView updateButton;
    private String gender;
    private Button planButton;
    private Button footprintButton;
    private Button experienceButton;
    private Button aboutButton;
    private String city="";
    private TextView occupationView;
    private String occupation="";
    private TextView ageView;
    private String age="";
    private String ageValue="";
    private String avatar;
    private CircleImageView avatarView;
    private String signature;
    private TextView signatureView;
    private String nickname;
    private TextView nickNameView;
    private String accountNo;
    private String thirdpartType="";
    private TextView cityView;
    private String email;
    private RequestQueue requestQueue;

    private SharedPreferences.Editor editor;
    private View rootView;

    private DbManager database;
    /**
     * Opens or creates "app_common_data.db" through xUtils. The open listener turns on write-ahead
     * logging each time the database is opened.
     */
    private DbManager.DaoConfig dbConfig = new DbManager.DaoConfig()
            .setDbName("app_common_data.db")
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });
    private LoginStateReceiver loginReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_logged, container, false);
        // prefs must be set before initViews runs, because initViews reads avatar and user_name
        // from it.
        prefs =getActivity().getSharedPreferences("userInfo",0);
        requestQueue = Volley.newRequestQueue(getActivity());
        editor = prefs.edit();
        initViews();
        // The receiver is created once per fragment instance, reused if the view is recreated, and
        // registered on the hosting activity for the login-change action.
        if (loginReceiver == null) {
            loginReceiver = new LoginStateReceiver(this);
        }
        IntentFilter filter = new IntentFilter("ACTION_USER_LOGIN_CHANGE");
        getActivity().registerReceiver(loginReceiver, filter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on first display and again on every resume, so the views match
        // the latest saved preferences.
        refreshUserInfo();
    }

    private void initViews() {
        database = x.getDb(dbConfig);
        nickNameView = (TextView)rootView.findViewById(R.id.nickName);
        signatureView = (TextView)rootView.findViewById(R.id.signature);
        avatarView = (CircleImageView) rootView.findViewById(R.id.userImg);
        sexView = (ImageView)rootView.findViewById(R.id.sex);
        planButton = (Button)rootView.findViewById(R.id.plan);
        footprintButton = (Button)rootView.findViewById(R.id.zuji);
        experienceButton = (Button)rootView.findViewById(R.id.jingli);
        aboutButton = (Button)rootView.findViewById(R.id.about);
        updateButton = (ImageView)rootView.findViewById(R.id.update);
        // This value is overwritten by refreshUserInfo when the fragment resumes.
        avatar=prefs.getString("avatar","");
        ageView=(TextView)rootView.findViewById(R.id.age);
        occupationView=(TextView)rootView.findViewById(R.id.job);
        cityView=(TextView)rootView.findViewById(R.id.city);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), EditUserInfoActivity.class);
                startActivity(intent);
            }
        });
        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MinePlanActivity.class);
                startActivity(intent);
            }
        });
        footprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_User_Zuji.class);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompleteExperiencesActivity.class);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MineWebActivity.class);
                intent.putExtra("TAG", "1");
                startActivity(intent);
            }
        });
        Intent intent = getActivity().getIntent();
        // Defaults to "0" when user_name is missing, and the click listeners read the field when
        // tapped.
        accountId =prefs.getString("user_name","0");
        intent.getStringExtra("gender");

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads each profile key from prefs and writes it into the views. Missing keys fall back to
     * "", so no view is given null.
     */
    final void refreshUserInfo() {
                signature = prefs.getString("signature", "");
                // An empty stored signature shows the placeholder text "暂未填写签名" instead of a blank
                // line.
                if (!signature.equals("") && signature != null) {
                    signatureView.setText(signature);
                } else {
                    signatureView.setText("暂未填写签名");
                }
                accountNo =prefs.getString("accountNo", "");
                nickname = prefs.getString("nickname", "");
                nickNameView.setText(prefs.getString("nickname", ""));
                age = prefs.getString("age", "");
                // The "岁" suffix is always appended, so an empty age shows as the suffix alone.
                ageView.setText(age + "岁");
                occupation = prefs.getString("occupation", "");
                occupationView.setText(occupation);
                email = prefs.getString("email", "");
                thirdpartType = prefs.getString("thirdpartType", "");
                // account is read only when thirdpartType is "0". For any other type it keeps its
                // previous value, which starts as "".
                if (thirdpartType.equals("0")) {
                    account = prefs.getString("account","");
                }
                city = prefs.getString("city", "");
                cityView.setText(city);
                ageValue = prefs.getString("age","");
                avatar = prefs.getString("avatar", "");
                gender = prefs.getString("gender","");
                // Only the exact value "m" gives the male icon; "f", an empty string or any other
                // value shows the female icon.
                if (prefs.getString("gender", "").equals("m")) {
                    sexView.setImageResource(R.mipmap.head_male);
                } else {
                    sexView.setImageResource(R.mipmap.head_female);
                }
                // With no stored avatar, Picasso is skipped and the view keeps its current image.
                // Otherwise the image is decoded at 250x250, centre-cropped, in RGB_565, which
                // uses 2 bytes per pixel instead of 4 for ARGB_8888. The default avatar is shown
                // while loading and on failure.
                if (avatar!=null&&!avatar.equals("")) {
                    Picasso.with(getActivity()).load(avatar)
                            .placeholder(R.drawable.default_avatar)
                            .resize(250, 250)
                            .centerCrop()
                            .config(Bitmap.Config.RGB_565)
                            .error(R.drawable.default_avatar)
                            .into(avatarView);
                }
    }





}
