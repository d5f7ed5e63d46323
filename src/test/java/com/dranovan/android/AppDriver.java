package com.dranovan.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.android.common.Config;
import com.dranovan.android.ui.ActivityLogin;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivityWelcome;
import com.dranovan.android.ui.AddPlugActivity;
import com.dranovan.android.ui.fragment.FragmentBowl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.device.Lan;
import stubs.server.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android and a user would: starts ActivityWelcome, follows every activity the app
 * starts (and the results it returns), lets the main looper's clock run and the app's background
 * tasks finish, and clicks and types into the screens. The server stand-in runs once per JVM.
 */
public class AppDriver {
    public static final CloudServer SERVER = startServer();
    public static final String PASSWORD = "fish123";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every screen reached, in order, for the launcher. */
    public final List<String> visited = new ArrayList<>();
    public final List<String> external = new ArrayList<>();

    private static CloudServer startServer() {
        CloudServer server = CloudServer.start();
        System.setProperty(Config.SERVER_PROPERTY, server.url());
        return server;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app starts as its launcher does; the user has granted the phone-state permission. */
    public AppDriver start() {
        newProcess();
        // No Facebook service here: the SDK's own background calls (app settings, events) go nowhere.
        com.facebook.FacebookSdk.setExecutor(command -> { });
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Lan.get().reset();
        onWifi();
        push(Robolectric.buildActivity(ActivityWelcome.class, new Intent(app(), ActivityWelcome.class)));
        return this;
    }

    /** On a first start: the user ticks the agreement in the terms dialog and accepts. */
    public AppDriver acceptTerms() {
        click(R.id.tyll);
        click(R.id.ok_tv);
        return this;
    }

    /** Types the phone and password on the login screen, ticks the agreement and logs in. */
    public void logIn(String phone, String password) {
        waitFor(ActivityLogin.class);
        type(R.id.email_textinputlayout, phone);
        type(R.id.password_textinputlayout, password);
        click(R.id.tyll);
        click(R.id.login_btn);
    }

    /** A user registered on the server starts the app for the first time and logs in. */
    public ActivityMain signIn(String phone) {
        SERVER.register(phone, PASSWORD);
        start().acceptTerms().logIn(phone, PASSWORD);
        return waitFor(ActivityMain.class);
    }

    /** Stops what the app leaves running between tests (the device poller). */
    public void finish() {
        if (FishApplication.getInstance() != null) {
            FishApplication.getInstance().stopSearch();
        }
        while (!stack.isEmpty()) {
            close(stack.remove(stack.size() - 1));
        }
    }

    public Activity current() {
        follow();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls) {
        return waitFor(cls, 20000);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Activity a = current();
            if (cls.isInstance(a)) {
                idle(100);
                return (T) current();
            }
            idle(100);
        }
        throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is "
                + (current() == null ? "none" : current().getClass().getSimpleName()) + " after " + visited);
    }

    /** Runs the main looper for the given time (its clock moves on) while background work finishes. */
    public void idle(long millis) {
        long step = 50;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            follow();
        }
    }

    /** Idles until the condition holds. */
    public void until(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + current());
            }
            idle(100);
        }
    }

    private void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                external.add(String.valueOf(next.getData() != null ? next.getData() : next.getAction()));
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty()) {
                        close(stack.remove(stack.size() - 1));
                    }
                }
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).pause();
                }
                push(Robolectric.buildActivity(cls, next));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Finished screens leave the stack; the one below gets their result and resumes.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                Activity finished = c.get();
                close(c);
                if (i > 0 && i == stack.size()) {
                    ActivityController<? extends Activity> below = stack.get(i - 1);
                    Intent started = finished.getIntent();
                    shadowOf(below.get()).receiveResult(started, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                    below.resume();
                }
            }
        }
    }

    private void push(ActivityController<? extends Activity> c) {
        stack.add(c);
        c.setup();
        visited.add(c.get().getClass().getSimpleName());
    }

    private void close(ActivityController<? extends Activity> c) {
        try {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        } catch (RuntimeException ignored) {
            // already past that state
        }
    }

    public View view(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() && d.getWindow() != null ? d.getWindow().getDecorView().findViewById(id) : null;
        if (v == null) {
            v = current().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " on " + current());
        }
        return v;
    }

    public void click(int id) {
        View v = view(id);
        if (!v.performClick()) {
            throw new AssertionError("nothing handles a click on " + app().getResources().getResourceEntryName(id));
        }
        idle(100);
    }

    public void type(int id, String text) {
        View v = view(id);
        EditText e = v instanceof EditText ? (EditText) v : findEdit(v);
        e.setText(text);
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The visible texts of a view tree, one a line, indented as the tree. */
    public static void texts(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(indent).append(((TextView) v).getText()).append('\n');
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            out.append(indent).append('[').append(((TextView) v).getHint()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), indent, out);
            }
        }
    }

    // ---- devices: the phone's Wi-Fi, a scene's device list on the main screen ----

    /** The phone is on the home Wi-Fi of the simulated LAN (its SSID, 2.4 GHz); start() calls it. */
    public AppDriver onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(Lan.get().ssid);
        shadowOf(info).setFrequency(2437);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        return this;
    }

    /** A registered user who has one scene ("My tank") on the server signs in; its page shows. */
    public ActivityMain signInWithScene(String phone) {
        SERVER.register(phone, PASSWORD);
        SERVER.addScene(phone, "My tank");
        start().acceptTerms().logIn(phone, PASSWORD);
        ActivityMain main = waitFor(ActivityMain.class);
        until("the scene's device list", () -> sceneList() != null && sceneList().getChildCount() > 0);
        return main;
    }

    /**
     * On the main screen: taps the scene's "add" row, waits for the device (MAC) that the LAN
     * probe finds in AddPlugActivity, taps it and returns to the main screen, whose list has it.
     */
    public ActivityMain addDevice(String mac) {
        click(row("Add device"));
        AddPlugActivity add = waitFor(AddPlugActivity.class);
        ListView list = add.findViewById(R.id.lv_plug_list);
        until("the LAN's " + mac + " in the found list", () -> {
            // the user scrolls the list (below the cameras found) to the device
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return row(list, mac) != null;
        });
        View row = row(list, mac);
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        ActivityMain main = waitFor(ActivityMain.class);
        until(mac + " on the main screen", () -> sceneList().getAdapter().getItemCount() > 1);
        return main;
    }

    /** A user with one scene signs in and adds the device (MAC) on the LAN to it: the main screen. */
    public ActivityMain signInWithDevice(String phone, String mac) {
        signInWithScene(phone);
        return addDevice(mac);
    }

    /** The device list of the scene page shown on the main screen, or null. */
    public RecyclerView sceneList() {
        if (!(current() instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBowl && f.getUserVisibleHint() && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.rv);
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 4000);
                return rv;
            }
        }
        return null;
    }

    /** The row of the shown scene list whose texts contain the given text, or null. */
    public View row(String text) {
        RecyclerView rv = sceneList();
        return rv == null ? null : row(rv, text);
    }

    /** The texts of the row of the shown scene list that contains the given text, or "". */
    public String rowText(String text) {
        View row = row(text);
        StringBuilder sb = new StringBuilder();
        if (row != null) {
            texts(row, "", sb);
        }
        return sb.toString();
    }

    /** The child of a list whose visible texts contain the given text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), "", sb);
            if (sb.toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks a view (a list row); fails if it is missing or nothing handles it. */
    public void click(View v) {
        if (v == null || !v.performClick()) {
            throw new AssertionError("nothing to click on " + current());
        }
        idle(100);
    }

    /**
     * A start is a new process: the AccountManager singleton (which would keep a former test's
     * Application and user) is dropped, so the app reads the stored user afresh.
     */
    private static void newProcess() {
        try {
            java.lang.reflect.Field f = AccountManager.class.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
