package com.evveza.yuepai.view;

/** Called when the list of a RefreshLayout is pulled up at its end. */
public interface OnLoadListener {
    void onLoad();
}
