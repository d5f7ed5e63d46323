/*
 * Runs a feedback chat screen. FeedbackMessageLoader fills the list, and the send button posts the
 * typed text to the server through FeedbackTask. On success, the task clears the input and stores
 * the message through FBMessageHelper. The task never touches the adapter; rows change only when
 * the loader delivers data to onLoadFinished. ActivityFeedback_ViewBinding assigns the views and
 * routes send-button clicks to sendMessage.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.ChatMessage;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.FBMessageHelper;
import com.dranovan.android.ui.dialog.ProgressDialog;
import com.dranovan.android.ui.loader.FeedbackMessageLoader;
import com.dranovan.android.utils.FishUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 意见反馈页面
 */
public class ActivityFeedback extends BaseActivity implements LoaderManager.LoaderCallbacks<List<ChatMessage>> {

	/**
	 * These fields are package-private so the generated binding class can assign and clear them.
	 */
	ListView mListView;
	EditText mInput;
	Button mSendButton;

	ChatAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ButterKnife.bind(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button stays enabled only while the input is non-empty, checked again
				// after every edit.
				mSendButton.setEnabled(!TextUtils.isEmpty(s));
			}
		});

		// The adapter starts empty; its rows come only from onLoadFinished.
		mAdapter = new ChatAdapter(this, new ArrayList<ChatMessage>());
		mListView.setAdapter(mAdapter);

		// Uses loader id 0; initLoader reuses an existing loader with that id and delivers its
		// last data instead of creating a new one.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<List<ChatMessage>> onCreateLoader(int id, Bundle args) {
		return new FeedbackMessageLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<ChatMessage>> loader, List<ChatMessage> data) {
		if (mAdapter != null) {
			mAdapter.clear();
			// Replaces every row with the loaded list, then selects the last position so the list
			// scrolls to the end.
			mAdapter.addAll(data);
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<ChatMessage>> loader) {

	}

	public void sendMessage() {
		String content = mInput.getText().toString();
		// Each tap starts a new task; the text is read on the UI thread and reaches doInBackground
		// as params[0].
		new FeedbackTask().execute(content);
	}

	private class FeedbackTask extends AsyncTask<String, Void, Boolean> {
		ChatMessage mMessage;

		ProgressDialog mProgressDialog;

		Exception mError;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.newInstance();
			mProgressDialog.show(getSupportFragmentManager(), "progress");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			User user = AccountManager.instance(ActivityFeedback.this).getCurrentUser();
			mMessage = new ChatMessage();
			// A msgId of -1 marks the message as the user's own, and ChatAdapter uses this to pick
			// the right-hand layout.
			mMessage.setMsgId(-1);
			mMessage.setUserName(AccountManager.instance(ActivityFeedback.this).getCurrentUser().getNickName());
			mMessage.setTime(System.currentTimeMillis());
			mMessage.setContent(params[0]);
			try {
				// A thrown exception is stored for onPostExecute and turned into a null result.
				return WebClient.instance().feedback(user, params[0]);
			} catch (Exception e) {
				mError = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			mProgressDialog.dismissAllowingStateLoss();
			// A null result from an exception and a false result from the server are both handled
			// as failure.
			if (success == null || !success) {
				// When feedback returns false without throwing, mError stays null and no message
				// is shown.
				if (mError != null) {
					FishUtils.showToast(ActivityFeedback.this, mError.getLocalizedMessage());
				}
				return;
			}
			// Only while mListView is still bound does it clear the input and save the message.
			if (mListView != null) {
				mInput.setText(null);
				FBMessageHelper.insertMessage(getContentResolver(), mMessage);
			}
		}

		@Override
		protected void onCancelled() {
			mProgressDialog.dismissAllowingStateLoss();
		}
	}

	private class ChatAdapter extends ArrayAdapter<ChatMessage> {
		private LayoutInflater mInflater;

		/**
		 * Formats each message's millisecond timestamp to minute precision, year first.
		 */
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		public ChatAdapter(Context context, List<ChatMessage> messages) {
			super(context, 0, messages);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled rows on the same side: getItemViewType maps msgId -1 to
			// type 1 and every other id to type 0.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).getMsgId() == -1 ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMessage message = getItem(position);
			if (convertView == null) {
				// The layout is chosen only on inflation; the view type ensures that a recycled
				// row already has the matching layout.
				convertView = mInflater.inflate(
						(message.getMsgId() == -1 ? R.layout.list_item_chat_right : R.layout.list_item_chat_left), parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.text1);
			TextView content = (TextView) convertView.findViewById(R.id.text2);
			title.setText(message.getUserName() + " " + mDateFormat.format(new Date(message.getTime())));
			content.setText(message.getContent());
			return convertView;
		}
	}
}
