/*
 * Shows the "mine" screen for a user who is not logged in. onCreateView inflates
 * fragment_static_login and initViews binds its five buttons. The sign button opens LoginActivity
 * for a result. The plan, footprint and manager buttons first toast "please log in first" and then
 * open LoginActivity. The about button opens MineWebActivity with the extra "TAG" set to "1".
 * Every toast goes through showToast, which uses the host activity as its context.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseFragment;
import com.evveza.yuepai.mine.activity.MineWebActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;

public class StaticLoginFragment extends BaseFragment {
    private View rootView;
    private Button signButton;
    private Button planButton;
    private Button footprintButton;
    private Button managerButton;
    private Button aboutButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_static_login, container, false);
        // initViews looks the buttons up in rootView, so it has to run after the inflate has
        // assigned rootView.
        initViews();
        return rootView;
    }

    private void initViews() {
        signButton = (Button) rootView.findViewById(R.id.sign);
        planButton = (Button) rootView.findViewById(R.id.plan);
        footprintButton = (Button) rootView.findViewById(R.id.zuji);
        managerButton = (Button) rootView.findViewById(R.id.jingli);
        aboutButton = (Button) rootView.findViewById(R.id.about);

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Started for a result with request code 0, so the outcome comes back to this
                // fragment's onActivityResult rather than to the activity alone.
                startActivityForResult(intent, 0);
            }
        });

        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast tells the user why the login screen opens, since these features need
                // an account.
                showToast("请您先登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        footprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("请您先登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three handlers are identical: each sends the user to the login screen
                // instead of the feature.
                showToast("请您先登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "TAG" extra carries the string "1" to MineWebActivity, which reads it there.
                startActivity(new Intent(getActivity(), MineWebActivity.class).putExtra("TAG", "1"));
            }
        });
    }

    final void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
