/*
 * Tests device sharing between two accounts on the static AppDriver.SERVER. A test registers the
 * recipient on the server directly and signs the owner in with one scene and one plug. It then
 * opens the user centre's shared-devices list and shares with the recipient, or revokes the share,
 * on the device's share screen. Results are checked on the screens, in toasts and in the server's
 * dump for each phone. The helpers need a set order: openSharedDevices starts from the main screen
 * or the user centre, and shareWith runs only on a share screen.
 */
package com.dranovan.android.scene;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityDeviceShare;
import com.dranovan.android.ui.ActivityLogin;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivitySetting;
import com.dranovan.android.ui.ActivityShareManage;
import com.dranovan.android.ui.ActivityUserCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared devices (ActivityDeviceShare) and a device's shares (ActivityShareManage), from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final AppDriver app = new AppDriver();
    private final Steps steps = new Steps(app);

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void sharedDevicesListOwnDevicesAndThoseSharedWithTheUser() {
        // The recipient gets an account up front, so the share succeeds and they can log in later.
        AppDriver.SERVER.register("13971000002", AppDriver.PASSWORD);
        ownerWithPlug("13971000001");
        ListView devices = openSharedDevices();
        // Each row reads the device name followed by its MAC without colons.
        assertEquals("i8 plug(02d50a000001)", Steps.text(Steps.item(devices, 0), R.id.tv_device_type));
        assertEquals("Shared with 0 users", Steps.text(Steps.item(devices, 0), R.id.tv_share_msg));
        // Tapping the row opens that device's share screen.
        devices.performItemClick(Steps.item(devices, 0), 0, 0);
        app.waitFor(ActivityShareManage.class);
        shareWith("13971000002");
        ListView users = (ListView) app.view(R.id.lv);
        app.until("the user shared with", () -> users.getAdapter().getCount() == 1);
        // The action bar's back leaves the share screen, and the back key leaves the list for the
        // user centre.
        app.click(R.id.actionbar_back);
        steps.back();
        // Reopening the list reloads it, so the new share count shows.
        devices = openSharedDevices();
        assertEquals("Shared with 1 users", Steps.text(Steps.item(devices, 0), R.id.tv_share_msg));

        // The other user signs in on the phone and finds the device among those shared with them.
        // Logging out sends the phone's IMEI, which Robolectric's phone lacks until it is given one.
        shadowOf((TelephonyManager) app.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // From the shared-devices list, back returns to the user centre and its settings menu.
        steps.back();
        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_logout);
        // Logging out asks for confirmation first.
        steps.button(AlertDialog.BUTTON_POSITIVE);
        app.waitFor(ActivityLogin.class);
        app.logIn("13971000002", AppDriver.PASSWORD);
        app.waitFor(ActivityMain.class);
        // From the main screen, this button opens the user centre.
        app.click(R.id.actionbar_back);
        ListView shared = openSharedDevices();
        assertEquals("i8 plug(02d50a000001)", Steps.text(Steps.item(shared, 0), R.id.tv_device_type));
        // The recipient sees the owner's number, then that number masked down to its first three
        // and last four digits.
        assertEquals("Shared by 13971000001（139****0001)", Steps.text(Steps.item(shared, 0), R.id.tv_share_msg));
    }

    @Test
    public void shareADeviceAndRevokeIt() {
        AppDriver.SERVER.register("13971000012", AppDriver.PASSWORD);
        ownerWithPlug("13971000011");
        ListView devices = openSharedDevices();
        devices.performItemClick(Steps.item(devices, 0), 0, 0);
        app.waitFor(ActivityShareManage.class);
        ListView users = (ListView) app.view(R.id.lv);
        // An empty list cannot be waited for, since it starts empty, so the test idles before
        // checking the count is zero.
        app.idle(300);
        assertEquals(0, users.getAdapter().getCount());

        shareWith("13971000012");
        app.until("the user shared with", () -> users.getAdapter().getCount() == 1);
        assertEquals("13971000012(139****0012)", Steps.text(Steps.item(users, 0), R.id.tv_shared_username));
        // The recipient's dump now has an entry in sharedWithMe.
        assertTrue(AppDriver.SERVER.dump("13971000012").contains("\"sharedWithMe\":[{"));

        // The delete link revokes at once: no dialog is confirmed.
        Steps.item(users, 0).findViewById(R.id.tv_delete).performClick();
        app.until("the share revoked", () -> users.getAdapter().getCount() == 0);
        assertEquals("Settings saved", Steps.toast());
        assertTrue(AppDriver.SERVER.dump("13971000012").contains("\"sharedWithMe\":[]"));
    }

    @Test
    public void sharingWithAPhoneWithoutAnAccountShowsTheServersMessage() {
        ownerWithPlug("13971000021");
        ListView devices = openSharedDevices();
        devices.performItemClick(Steps.item(devices, 0), 0, 0);
        app.waitFor(ActivityShareManage.class);
        shareWith("13971000029");
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing.
        app.until("the server's answer", () -> String.valueOf(Steps.toast()).startsWith("分享失败"));
        assertEquals("分享失败：This phone number has no account", Steps.toast());
        assertEquals(0, ((ListView) app.view(R.id.lv)).getAdapter().getCount());
        // The failed share leaves the owner's sharedWith list empty on the server.
        assertTrue(AppDriver.SERVER.dump("13971000021").contains("\"sharedWith\":[]"));
    }

    /** A user with a scene and the plug "i8 plug" in it, on the main screen. */
    private void ownerWithPlug(String phone) {
        steps.signInWithScenes(phone, "Reef");
        steps.addPlug("i8 plug");
    }

    /** From the main screen (or the user centre), the user opens the devices shared by and with them. */
    private ListView openSharedDevices() {
        // Callers already on the user centre, such as after a back from the shared-devices list,
        // skip this tap.
        if (!(app.current() instanceof ActivityUserCenter)) {
            app.click(R.id.actionbar_back);
        }
        app.waitFor(ActivityUserCenter.class);
        app.click(R.id.menu_device_share);
        app.waitFor(ActivityDeviceShare.class);
        ListView lv = (ListView) app.view(R.id.lv);
        // This waits for at least one row, so it returns only once the signed-in user owns or is
        // shared a device.
        app.until("the shared devices", () -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    /** On a device's share screen, the user taps the action button and enters the other user's phone. */
    private void shareWith(String phone) {
        // The action button opens a dialog whose text field takes the phone number.
        app.click(R.id.actionbar_action);
        app.type(R.id.et, phone);
        steps.button(AlertDialog.BUTTON_POSITIVE);
    }
}
