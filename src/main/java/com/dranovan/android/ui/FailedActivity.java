package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranovan.android.R;

/**
 * Says that network config failed and asks how the plug's light shows now. Each choice opens
 * FailedHintActivity for that light, with the pwd and id extras this screen got.
 */
public class FailedActivity extends BaseActivity implements View.OnClickListener {

	private static final int CONNECT = 1;
	private static final int PLUGLIST = 2;
	private static final int EASYCONFIG = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failed);
		setTitle(R.string.activity_plug_fail_config);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// The btn values are FailedHintActivity's; each one names the hint for a state of the light.
		switch (v.getId()) {
			case R.id.tv_status_fast:
				startHint(CONNECT);
				break;
			case R.id.tv_status_slow:
				startHint(PLUGLIST);
				break;
			case R.id.tv_status_long_light:
				startHint(EASYCONFIG);
				break;
		}
	}

	private void startHint(int btn) {
		Intent intent = new Intent(this, FailedHintActivity.class);
		intent.putExtra("btn", btn);
		intent.putExtra("pwd", getIntent().getStringExtra("pwd"));
		intent.putExtra("id", getIntent().getIntExtra("id", -1));
		startActivity(intent);
	}
}
