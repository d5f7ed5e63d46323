/*
 * Single-method callback that receives the clicked View and its int position.
 */
package com.dranovan.android.event;

import android.view.View;

/**
 * Item点击事件监听
 */
public interface MyItemClickListener {
    public void onItemClick(View view, int position);
}
