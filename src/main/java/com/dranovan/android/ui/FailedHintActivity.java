/*
 * Shows a hint after a failed configuration, with the text and title chosen by the "btn" extra.
 * Parts of the text are made clickable at fixed character offsets. Each Clikable span carries an
 * action code: show the Wi-Fi password, open the device setting screen again, open the plug list,
 * or restart configuration with the same "pwd" and "id" extras. Every screen opened from a span
 * replaces this one.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.utils.Utils;

import java.util.List;

public class FailedHintActivity extends BaseActivity {

	private ActionBar actionBar;
	private TextView tvHintTitle;
	private TextView tvContent;
	/**
	 * These codes serve both as values of the "btn" extra and as span actions.
	 */
	private static final int PWD = 0;
	private static final int CONNECT = 1;
	private static final int PLUGLIST = 2;
	private static final int EASYCONFIG = 3;
	private List<PlugBean> list;
	private ListView lv;
	private String content1;
	private String content2;
	private String content3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failed_hint);
		content1 = getString(R.string.activity_plug_fail_config_fast_msg);
		content2 = getString(R.string.activity_plug_fail_config_slow_msg);
		content3 = getString(R.string.activity_plug_fail_config_long_msg);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tvHintTitle = (TextView) findViewById(R.id.tv_hint_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		initData();
	}

	private void initData() {
		// A missing extra gives -1, and PWD leaves the text unchanged too, so both show whatever
		// the layout holds.
		int btn = getIntent().getIntExtra("btn", -1);
		switch (btn) {
			case PWD:
				break;
			case CONNECT:
				SpannableString spanableInfo = new SpannableString(content1);
				// Fixed offsets 59 to 61, so the string must be at least 61 characters long or
				// setSpan throws IndexOutOfBoundsException.
				spanableInfo.setSpan(new Clikable(PWD), 59, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The last four characters: for a 100-character string the span covers 96 to 100.
				spanableInfo.setSpan(new Clikable(EASYCONFIG), content1.length() - 4, content1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvContent.setText(spanableInfo);
				// LinkMovementMethod is what routes touches on the text to the spans' onClick.
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
				_mActionBarTitle.setText(getString(R.string.activity_plug_status_fast));
				break;
			case PLUGLIST:
				SpannableString spanableInfo1 = new SpannableString(content2);
				// The last five characters: for a length of 80 the span covers 75 to 80.
				spanableInfo1.setSpan(new Clikable(CONNECT), content2.length() - 5, content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvContent.setText(spanableInfo1);
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
				_mActionBarTitle.setText(getString(R.string.activity_plug_status_slow));
				break;
			case EASYCONFIG:
				int id = getIntent().getIntExtra("id", -1);
				_mActionBarTitle.setText(getString(R.string.activity_plug_status_long_light));
				SpannableString spanableInfo2 = new SpannableString(content3);
				spanableInfo2.setSpan(new Clikable(PLUGLIST), 40, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Four characters ending five before the end: for a length of 100 the span covers
				// 91 to 95.
				spanableInfo2.setSpan(new Clikable(CONNECT), content3.length() - 9, content3.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvContent.setText(spanableInfo2);
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
				break;
		}
	}


	class Clikable extends ClickableSpan { //继承ClickableSpan 来设置属于自己的特有效果

		private final int type;

		public Clikable(int flag) {
			type = flag;
		}

		@Override
		public void onClick(View widget) {
			switch (type) {
				case PWD:
					// Formats the "pwd" extra into the message so the user can check the password
					// that was used.
					showToast(getString(R.string.activity_plug_fail_config_password_msg, getIntent().getStringExtra("pwd")));
					break;
				case CONNECT:
					Intent intent = new Intent(FailedHintActivity.this, DeviceSettingActivity.class);
					intent.putExtra("id", getIntent().getIntExtra("id", -1));
					startActivity(intent);
					finish();
					break;
				case PLUGLIST:
					Intent intent1 = new Intent(FailedHintActivity.this, ActivityPlugList.class);
					intent1.putExtra("id", getIntent().getIntExtra("id", -1));
					startActivity(intent1);
					finish();
					break;
				case EASYCONFIG:
					// When Utils.getGps returns false, the tap does nothing and the screen stays
					// open.
					if (Utils.getGps(FailedHintActivity.this)) {
						// Starts config again with the same password and scene.
						Intent intent2 = new Intent(FailedHintActivity.this, DeviceConnectResultActivity.class);
						intent2.putExtra("wifiPwd", getIntent().getStringExtra("pwd"));
						intent2.putExtra("id", getIntent().getIntExtra("id", -1));
						startActivity(intent2);
						finish();
					}
					break;
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the colour is set, without calling super, so the spans get the connect_blue
			// colour but not the default link underline.
			ds.setColor(getResources().getColor(R.color.connect_blue));
		}
	}
}
