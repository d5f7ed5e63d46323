/*
 * Tests the app's start: on a first start the welcome screen shows the terms dialog, and accepting
 * the terms leads to login. A second test checks that the start goes on when the server has no
 * version and that a higher version is then offered in the update dialog.
 */
package com.dranovan.android.ui;

import android.widget.TextView;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTermsThenLogin() {
        AppDriver app = new AppDriver().start();
        assertTrue(app.current() instanceof ActivityWelcome);
        assertTrue("the terms dialog shows on a first start", ShadowDialog.getLatestDialog().isShowing());
        app.click(R.id.tyll);
        app.click(R.id.ok_tv);
        // Accepting the terms stores the "clause" flag in SpUtils.
        assertTrue(SpUtils.getBoolean("clause"));
        app.waitFor(ActivityLogin.class);
    }

    /** With no version file on the server the start goes on; the update check offers 1.7.10 over 1.7.6. */
    @Test
    public void startGoesOnWithoutAVersionFileAndANewerVersionIsOffered() {
        AppDriver app = new AppDriver();
        try {
            // A null appVersion makes the server hold no version file.
            AppDriver.SERVER.appVersion = null;
            app.start().acceptTerms();
            app.waitFor(ActivityLogin.class);
            // The driver is finished and started again, so the second start runs the update check
            // against "1.7.10".
            app.finish();
            AppDriver.SERVER.appVersion = "1.7.10";
            app.start();
            app.until("the update offered", () -> ShadowDialog.getLatestDialog().findViewById(R.id.version_name_tv) != null
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.version_name_tv)).getText().toString().contains("1.7.10"));
        } finally {
            // SERVER is static and shared with other tests, so the version is set back to 1.7.6 in
            // finally, which runs even when an assertion fails.
            AppDriver.SERVER.appVersion = "1.7.6";
            app.finish();
        }
    }
}
