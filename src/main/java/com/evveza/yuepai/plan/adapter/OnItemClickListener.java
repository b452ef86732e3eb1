/*
 * Callback for a tap on the item at a given position, receiving that item's view.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;

public interface OnItemClickListener {
	public void onItemClick(View view, int position);
}
