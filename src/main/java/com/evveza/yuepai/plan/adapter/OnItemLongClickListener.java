/*
 * Callback for a long press on the item at a given position, receiving that item's view.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;

public interface OnItemLongClickListener {
	public void onItemLongClick(View view, int position);
}
