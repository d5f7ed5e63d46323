/*
 * Base for loaders that read one provider table; subclasses supply loadInBackground. The last list
 * is cached and handed back at once on restart. A content observer on the URI turns table changes
 * into a reload, or into a flag that is checked at the next start.
 */
package com.dranovan.android.ui.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * Loads a list from the local provider off the main thread and loads it again whenever the rows
 * under its URI change.
 */
public abstract class ProviderListLoader<T> extends AsyncTaskLoader<List<T>> {
    private final Uri mUri;
    /**
     * ForceLoadContentObserver calls onContentChanged, which reloads now while started, or
     * otherwise sets the flag that takeContentChanged reads on the next start.
     */
    private final ContentObserver mObserver = new ForceLoadContentObserver();
    private List<T> mData;

    public ProviderListLoader(Context context, Uri uri) {
        super(context);
        mUri = uri;
    }

    @Override
    public void deliverResult(List<T> data) {
        // Cached even while stopped, so the next start can hand the list over without a query.
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        // notifyForDescendants is true, so changes to single-row URIs under this one also count.
        getContext().getContentResolver().registerContentObserver(mUri, true, mObserver);
        if (mData != null) {
            deliverResult(mData);
        }
        // Reloads when a change came in while stopped, or when nothing has been loaded yet.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        getContext().getContentResolver().unregisterContentObserver(mObserver);
        // Cleared so that a later start loads anew instead of delivering a stale list.
        mData = null;
    }
}
