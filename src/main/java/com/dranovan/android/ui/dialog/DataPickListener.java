/*
 * Callback through which a sheet reports its picked string.
 */
package com.dranovan.android.ui.dialog;

import android.support.v4.app.Fragment;

public interface DataPickListener {
    void onDataPicked(Fragment fragment, String data);
}
