/*
 * Lists two fixed message categories through ActivityMessageList.MessageAdapter: alert at index 0
 * and recommend at index 1. A loader supplies system messages, whose icon and content are copied
 * onto the matching category row. Tapping a row opens ActivityMessageList with that row's type.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dranovan.android.R;
import com.dranovan.android.model.SystemMessage;
import com.dranovan.android.ui.loader.SystemMessageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ActivityMessageCategory extends BaseActivity implements LoaderManager.LoaderCallbacks<List<SystemMessage>> {

    private static final String TAG = "ActivityMessageCategory";

    /**
     * The rows are built in onCreate and only changed in place later, so index 0 always holds
     * alert and index 1 holds recommend, which onLoadFinished relies on.
     */
    final List<SystemMessage> mMessages = new ArrayList<>();
    ListView mListView;
    ActivityMessageList.MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemMessage deviceMessage = new SystemMessage();
        deviceMessage.setType("alert");
        deviceMessage.setTitle(getString(R.string.activity_message_device));
        SystemMessage newsMessage = new SystemMessage();
        newsMessage.setType("recommend");
        newsMessage.setTitle(getString(R.string.activity_message_news));
        mMessages.add(deviceMessage);
        mMessages.add(newsMessage);

        mAdapter = new ActivityMessageList.MessageAdapter(this, mMessages);
        mListView.setAdapter(mAdapter);
        // Forwards to onListItemClick with the parent cast to ListView.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });

        // Loader id 0 with no arguments; onCreateLoader ignores both and always builds a
        // SystemMessageLoader2.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<SystemMessage>> onCreateLoader(int id, Bundle args) {
        return new SystemMessageLoader2(this);
    }

    @Override
    public void onLoadFinished(Loader<List<SystemMessage>> loader, List<SystemMessage> data) {
        // Later items overwrite earlier ones of the same type: loaded alerts X then Y leave row 0
        // showing Y. Types other than alert and recommend are ignored.
        for (SystemMessage item : data) {
            if (item.getType().equals("alert")) {
                mMessages.get(0).setIcon(item.getIcon());
                mMessages.get(0).setContent(item.getContent());
            } else if (item.getType().equals("recommend")) {
                mMessages.get(1).setIcon(item.getIcon());
                mMessages.get(1).setContent(item.getContent());
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<SystemMessage>> loader) {

    }


    public void onListItemClick(ListView l, final View v, int position, long id) {
        // The item comes from the list's adapter; its type is passed to ActivityMessageList under
        // the ActivityMessageList:type extra key.
        SystemMessage message = (SystemMessage) l.getItemAtPosition(position);
        if (message != null) {
            Intent intent = new Intent(this, ActivityMessageList.class);
            intent.putExtra("ActivityMessageList:type", message.getType());
            startActivity(intent);
        }
    }
}
