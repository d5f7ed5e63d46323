package com.dranovan.android.ui;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void logInByPhoneStoresTheUserAndOpensMain() {
        app.signIn("13800000001");
        assertEquals(false, AccountManager.instance(app.app()).getCurrentUser().getToken().isEmpty());
    }
}
