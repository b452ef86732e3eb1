package com.evveza.yuepai.view;

/** Told which letter of a SideBar is being touched. */
public interface OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String s);
}
