package com.dranovan.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.dranovan.android.ui.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test (its name matches none of Surefire's patterns, so `mvn test` skips it): starts the app
 * under Robolectric against the server stand-in, as a first start, and prints each screen it
 * reaches with its visible texts.
 *   mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        AppDriver app = new AppDriver();
        shadowOf(app.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        System.out.println("server stand-in: " + AppDriver.SERVER.url());
        app.start();
        print(app.current());
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            print("terms dialog", terms.getWindow().getDecorView());
            app.click(R.id.tyll);
            app.click(R.id.ok_tv);
        }
        print(app.waitFor(ActivityLogin.class));
        System.out.println("screens: " + app.visited);
    }

    private static void print(Activity a) {
        print(a.getClass().getSimpleName(), a.getWindow().getDecorView());
    }

    private static void print(String title, android.view.View root) {
        StringBuilder sb = new StringBuilder();
        AppDriver.texts(root, "  ", sb);
        System.out.println("== " + title + "\n" + sb);
    }
}
