/*
 * Loads the fish tank list, watching the tank table's URI so that ProviderListLoader reloads after
 * any change to it.
 */
package com.dranovan.android.ui.loader;

import android.content.Context;

import com.dranovan.android.model.DranoVan;
import com.dranovan.android.provider.DranoVanHelper;
import com.dranovan.android.provider.TableConstants;

import java.util.List;

/**
 * The user's fish tanks from the local table.
 */
public class DranoVanLoader extends ProviderListLoader<DranoVan> {

    public DranoVanLoader(Context context) {
        super(context, TableConstants.DranoVan.CONTENT_URI);
    }

    @Override
    public List<DranoVan> loadInBackground() {
        // Runs on the loader's worker thread and reads the whole list again each time a load is
        // forced.
        return DranoVanHelper.queryAllBowls(getContext().getContentResolver());
    }
}
