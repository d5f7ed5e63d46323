/*
 * Loads the feedback chat messages, watching the feedback table's URI so that ProviderListLoader
 * reloads after any change there.
 */
package com.dranovan.android.ui.loader;

import android.content.Context;

import com.dranovan.android.model.ChatMessage;
import com.dranovan.android.provider.FBMessageHelper;
import com.dranovan.android.provider.TableConstants;

import java.util.List;

/**
 * The feedback conversation from the local table.
 */
public class FeedbackMessageLoader extends ProviderListLoader<ChatMessage> {

    public FeedbackMessageLoader(Context context) {
        super(context, TableConstants.FeedbackMessage.CONTENT_URI);
    }

    @Override
    public List<ChatMessage> loadInBackground() {
        // Called off the main thread each time a load is forced; every message is read again.
        return FBMessageHelper.queryAllMessages(getContext().getContentResolver());
    }
}
