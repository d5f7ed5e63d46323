/*
 * Lists the user's bowls, fed by a DranoVanLoader through the loader callbacks into BowlAdapter,
 * with a footer row for adding a new bowl. Tapping a bowl opens ActivityBowl with its tank id, and
 * tapping the footer opens it empty. A long press on a bowl offers delete, which runs DeleteTask
 * to remove the bowl on the server and then from the local store. mDeleteTask holds the delete in
 * flight, and its progress dialog is shown under the tag "progress".
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.DranoVan;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.DranoVanHelper;
import com.dranovan.android.ui.dialog.ProgressDialog;
import com.dranovan.android.ui.loader.DranoVanLoader;
import com.dranovan.android.utils.FishUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityBowlList extends BaseActivity implements LoaderManager.LoaderCallbacks<List<DranoVan>> {

    /**
     * Backing list handed to BowlAdapter; onLoadFinished refills it through the adapter's clear
     * and addAll.
     */
    List<DranoVan> mBowls = new ArrayList<>();

    @BindView(R.id.list) ListView mListView;

    BowlAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation a "progress" dialog can be restored, but the new instance has no
        // DeleteTask to dismiss it, so it is closed here.
        if (savedInstanceState != null) {
            ProgressDialog restored = (ProgressDialog) getSupportFragmentManager().findFragmentByTag("progress");
            if (restored != null) restored.dismissAllowingStateLoss();
        }

        View footer = getLayoutInflater().inflate(R.layout.list_fotter_button, null);
        ((TextView) footer.findViewById(R.id.text1)).setText(R.string.menu_add_bowl);
        // The footer is added before setAdapter, so it sits after all bowl rows and
        // getItemAtPosition returns null for it.
        mListView.addFooterView(footer);
        mAdapter = new BowlAdapter(this, mBowls);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        registerForContextMenu(mListView);

        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override protected void onDestroy() {
        if (mDeleteTask != null) {
            mDeleteTask.mProgressDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
        unregisterForContextMenu(mListView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The footer row yields null, so it gets no delete entry.
        DranoVan bowl = (DranoVan) mListView.getItemAtPosition(info.position);
        if (bowl != null) {
            menu.add(0, 0, 0, R.string.menu_delete);
        }
    }

    @Override public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final DranoVan bowl = (DranoVan) mListView.getItemAtPosition(info.position);
        if (bowl == null) return true;

        switch (item.getItemId()) {
            case 0:
                // A delete already running is cancelled before the new one starts, so at most one
                // DeleteTask result is applied.
                if (mDeleteTask != null) mDeleteTask.cancel(true);
                mDeleteTask = new DeleteTask();
                mDeleteTask.execute(bowl);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override public Loader<List<DranoVan>> onCreateLoader(int id, Bundle args) {
        return new DranoVanLoader(this);
    }

    /**
     * Replaces the list contents with the loader's latest result each time it delivers.
     */
    @Override public void onLoadFinished(Loader<List<DranoVan>> loader, List<DranoVan> data) {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(data);
        }
    }

    @Override public void onLoaderReset(Loader<List<DranoVan>> loader) {
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        DranoVan bowl = (DranoVan) l.getItemAtPosition(position);
        if (bowl != null) {
            Intent intent = new Intent(this, ActivityBowl.class);
            intent.putExtra(ActivityBowl.PARAM_TANK_ID, bowl.getTankId());
            startActivity(intent);
        } else if (position == mAdapter.getCount()) {
            // The footer row adds a new bowl.
            startActivity(new Intent(this, ActivityBowl.class));
        }
    }

    DeleteTask mDeleteTask;

    private class DeleteTask extends AsyncTask<DranoVan, Void, DranoVan> {

        ProgressDialog mProgressDialog;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.newInstance();
            mProgressDialog.show(getSupportFragmentManager(), "progress");
        }

        Exception mError;

        /**
         * Returns the bowl if the server reports the delete succeeded; a false result or an
         * exception yields null, with only an exception recorded in mError.
         */
        @Override protected DranoVan doInBackground(DranoVan... params) {
            final User user = AccountManager.instance(ActivityBowlList.this).getCurrentUser();
            final DranoVan bowl = params[0];
            try {
                if (WebClient.instance().deleteFishTank(user, bowl)) {
                    return bowl;
                } else {
                    return null;
                }
            } catch (Exception e) {
                mError = e;
                return null;
            }
        }

        @Override protected void onPostExecute(DranoVan bowl) {
            mProgressDialog.dismissAllowingStateLoss();
            mDeleteTask = null;
            if (bowl != null) {
                // The local row is removed only after the server confirms the delete.
                DranoVanHelper.delteBowl(getContentResolver(), bowl);
            } else if (mError != null) {
                FishUtils.showToast(ActivityBowlList.this, mError.getLocalizedMessage());
            }
        }

        @Override protected void onCancelled() {
            mProgressDialog.dismissAllowingStateLoss();
            // Clears the field only if it still points at this task, so cancelling an older task
            // does not drop the reference to its replacement.
            if (mDeleteTask == DeleteTask.this) mDeleteTask = null;
        }
    }

    private class BowlAdapter extends ArrayAdapter<DranoVan> {

        LayoutInflater mInflater;

        public BowlAdapter(Context context, List<DranoVan> objects) {
            // Resource id 0 is passed because getView inflates list_item_bowl itself.
            super(context, 0, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only a missing convertView is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_bowl, parent, false);
            }

            final TextView nameTextView = (TextView) convertView.findViewById(R.id.text1);
            final TextView sizeTextView = (TextView) convertView.findViewById(R.id.text2);

            final DranoVan bowl = getItem(position);
            nameTextView.setText(bowl.getName());

            String sizeStr;
            // All three sizes at zero show the empty-size label; otherwise length 60, width 30 and
            // height 40 give "60*30*40".
            if (bowl.getLength() == 0 && bowl.getWidth() == 0 && bowl.getHeight() == 0) {
                sizeStr = getString(R.string.label_bowl_size_empty);
            } else {
                sizeStr = bowl.getLength() + "*" + bowl.getWidth() + "*" + bowl.getHeight();
            }
            sizeTextView.setText(getString(R.string.label_bowl_size, sizeStr));

            return convertView;
        }
    }
}
