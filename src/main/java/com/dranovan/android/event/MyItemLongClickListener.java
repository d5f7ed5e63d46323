/*
 * Single-method callback that receives the long-pressed View and its int position.
 */
package com.dranovan.android.event;

import android.view.View;

/**
 * Item长按事件监听
 */
public interface MyItemLongClickListener {

    public void onItemLongClick(View view, int position);
}
