package com.dranovan.android.scene;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivitySceneList;
import com.dranovan.android.ui.AddPlugActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the scene screens, in steps the scene and sharing tests share. */
final class Steps {
    private final AppDriver app;

    Steps(AppDriver app) {
        this.app = app;
    }

    /** A new user signs in, makes scenes in the scene list and opens the app again: the main screen has a page each. */
    ActivityMain signInWithScenes(String phone, String... scenes) {
        app.signIn(phone);
        app.click(R.id.actionbar_action);
        app.waitFor(ActivitySceneList.class);
        for (String name : scenes) {
            addScene(name);
        }
        app.finish();
        return app.start().waitFor(ActivityMain.class);
    }

    /** In the scene list, the user taps the add tile, types the name and confirms. */
    void addScene(String name) {
        RecyclerView rv = (RecyclerView) app.view(R.id.rv_scene_setting);
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
        app.type(R.id.et, name);
        button(AlertDialog.BUTTON_POSITIVE);
        app.idle(500);
    }

    /** On the main screen's current page the user taps the add row and picks the plug the phone finds on the LAN. */
    void addPlug(String name) {
        app.until("the page's device list", () -> page() != null && page().getAdapter() != null);
        RecyclerView page = page();
        row(page, page.getAdapter().getItemCount() - 1).performClick();
        app.waitFor(AddPlugActivity.class);
        ListView lv = (ListView) app.view(R.id.lv_plug_list);
        app.until("the plug " + name, () -> position(lv, name) >= 0);
        int p = position(lv, name);
        lv.performItemClick(item(lv, p), p, 0);
        app.waitFor(ActivityMain.class);
    }

    private RecyclerView page() {
        ViewPager pager = (ViewPager) app.view(R.id.main_view_pager);
        return pager.getChildCount() == 0 ? null : (RecyclerView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.rv);
    }

    private static int position(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PlugBean && name.equals(((PlugBean) o).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The row at a position of a recycler list, laid out as on the screen. */
    static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row at a position of a list view, laid out as on the screen. */
    static View item(AbsListView lv, int position) {
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user presses the phone's back key. */
    void back() {
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle(100);
    }

    /** The user taps a button of the dialog on top. */
    void button(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        app.idle(100);
    }

    /** The message of the dialog on top. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of the latest toast, plain or with the app's own layout. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View v = ShadowToast.getLatestToast().getView();
        if (v == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder out = new StringBuilder();
        AppDriver.texts(v, "", out);
        return out.toString().trim();
    }
}
