/*
 * Hosts either the logged-in profile or the login screen in R.id.id, depending on the stored
 * "is_login" flag. onCreateView inflates the container, initContent picks and commits the child,
 * and a LoginSwitchReceiver built with this fragment is registered for "ACTION_USER_LOGIN_CHANGE".
 */
package com.evveza.yuepai.mine.fragment;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseFragment;

public class MineFragment extends BaseFragment {
    private View rootView;

    LoggedFragment loggedFragment;
    StaticLoginFragment loginFragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    SharedPreferences prefs;
    String isLogin;
    /**
     * Created once per fragment instance and reused if the view is recreated.
     */
    private LoginSwitchReceiver loginReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initContent();
        if (loginReceiver == null) {
            loginReceiver = new LoginSwitchReceiver(this);
        }
        IntentFilter filter = new IntentFilter("ACTION_USER_LOGIN_CHANGE");
        getActivity().registerReceiver(loginReceiver, filter);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initContent() {
        fragmentManager = getFragmentManager();
        // A new transaction is begun on each call and committed exactly once in whichever branch
        // runs, since a committed transaction cannot be reused.
        transaction =fragmentManager.beginTransaction();
        prefs=getActivity().getSharedPreferences("userInfo",0);
        loggedFragment =new LoggedFragment();
        loginFragment =new StaticLoginFragment();
        prefs.edit();
        isLogin=prefs.getString("is_login","0");
        // Only the exact string "1" counts as signed in. A missing key defaults to "0" and so
        // shows StaticLoginFragment.
        if(!(isLogin.isEmpty())&&isLogin.equals("1")){
            transaction.replace(R.id.id,loggedFragment);
            transaction.commit();
        }else{
            transaction.replace(R.id.id, loginFragment);
            transaction.commit();
        }
    }
}
