/*
 * Shows the loading, error or empty text over a list, according to the state set by the caller. A
 * click listener set in the constructor passes each click to whichever of the two caller listeners
 * the current state selects.
 */
package com.evveza.yuepai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stands over a list while it has nothing to show. States: 0 content (hidden), 1 loading,
 * 2 network error (a click calls the network-error listener), 3 empty (a click calls the empty listener).
 */
public class LoadingView extends TextView {
    private int state;
    private String emptyTip = "暂无内容";
    private OnClickListener emptyListener, networkErrorListener;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 0 and 1 select no listener, so clicks then do nothing.
                OnClickListener listener = state == 2 ? networkErrorListener : state == 3 ? emptyListener : null;
                if (listener != null) listener.onClick(v);
            }
        });
        setState(0);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(state == 0 ? GONE : VISIBLE);
        // Any state other than 1 or 2 shows emptyTip, so state 0 sets it while hidden and an
        // unknown value such as 5 shows it too.
        setText(state == 1 ? "加载中..." : state == 2 ? "网络连接失败,点击重试" : emptyTip);
    }

    public void setEmptyTip(String tip) {
        emptyTip = tip;
        // The text changes at once only in state 3; other states show the new tip on their next
        // setState(3).
        if (state == 3) setText(tip);
    }

    public void setEmptyListener(OnClickListener listener) {
        emptyListener = listener;
    }

    public void setNetworkErrorListener(OnClickListener listener) {
        networkErrorListener = listener;
    }
}
