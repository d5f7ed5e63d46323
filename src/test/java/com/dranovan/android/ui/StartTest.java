package com.dranovan.android.ui;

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
        assertTrue(SpUtils.getBoolean("clause"));
        app.waitFor(ActivityLogin.class);
    }
}
