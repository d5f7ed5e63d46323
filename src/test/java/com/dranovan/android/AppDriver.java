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
        return start(true);
    }

    /** The app starts as its launcher does, with the phone-state permission granted or not. */
    public AppDriver start(boolean phoneState) {
        newProcess();
        // No Facebook service here: the SDK's own background calls (app settings, events) go nowhere.
        com.facebook.FacebookSdk.setExecutor(command -> { });
        if (phoneState) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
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
        drainTasks();
        while (!stack.isEmpty()) {
            close(stack.remove(stack.size() - 1));
        }
        stopServices();
    }

    /**
     * Lets the app's background tasks (their pools outlive a test) end and deliver here, so that
     * none delivers into the next test, e.g. a user into its new start.
     */
    public void drainTasks() {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (active(com.dranovan.android.task.BaseLoadingTask.pool) > 0
                || active(com.dranovan.android.task.BaseNetworkTask.pool) > 0)) {
            idle(100);
        }
        idle(100);
    }

    private static int active(java.util.concurrent.Executor pool) {
        return ((java.util.concurrent.ThreadPoolExecutor) pool).getActiveCount();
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
                + (current() == null ? "none" : current().getClass().getSimpleName()) + " after " + visited
                + ", user " + AccountManager.instance(app()).getCurrentUser());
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
                StringBuilder dump = new StringBuilder();
                for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    dump.append("THREAD ").append(e.getKey().getName()).append(' ').append(e.getKey().getState()).append('\n');
                    for (StackTraceElement el : e.getValue()) dump.append("   ").append(el).append('\n');
                }
                System.out.println(dump);
                throw new AssertionError("timed out waiting for " + what + " on " + current() + "\n" + screenText());
            }
            idle(100);
        }
    }

    private void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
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
        int rows = sceneList().getAdapter().getItemCount();
        click(row("Add device"));
        AddPlugActivity add = waitFor(AddPlugActivity.class);
        ListView list = add.findViewById(R.id.lv_plug_list);
        until("the LAN's " + mac + " in the found list", () -> item(list, mac) >= 0);
        clickItem(list, mac);
        ActivityMain main = waitFor(ActivityMain.class);
        until(mac + " on the main screen", () -> sceneList() != null && sceneList().getAdapter().getItemCount() > rows);
        return main;
    }

    /** A user with one scene signs in and adds the device (MAC) on the LAN to it: the main screen. */
    public ActivityMain signInWithDevice(String phone, String mac) {
        signInWithScene(phone);
        return addDevice(mac);
    }

    /**
     * On the main screen: waits until polling shows the device row (by its name) on the LAN, taps
     * it and returns the screen it opens (ActivityPlug for a plug, the sensor page for a hub).
     */
    public Activity openDevice(String name) {
        until(name + " on the LAN", () -> rowText(name).contains(app().getString(R.string.activity_plug_status_local)));
        Activity main = current();
        click(row(name));
        until("the screen of " + name, () -> current() != main);
        return current();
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

    /** The position of the first item of a ListView (headers and footers too) showing the text, or -1. */
    public static int item(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), "", sb);
            if (sb.toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the first item of a ListView that shows the text, scrolled to or not. */
    public void clickItem(ListView list, String text) {
        int at = item(list, text);
        if (at < 0) {
            throw new AssertionError("no item " + text + " on " + current());
        }
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        idle(100);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog shown last. */
    public void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof android.support.v7.app.AlertDialog) || !d.isShowing()) {
            throw new AssertionError("no alert dialog on " + current());
        }
        ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        idle(100);
    }

    /** Clicks a view (a list row); fails if it is missing or nothing handles it. */
    public void click(View v) {
        if (v == null || !v.performClick()) {
            throw new AssertionError("nothing to click on " + current());
        }
        idle(100);
    }

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private final java.util.Set<Intent> serviceStarts = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** Delivers each startService of the app to its service (created once, as Android does). */
    private void runServices() {
        for (Intent i : shadowOf(app()).getAllStartedServices()) {
            if (i.getComponent() == null || !serviceStarts.add(i)) {
                continue;
            }
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            services.get(name).withIntent(i).startCommand(0, serviceStarts.size());
            finishWork(services.get(name).get());
        }
    }

    /**
     * Waits until the service's work thread (the sync's handler) has done what it was asked, as on a
     * fast network: the screens go on once the sync has written its tables.
     */
    private static void finishWork(android.app.Service service) {
        try {
            java.lang.reflect.Field f = service.getClass().getDeclaredField("mSyncHandler");
            f.setAccessible(true);
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            ((android.os.Handler) f.get(service)).post(done::countDown);
            if (!done.await(30, java.util.concurrent.TimeUnit.SECONDS)) {
                throw new AssertionError("the sync did not finish");
            }
        } catch (NoSuchFieldException e) {
            // a service without a work thread
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the started services and waits for the sync thread they leave working. */
    private void stopServices() {
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("sync-thread")) {
                try {
                    t.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * A start is a new process: the AccountManager singleton (which would keep a former test's
     * Application and user) is dropped, so the app reads the stored user afresh; the statics that
     * screens set (the notice flag, the upgrade mode, the WeChat code and API) and the event bus
     * with its subscribers start as a new process has them.
     */
    public static void newProcess() {
        FishApplication.isNotShowUpPlugNotic = false;
        FishApplication.IAPUpdateType = true;
        FishApplication.mWechatCode = null;
        FishApplication.iwxapi = null;
        try {
            java.lang.reflect.Field bus = com.dranovan.android.utils.BusHelper.class.getDeclaredField("singleInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // made at once for this process's application, under instance()'s lock, so that a thread
        // left by an earlier test can't make it for that test's (with that test's user) between
        synchronized (AccountManager.class) {
            try {
                java.lang.reflect.Field f = AccountManager.class.getDeclaredField("INSTANCE");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            AccountManager.instance(RuntimeEnvironment.getApplication());
        }
    }

    // ---- lists and dialogs of the timer screens ----

    /** The visible texts of the current screen (or the dialog over it), one a line. */
    public String screenText() {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d != null && d.isShowing() && d.getWindow() != null ? d.getWindow().getDecorView()
                : current().getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        texts(root, "", sb);
        return sb.toString();
    }

    /** Taps (or long-presses) the row of the ListView (id) whose texts contain the given text. */
    public void clickItem(int listId, String text, boolean longPress) {
        ListView list = (ListView) view(listId);
        until("a row \"" + text + "\"", () -> row(list, text) != null);
        View row = row(list, text);
        int at = list.getPositionForView(row);
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, at, list.getItemIdAtPosition(at));
        } else {
            list.performItemClick(row, at, list.getItemIdAtPosition(at));
        }
        idle(100);
    }

    /**
     * The firmware update notice that a plug or hub screen shows, once its firmware check is back,
     * when the device's version differs from the server's.
     */
    public android.support.v7.app.AlertDialog updateOffer() {
        String title = app().getString(R.string.notice_title_plug_update);
        until("the update offer", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && screenText().startsWith(title + "\n"));
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Puts the firmware update notice (updateOffer) off: Cancel, as a user who upgrades later. */
    public void cancelUpdateOffer() {
        updateOffer();
        dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
    }

    /** Taps item (which) of the list in the dialog shown (an AlertDialog with items). */
    public void dialogItem(int which) {
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(which), which, list.getItemIdAtPosition(which));
        idle(100);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE ...) of the dialog shown. */
    public void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        click(b);
    }

    /** Turns wheel n (0 the first) of a time picker (id) to the item at index, as a user's drag settles. */
    public void turnWheel(int pickerId, int n, int index) {
        turnWheel(view(pickerId), n, index);
    }

    public void turnWheel(View picker, int n, int index) {
        List<com.aigestudio.wheelpicker.core.AbstractWheelPicker> wheels = new ArrayList<>();
        wheels(picker, wheels);
        wheels.get(n).setItemIndex(index);
        idle(300);
    }

    private static void wheels(View v, List<com.aigestudio.wheelpicker.core.AbstractWheelPicker> out) {
        if (v instanceof com.aigestudio.wheelpicker.core.AbstractWheelPicker) {
            out.add((com.aigestudio.wheelpicker.core.AbstractWheelPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The latest toast's text, also of the screens' own toast view (BaseActivity.showToast). */
    public static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(R.id.text1)).getText().toString();
    }

    /** The view (id) in the latest popup window shown over the current screen. */
    public View popupView(int id) {
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(current().getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no popup with " + app().getResources().getResourceEntryName(id));
    }
}
