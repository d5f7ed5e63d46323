/*
 * Lets the user pick fish-kind tags. Tags come from the local FishTagHelper query, and those
 * passed in under PARAM_CHECKED_TAGS start out checked. Adding a tag opens a text dialog; a new
 * name goes to the server through AddTask. On success, AddTask inserts the tag into the local
 * fish-type table, mTags and the tag group. finish returns the checked tags under "tags".
 */
package com.dranovan.android.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.FishTag;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.FishTagHelper;
import com.dranovan.android.provider.TableConstants;
import com.dranovan.android.ui.dialog.DataPickListener;
import com.dranovan.android.ui.dialog.ProgressDialog;
import com.dranovan.android.ui.dialog.TextPickDialog;
import com.dranovan.android.utils.FishUtils;

import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

/**
 * 鱼的标签目录
 */
public class ActivityFishTags extends BaseActivity implements DataPickListener {

	public static final String PARAM_CHECKED_TAGS = "selected-tags";

	TagGroup mTagGroup;

	/**
	 * Mirrors the tags shown so that duplicates can be checked; entries are added and never
	 * removed.
	 */
	final ArrayList<String> mTags = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tags);
		ButterKnife.bind(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mTags.addAll(FishTagHelper.queryAllFishTags(getContentResolver()));
		mTagGroup.setTags(mTags);

		ArrayList<String> checked = getIntent().getStringArrayListExtra(PARAM_CHECKED_TAGS);
		if (checked != null) {
			mTagGroup.checkTags(checked);
		}
		mTagGroup.setOnTagChangeListener(new TagGroup.OnTagChangeListener() {
			@Override public void onAppend(TagGroup tagGroup, String tag) {

			}

			@Override public void onDelete(TagGroup tagGroup, String tag) {

			}

			@Override public void onAddTag(TagGroup tagGroup) {
				// The dialog is shown under the tag "text-picker", which onDataPicked checks
				// before acting.
				TextPickDialog dialog = TextPickDialog.newInstance(getString(R.string.dialog_title_add_fish_tag), null);
				dialog.setDataSelectedListener(ActivityFishTags.this);
				dialog.show(getSupportFragmentManager(), "text-picker");
			}
		});
	}

	@Override public void onDataPicked(Fragment dialog, String result) {
		// Ignores results from other dialogs and empty text; the duplicate test uses exact,
		// case-sensitive String.equals.
		if (dialog.getTag().equals("text-picker") && !TextUtils.isEmpty(result)) {
			// Duplicates are checked against mTags, which is filled at start and also holds the
			// tags added during this screen.
			if (mTags.contains(result)) {
				FishUtils.showToast(this, getString(R.string.error_tag_duplicate));
			} else {
				new AddTask().execute(result);
			}
		}
	}

	/**
	 * Sets the result inside finish so it is attached whenever the screen closes; with nothing
	 * checked it still returns RESULT_OK and an empty list.
	 */
	@Override public void finish() {
		String[] checks = mTagGroup.getCheckedTags();
		ArrayList<String> results = new ArrayList<>();
		for (int i = 0; i < checks.length; i++) {
			results.add(checks[i]);
		}
		Intent result = new Intent();
		result.putStringArrayListExtra("tags", results);
		setResult(RESULT_OK, result);
		super.finish();
	}

	private class AddTask extends AsyncTask<String, Void, FishTag> {
		ProgressDialog mProgressDialog;

		Exception mError;

		@Override protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.newInstance();
			mProgressDialog.show(getSupportFragmentManager(), "progress");
		}

		@Override
		protected FishTag doInBackground(String... params) {
			User user = AccountManager.instance(ActivityFishTags.this).getCurrentUser();
			try {
				return WebClient.instance().addFishKind(user, params[0]);
			} catch (Exception e) {
				mError = e;
				return null;
			}
		}

		@Override protected void onPostExecute(FishTag fishTag) {
			mProgressDialog.dismissAllowingStateLoss();

			// A null tag means the request threw, and that error's message is shown.
			if (fishTag != null) {
				ContentValues cv = new ContentValues();
				cv.put("kind_id", fishTag.getKindId());
				cv.put("kind_name", fishTag.getKindName());
				// Stores the server-assigned kind id and name locally, so later queries from
				// FishTagHelper can include the new tag.
				getContentResolver().insert(TableConstants.FishType.CONTENT_URI, cv);

				mTags.add(fishTag.getKindName());
				mTagGroup.addTag(fishTag.getKindName());
			} else {
				FishUtils.showToast(ActivityFishTags.this, mError.getLocalizedMessage());
			}
		}
	}
}
