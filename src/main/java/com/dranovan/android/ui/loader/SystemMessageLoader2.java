/*
 * Loads one message per type for the category list. Rows are read in the helper's order, the first
 * of each type is kept, and types appear in the order they were first met.
 */
package com.dranovan.android.ui.loader;

import android.content.Context;

import com.dranovan.android.model.SystemMessage;
import com.dranovan.android.provider.SMessageHelper;
import com.dranovan.android.provider.TableConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The newest system message of each type, for the message categories.
 */
public class SystemMessageLoader2 extends ProviderListLoader<SystemMessage> {

    public SystemMessageLoader2(Context context) {
        super(context, TableConstants.SystemMessage.CONTENT_URI);
    }

    @Override
    public List<SystemMessage> loadInBackground() {
        Map<String, SystemMessage> newest = new LinkedHashMap<>();
        // queryAllMessages gives the newest first
        for (SystemMessage msg : SMessageHelper.queryAllMessages(getContext().getContentResolver())) {
            // Only the first message of each type is kept, and with newest-first input that is the
            // newest. For types read as A, B, A, the result holds the first A, then B.
            if (!newest.containsKey(msg.getType())) {
                newest.put(msg.getType(), msg);
            }
        }
        // LinkedHashMap keeps insertion order, so the list follows the order types first appeared.
        return new ArrayList<>(newest.values());
    }
}
