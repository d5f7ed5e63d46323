/*
 * Drives the scene screens through AppDriver and the shared Steps helpers, against the static
 * AppDriver.SERVER. Each test signs in a different phone number, builds its scenes and plugs, then
 * taps through the main screen, the scene list and a scene's members. It checks the lists on
 * screen and the server's dump for that phone. The scene list shows one row for each scene
 * followed by an add tile, so its item count is always the number of scenes plus one.
 */
package com.dranovan.android.scene;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivitySceneList;
import com.dranovan.android.ui.ActivitySceneMember;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Scenes (ActivitySceneList) and a scene's devices (ActivitySceneMember), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver and a Steps bound
     * to it.
     */
    private final AppDriver app = new AppDriver();
    private final Steps steps = new Steps(app);

    @After
    public void tearDown() {
        // Closes the running app so the next test starts from a fresh launch.
        app.finish();
    }

    @Test
    public void addAndDeleteScenesAndTheMainScreenFollows() {
        // Steps restarts the app after adding the scenes, so the main screen builds one tab for
        // each scene, in the order they were added.
        steps.signInWithScenes("13970000001", "Reef", "Nano");
        TabLayout tabs = (TabLayout) app.view(R.id.tab_layout);
        app.until("a page a scene", () -> tabs.getTabCount() == 2);

        // On the main screen the action button opens the scene list.
        app.click(R.id.actionbar_action);
        app.waitFor(ActivitySceneList.class);
        steps.addScene("Planted");
        RecyclerView rv = (RecyclerView) app.view(R.id.rv_scene_setting);
        // Rows are now Reef (0), Nano (1), Planted (2) and the add tile (3).
        assertEquals("Planted", Steps.text(Steps.row(rv, 2), R.id.tv_scene_name));
        app.click(R.id.actionbar_action);                 // Edit
        Steps.row(rv, 1).performClick();                  // Nano has no devices
        // In edit mode, tapping a row asks whether to delete that scene rather than opening it.
        assertEquals("Delete the scene “Nano”?", Steps.dialogMessage());
        steps.button(AlertDialog.BUTTON_POSITIVE);
        // Three items means Reef, Planted and the add tile, so Planted has moved up to row 1.
        app.until("Nano gone", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Planted", Steps.text(Steps.row(rv, 1), R.id.tv_scene_name));
        // The delete must also reach the server, not only the list on screen.
        assertFalse(AppDriver.SERVER.dump("13970000001").contains("Nano"));
        app.click(R.id.actionbar_back);                   // leaves edit mode
        steps.addScene("Shrimp");                         // added after the delete, tapped in edit mode
        app.click(R.id.actionbar_action);
        // Rows are now Reef, Planted, Shrimp and the tile, so Shrimp is at row 2.
        Steps.row(rv, 2).performClick();
        assertEquals("Delete the scene “Shrimp”?", Steps.dialogMessage());
        // Cancelling keeps Shrimp, which is why Pond Lily lands at row 3 below.
        steps.button(AlertDialog.BUTTON_NEGATIVE);
        app.click(R.id.actionbar_back);                   // leaves edit mode
        steps.addScene("Pond Lily");                      // added and deleted on one visit
        app.click(R.id.actionbar_action);
        Steps.row(rv, 3).performClick();
        steps.button(AlertDialog.BUTTON_POSITIVE);
        // Four items means Reef, Planted, Shrimp and the tile are left.
        app.until("Pond Lily gone", () -> rv.getAdapter().getItemCount() == 4);

        app.click(R.id.actionbar_back);                   // leaves edit mode
        // This second back leaves the scene list for the main screen.
        app.click(R.id.actionbar_back);
        app.waitFor(ActivityMain.class);
        // The main screen's tabs follow the edited list: Nano and Pond Lily are gone, and Shrimp
        // is new.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Reef", tabs.getTabAt(0).getText().toString());
        assertEquals("Planted", tabs.getTabAt(1).getText().toString());
        assertEquals("Shrimp", tabs.getTabAt(2).getText().toString());
        // the second page is Planted's now: a plug added there joins Planted
        ((android.support.v4.view.ViewPager) app.view(R.id.main_view_pager)).setCurrentItem(1);
        // Gives the pager time to settle on page 1 before the device is added there.
        app.idle(300);
        app.addDevice("02:d5:0a:00:00:01");
    }

    @Test
    public void renameASceneAndRemoveAPlugFromIt() {
        steps.signInWithScenes("13970000002", "Reef");
        // Both plugs go onto the current page, which is Reef.
        steps.addPlug("i8 plug");
        steps.addPlug("i8plus plug");
        app.click(R.id.actionbar_action);
        app.waitFor(ActivitySceneList.class);
        RecyclerView rv = (RecyclerView) app.view(R.id.rv_scene_setting);
        // The scene row counts its plugs.
        assertEquals("2", Steps.text(Steps.row(rv, 0), R.id.tv_plug_number));
        Steps.row(rv, 0).performClick();
        app.waitFor(ActivitySceneMember.class);

        ListView lv = (ListView) app.view(R.id.lv_plug_mumber);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("i8 plug", Steps.text(Steps.item(lv, 0), R.id.tv_device_mac));
        Steps.item(lv, 0).findViewById(R.id.tv_del).performClick();
        steps.button(AlertDialog.BUTTON_POSITIVE);
        app.until("the plug removed", () -> lv.getAdapter().getCount() == 1);
        assertEquals("i8plus plug", Steps.text(Steps.item(lv, 0), R.id.tv_device_mac));
        String server = AppDriver.SERVER.dump("13970000002");
        // The dump holds MACs as twelve hex digits without colons; the i8 plug is 02d50a000001.
        assertFalse(server.contains("02d50a000001"));
        assertTrue(server.contains("02d50a000002"));

        app.type(R.id.et_scene_name, "Big reef");
        steps.back();                                     // leaving renames the scene
        app.waitFor(ActivitySceneList.class);
        // The name is matched with its quotes so that a longer name containing it does not pass.
        app.until("the server renames it", () -> AppDriver.SERVER.dump("13970000002").contains("\"Big reef\""));
        // Lets the list reload after the rename before its row is read.
        app.idle(200);
        assertEquals("Big reef", Steps.text(Steps.row(rv, 0), R.id.tv_scene_name));
        // One plug is left after the removal above.
        assertEquals("1", Steps.text(Steps.row(rv, 0), R.id.tv_plug_number));
        app.click(R.id.actionbar_back);
        app.waitFor(ActivityMain.class);
        assertEquals("Big reef", ((TabLayout) app.view(R.id.tab_layout)).getTabAt(0).getText().toString());
    }

    @Test
    public void aSceneWithDevicesAndTheLastSceneAreNotDeleted() {
        steps.signInWithScenes("13970000003", "Reef", "Nano");
        // Adds the plug to the first page, Reef, which makes Reef undeletable.
        steps.addPlug("i8 plug");                          // on the first page, Reef
        app.click(R.id.actionbar_action);
        app.waitFor(ActivitySceneList.class);
        RecyclerView rv = (RecyclerView) app.view(R.id.rv_scene_setting);
        app.click(R.id.actionbar_action);                 // Edit

        // Reef holds a device, so deleting it is refused.
        Steps.row(rv, 0).performClick();
        assertEquals("This scene cannot be deleted", Steps.dialogMessage());
        steps.button(AlertDialog.BUTTON_POSITIVE);
        Steps.row(rv, 1).performClick();
        steps.button(AlertDialog.BUTTON_POSITIVE);
        // Two items means Reef and the add tile.
        app.until("Nano gone", () -> rv.getAdapter().getItemCount() == 2);
        Steps.row(rv, 0).performClick();
        // Reef is now the only scene, so it is refused for a second reason.
        assertEquals("At least one scene must be kept", Steps.dialogMessage());
        steps.button(AlertDialog.BUTTON_POSITIVE);

        assertEquals(2, rv.getAdapter().getItemCount());
        String server = AppDriver.SERVER.dump("13970000003");
        // Neither refusal reached the server: Reef and its plug are still there.
        assertTrue(server.contains("\"Reef\"") && server.contains("02d50a000001"));
    }

    @Test
    public void aRefusedCallShowsTheServersMessage() {
        // This sign-in adds no scenes, so the list starts with only the add tile.
        app.signIn("13970000004");
        app.click(R.id.actionbar_action);
        app.waitFor(ActivitySceneList.class);
        steps.addScene("   ");                            // the app passes a blank name on; the server refuses it
        // The toast joins the app's prefix to the server's error text.
        assertEquals("Could not create the scene: Missing parameter: name", Steps.toast());
        // A count of one means no row was added.
        assertEquals(1, ((RecyclerView) app.view(R.id.rv_scene_setting)).getAdapter().getItemCount());
    }
}
