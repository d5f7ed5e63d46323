/*
 * Shows the app version and a fixed hotline number on a simple info screen. Tapping the hotline
 * row opens the phone dialer prefilled with that number. The views and click handlers are wired by
 * the generated ActivityAbout_ViewBinding, which ButterKnife.bind(this) creates.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranovan.android.R;
import com.dranovan.android.utils.Utils;

public class ActivityAbout extends BaseActivity {

    private static final String HOELINE = "000-00000000";
    TextView mVersionTextView;
    TextView mHotlineTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // This must run after setContentView, or the binding cannot find the text views it fills.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mVersionTextView.setText(Utils.getAppVersion(this));
        mHotlineTextView.setText(HOELINE);
    }

    public void gotoVersion() {

    }

    public void gotoServiceHotline() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still has to confirm the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOELINE));
        startActivity(intent);
    }

}
