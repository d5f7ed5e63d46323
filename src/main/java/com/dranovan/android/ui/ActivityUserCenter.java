/*
 * Shows the logged-in user's nickname, portrait and new-message dot, and opens the profile, device
 * list, messages, settings, device sharing, two web pages and an account cancellation screen. The
 * views and goto methods are wired by ActivityUserCenter_ViewBinding through ButterKnife.bind. One
 * ContentObserver watches the user and system message tables and calls refreshUI on each change.
 * onResume also asks SyncService to refresh user data and redraws from what is already stored.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.http.SyncService;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.TableConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityUserCenter extends BaseActivity {

  /**
   * Set by ButterKnife.bind in onCreate; they are null before that call.
   */
  ImageView mPortraitImageView;
  TextView mTitleTextView;
  ImageView mNewMessageView;

  /**
   * The Handler is created in onCreate on the main thread, so observer callbacks run there and may
   * touch views.
   */
  Handler mHandler;
  ContentObserver mObserver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_center);
    ButterKnife.bind(this);
    findViewById(R.id.yhxy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FishApplication.openBrowser(getApplicationContext(),
            "http://terms.example/service_terms.html");
      }
    });
    findViewById(R.id.yszc).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FishApplication.openBrowser(getApplicationContext(),
            "http://terms.example/privacy_policy.html");
      }
    });
    findViewById(R.id.zhzx).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(ActivityUserCenter.this, CancellationActivity.class));
      }
    });
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mHandler = new Handler();
    mObserver = new ContentObserver(mHandler) {
      @Override
      public void onChange(boolean selfChange) {
        refreshUI();
      }
    };

    // notifyForDescendants is true, so changes under either URI also call refreshUI; the one
    // observer is registered twice, and the single unregister in onDestroy removes both.
    getContentResolver().registerContentObserver(TableConstants.User.CONTENT_URI, true, mObserver);
    getContentResolver().registerContentObserver(TableConstants.SystemMessage.CONTENT_URI, true,
        mObserver);
  }

  @Override protected void onResume() {
    super.onResume();
    SyncService.startRefreshUserData(this);
    refreshUI();
  }

  /**
   * Reads the current user from AccountManager; with no user, the views keep whatever they last
   * showed.
   */
  void refreshUI() {
    User user = AccountManager.instance(this).getCurrentUser();
    if (user != null) {
      mTitleTextView.setText(user.getNickName());
      ImageLoader.getInstance()
          .displayImage(user.getHeadImageUrl(), mPortraitImageView, FishApplication.PORTRAIT_OPTIONS);
      mNewMessageView.setVisibility(user.hasNewMessage() ? View.VISIBLE:View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering stops the observer from calling refreshUI on a destroyed activity.
    getContentResolver().unregisterContentObserver(mObserver);
  }

  public void gotoProfile() {
    startActivity(new Intent(this, ActivityProfile.class));
  }

  public void gotoDranoVan() {
    startActivity(new Intent(this, ActivityBowlList.class));
  }

  public void gotoMessages() {
    // Clears the flag in memory before opening the list so the dot hides at once; with no
    // logged-in user there is no flag to clear.
    User user = AccountManager.instance(this).getCurrentUser();
    if (user != null) {
      user.setHasNewMessage(false);
    }
    refreshUI();
    startActivity(new Intent(this, ActivityMessageCategory.class));
  }

  public void gotoSetting() {
    startActivity(new Intent(this, ActivitySetting.class));
  }

  public void gotoDeviceShare() {
    startActivity(ActivityDeviceShare.class);
  }
}
