/*
 * Lists the system messages of one type. It shows the rows already in the local message store
 * right away, then a background task requests page 1 of that type from the server, inserts each
 * message whose id is not yet stored, and redraws the list from the store. The store is the only
 * source of rows, so after a failed fetch the earlier messages stay on screen and a toast reports
 * the failure. Tapping a row that has a URL opens it in a browser.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.SystemMessage;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.SMessageHelper;
import com.dranovan.android.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The system messages of one type (extra "ActivityMessageList:type"): the stored ones at once,
 * then the newest page from the server, which are stored too.
 */
public class ActivityMessageList extends BaseActivity {
    /**
     * At most this many messages, the first page only, are fetched on each visit.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.list)
    ListView mListView;
    private MessageAdapter mAdapter;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mType = getIntent().getStringExtra("ActivityMessageList:type");
        // Any type other than "alert", including a missing extra, gets the news title.
        setTitle("alert".equals(mType) ? R.string.activity_message_device : R.string.activity_message_news);
        mAdapter = new MessageAdapter(this, new ArrayList<SystemMessage>());
        mListView.setAdapter(mAdapter);
        // Rows without a URL do nothing on tap.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            SystemMessage message = mAdapter.getItem(position);
            if (message != null && !TextUtils.isEmpty(message.getUrl())) {
                FishApplication.openBrowser(this, message.getUrl());
            }
        });
        // Stored rows come first, so the list is filled before the network answers.
        showStored();
        new FetchTask().execute();
    }

    private void showStored() {
        List<SystemMessage> messages = new ArrayList<>();
        for (SystemMessage message : SMessageHelper.queryAllMessages(getContentResolver())) {
            // Filters the whole store in memory, keeping only the messages of this screen's type.
            if (message.getType().equals(mType)) {
                messages.add(message);
            }
        }
        // clear followed by addAll replaces the rows, so calling this again after a fetch does not
        // duplicate them.
        mAdapter.clear();
        mAdapter.addAll(messages);
    }

    private class FetchTask extends AsyncTask<Void, Void, Exception> {
        @Override
        protected Exception doInBackground(Void... params) {
            User user = AccountManager.instance(ActivityMessageList.this).getCurrentUser();
            try {
                for (SystemMessage message : WebClient.instance().getMessage(user, mType, 1, PAGE_SIZE)) {
                    // Messages already stored under the same id are skipped, so repeated visits
                    // add no duplicates; a stored message is not updated from the server copy.
                    if (SMessageHelper.queryMessage(getContentResolver(), message.getMessageId()) == null) {
                        SMessageHelper.insertMessage(getContentResolver(), message);
                    }
                }
                return null;
            } catch (Exception e) {
                LogUtils.e(e);
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception error) {
            // The activity may be closing when the fetch ends; then nothing is touched.
            if (isFinishing()) {
                return;
            }
            if (error != null) {
                showToast(R.string.activity_message_load_fail);
            }
            // Redrawn even after an error, so messages inserted before the failure still appear.
            showStored();
        }
    }

    /**
     * A message row: its picture, title and text.
     */
    public static class MessageAdapter extends ArrayAdapter<SystemMessage> {

        public MessageAdapter(Context context, List<SystemMessage> messages) {
            super(context, 0, messages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list offers one, which is why every field is set again
            // on each call.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.list_item_message, parent, false);
            SystemMessage message = getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(message.getTitle());
            ((TextView) view.findViewById(R.id.content)).setText(message.getContent());
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            if (!TextUtils.isEmpty(message.getIcon())) {
                ImageLoader.getInstance().displayImage(message.getIcon(), icon, FishApplication.PORTRAIT_OPTIONS);
            } else {
                // Needed on a reused row: otherwise a pending load for the row's earlier message
                // could replace this placeholder.
                ImageLoader.getInstance().cancelDisplayTask(icon);
                icon.setImageResource(R.drawable.ic_launcher);
            }
            return view;
        }
    }
}
