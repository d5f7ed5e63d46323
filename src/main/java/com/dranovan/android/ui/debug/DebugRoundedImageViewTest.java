/*
 * Shows the rounded image view test layout and has no behavior of its own.
 */
package com.dranovan.android.ui.debug;

import android.os.Bundle;

import com.dranovan.android.R;
import com.dranovan.android.ui.BaseActivity;

public class DebugRoundedImageViewTest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_rounded_image_view_test);
    }
}
