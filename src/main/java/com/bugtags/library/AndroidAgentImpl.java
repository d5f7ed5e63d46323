/*
 * Builds and drives an in-app agent that collects logs, user steps, touch and key events and
 * throwables, and passes them to issueReporter. start constructs the instance and registers it
 * with y0. It then runs startAgent, either directly or inside a Runnable handed to a.a. startAgent
 * calls initCore, initModules and initRequestManager in that order, because later steps read
 * deviceInfo, metaStore, uploader and values set in o1 and e3 by earlier ones. The interface
 * methods then mostly forward to collaborators held in public fields, gated by flags read from
 * agentContext. The static serverEndpoint and started flag are shared by every instance.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bugtags.library.obfuscated.a;
import com.bugtags.library.obfuscated.b1;
import com.bugtags.library.obfuscated.b2;
import com.bugtags.library.obfuscated.c1;
import com.bugtags.library.obfuscated.d;
import com.bugtags.library.obfuscated.d2;
import com.bugtags.library.obfuscated.d3;
import com.bugtags.library.obfuscated.e2;
import com.bugtags.library.obfuscated.e3;
import com.bugtags.library.obfuscated.f;
import com.bugtags.library.obfuscated.f1;
import com.bugtags.library.obfuscated.g;
import com.bugtags.library.obfuscated.g2;
import com.bugtags.library.obfuscated.i1;
import com.bugtags.library.obfuscated.i3;
import com.bugtags.library.obfuscated.j;
import com.bugtags.library.obfuscated.j1;
import com.bugtags.library.obfuscated.k2;
import com.bugtags.library.obfuscated.k3;
import com.bugtags.library.obfuscated.l1;
import com.bugtags.library.obfuscated.m;
import com.bugtags.library.obfuscated.m1;
import com.bugtags.library.obfuscated.m2;
import com.bugtags.library.obfuscated.m3;
import com.bugtags.library.obfuscated.n2;
import com.bugtags.library.obfuscated.o;
import com.bugtags.library.obfuscated.o0;
import com.bugtags.library.obfuscated.o1;
import com.bugtags.library.obfuscated.p2;
import com.bugtags.library.obfuscated.q2;
import com.bugtags.library.obfuscated.r;
import com.bugtags.library.obfuscated.r2;
import com.bugtags.library.obfuscated.s2;
import com.bugtags.library.obfuscated.t2;
import com.bugtags.library.obfuscated.u1;
import com.bugtags.library.obfuscated.u2;
import com.bugtags.library.obfuscated.w1;
import com.bugtags.library.obfuscated.x;
import com.bugtags.library.obfuscated.x1;
import com.bugtags.library.obfuscated.y;
import com.bugtags.library.obfuscated.y0;
import com.bugtags.library.obfuscated.y2;
import com.bugtags.library.obfuscated.z0;
import com.bugtags.library.obfuscated.z1;

import io.bugtags.agent.Agent;
import io.bugtags.agent.AgentConfiguration;
import io.bugtags.agent.network.TransactionQueue;
import io.bugtags.platform.BugtagsRemoteConfig;
import io.bugtags.platform.IPlugin;
import io.bugtags.platform.PlatformCallback;
import io.bugtags.platform.nat.NativeAppKeySign;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Only options, mainHandler, agentContext, moduleManager, agentConfig, agent, uiConfig, uiManager
 * and pluginManager are set by the constructor. The other fields stay null until the startAgent
 * step that assigns them, so forwarding methods that lack a null check must not run earlier.
 */
public class AndroidAgentImpl implements z0, g2, j1.h, x.f, p2, m1.b, d3.f {

    public c1 agentContext;
    public BugtagsOptions options;
    public u1 deviceInfo;
    public b1 moduleManager;
    public d2 bugtagsLog;
    public boolean freshInit = true; // skips the first foreground event after start
    public AgentConfiguration agentConfig;
    public Agent agent;
    public k3 uiManager;
    public m3 uiConfig;
    public i3 touchTracker;
    public e2 consoleLog;
    public n2 userStepLog;
    public m2 metaStore;
    public r2 issueReporter;
    public s2 uploader;
    public t2 issueDispatcher;
    public b2 recorder;
    public j1 requestManager;
    public m1 shakeDetector;
    public f1 pluginManager;
    public TransactionQueue transactionQueue;
    public Handler mainHandler;

    /**
     * Fixed at true, so the two assertion checks in the constructor never throw.
     */
    private static final boolean assertionsDisabled = true;
    static {
        // Runs when the class loads; the field declared at the end of the class has no
        // initializer, so this value stands until a constructor replaces it.
        serverEndpoint = new l1("bugtags.cn", "online");
    }
    public AndroidAgentImpl(Application application, String appKey, int event, BugtagsOptions options) {
        // Only event values 0, 1 and 2 are accepted; anything else throws before any state is
        // touched.
        if (event < 0 || event > 2) {
            throw new RuntimeException("event will be one of BTGInvocationEventNone, BTGInvocationEventShake, BTGInvocationEventBubble");
        }
        if (!assertionsDisabled && !(application != null)) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && !(appKey != null)) {
            throw new AssertionError();
        }
        // The calling thread must have a Looper; mainHandler posts to that looper, which is where
        // the start callback later runs.
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Bugtags should be initialized in Main Thread, use StartOption.startAsync if you want asyn startup.");
        }
        mainHandler = new Handler(Looper.myLooper());
        this.options = options;
        // While the endpoint's second value is "online", its first value is replaced with one
        // built from r.b(appKey). The second value stays "online", so each later construction
        // repeats the swap.
        if (serverEndpoint.b().equals("online")) {
            serverEndpoint.a(String.format("%s.bugtags.cn", r.b(appKey)), "online");
        }
        agentContext = new c1(application, appKey, event, options);
        agentContext.d(true);
        agentContext.b(options.getLogLevel());
        agentContext.a(BugtagsActivity.class);
        agentContext.b(BugtagsService.class);
        m.a(agentContext.g());
        moduleManager = new b1();
        moduleManager.a(agentContext);
        agentConfig = BugtagsOptions.formAgentConfiguration(options);
        agent = new Agent(agentConfig);
        agent.onStart(agentContext);
        uiConfig = BugtagsOptions.formUiConfiguration(options);
        uiManager = new k3(uiConfig);
        pluginManager = new f1();
        pluginManager.a(agentContext);
    }

    @Override
    public void c(String log) {
        // The custom step is recorded only when agentContext.w() is true.
        if (agentContext.w()) {
            userStepLog.a(new k2().f(String.format("@custom: %s", log)));
        }
    }

    @Override
    public void a(d event) {
        issueReporter.a(1, event);
    }

    @Override
    public void a(y headers) {
        // All six header values come from o1, which initCore fills through o1.a(...), so requests
        // made before initCore lack them. The sign header is NativeAppKeySign.encrypt applied to
        // o1.b().
        headers.a("uuid", o1.k());
        headers.a("access-token", o1.a());
        headers.a("sdk-version", o1.j());
        headers.a("os-type", String.valueOf(o1.i()));
        headers.a("lang", o1.h());
        headers.a("sign", NativeAppKeySign.encrypt(o1.b()));
    }

    @Override
    public void a(w1 listener) {
        issueReporter.a(listener);
    }

    @Override
    public void b(String log) {
        bugtagsLog.a(log);
    }

    @Override
    public void a(String tag) {
        metaStore.a(tag);
    }

    @Override
    public void a(String path, InputStream inputStream) {
        issueReporter.a(path, inputStream);
    }

    @Override
    public void a(GL10 gl) {
        u2.b(gl);
    }

    @Override
    public void b(int mode) {
        // A new mode is applied only while the current mode is 2; in any other mode the request is
        // silently ignored.
        if (agentContext.f() == 2) {
            m.e("change mode from:", agentContext.f(), " to:", mode);
            setMode(mode, false);
        }
    }

    @Override
    public boolean b(IPlugin plugin) {
        // Outside the main process the plugin is still added; only a warning is logged.
        if (!agentContext.q()) {
            m.e("running in non-main process, please be cautious!");
        }
        return pluginManager.a(plugin);
    }

    @Override
    public void l() {
        // Clears the four log stores and the shared transaction queue together, so a later
        // collection starts empty.
        consoleLog.a();
        bugtagsLog.a();
        userStepLog.a();
        metaStore.a();
        transactionQueue.clear();
    }

    @Override
    public void a(x1 collector) {
        // The console log is included only when agentContext.t() is true; otherwise an empty
        // string is passed, while the other four sources are always included.
        collector.a(agentContext.t() ? consoleLog.b() : "", bugtagsLog.b(), userStepLog.c(), metaStore.c(), transactionQueue.get());
    }

    @Override
    public void a(Activity activity, KeyEvent event) {
        touchTracker.a(activity, event);
    }

    @Override
    public void j() {
        requestManager.c();
    }

    @Override
    public void a(Activity activity, MotionEvent event) {
        touchTracker.a(activity, event);
    }

    @Override
    public void a(o0.b<j> listener, o0.a errorListener) {
        requestManager.a(listener, errorListener);
    }

    @Override
    public void h() {
        metaStore.a();
    }

    @Override
    public void n() {
        // The null check allows this to run before initRequestManager has created requestManager.
        if (requestManager != null) {
            requestManager.d();
        }
    }

    @Override
    public boolean p() {
        // The result is true only when agentContext.l() is false, o1.a() is null or empty, and
        // agentContext.o() is true. For example, l()=false, o1.a()=null and o()=true give true,
        // while any non-empty o1.a() gives false.
        boolean sendReport = !agentContext.l();
        sendReport = sendReport && TextUtils.isEmpty(o1.a());
        return sendReport && agentContext.o();
    }

    @Override
    public int m() {
        return agentContext.f();
    }

    @Override
    public BugtagsRemoteConfig a() {
        return requestManager.b();
    }

    @Override
    public boolean c() {
        // Reads the static flag, so every instance reports the same started state.
        return started;
    }

    @Override
    public boolean i() {
        return uiConfig.b();
    }

    @Override
    public void a(Activity activity) {
        // The step log is gated by agentContext.w(), but uiManager is notified for every activity.
        if (agentContext.w()) {
            userStepLog.a(activity);
        }
        uiManager.a(activity);
    }

    @Override
    public void b(Activity activity) {
        if (agentContext.w()) {
            userStepLog.b(activity);
        }
        uiManager.b(activity);
    }

    @Override
    public void k() {
        m.c("onBecameBackground");
        if (requestManager != null) {
            requestManager.k();
        }
    }

    @Override
    public void f() {
        m.c("onBecameForeground is fresh init? ", freshInit);
        // The first foreground event after construction only clears freshInit. Later events call
        // d() if the agent has started and agentContext.n() is true.
        if (freshInit) {
            freshInit = false;
        } else if (c() && agentContext != null && agentContext.n()) {
            d();
        }
        // Runs on every foreground event, including the first, once requestManager exists.
        if (requestManager != null) {
            requestManager.f();
        }
    }

    @Override
    public void a(Fragment fragment) {
        if (agentContext.w()) {
            userStepLog.b(fragment);
        }
    }

    @Override
    public void b(Fragment fragment) {
        if (agentContext.w()) {
            userStepLog.a(fragment);
        }
    }

    @Override
    public void a(String key, String value) {
        metaStore.a(key, value);
    }

    @Override
    public void b(PlatformCallback callback) {
        agentContext.a(callback);
    }

    @Override
    public void a(Thread thread, Throwable throwable) {
        issueReporter.a(thread, throwable);
    }

    @Override
    public void a(Throwable throwable) {
        issueReporter.a(throwable);
    }

    @Override
    public void c(boolean isClearCache) {
        // Runs requestManager.a() only when asked to clear the cache, then requestManager.a(true),
        // then issues a request through d().
        if (isClearCache) {
            requestManager.a();
        }
        requestManager.a(true);
        d();
    }

    @Override
    public void d() {
        // Starts a request with neither a success nor an error listener.
        a((o0.b)null, (o0.a)null);
    }

    @Override
    public void a(boolean isAutoUpload) {
        agentContext.e(isAutoUpload);
    }

    /**
     * The mode is stored in agentContext before uiManager is updated, so m() and uiManager agree
     * afterwards.
     */
    public final void setMode(int mode, boolean force) {
        agentContext.a(mode);
        uiManager.a(mode, force);
    }

    @Override
    public void d(boolean enabled) {
        // Enabling calls q2.b(this), the same call initModules makes when agentContext.u() is
        // true; disabling calls q2.a(this). The flag is stored afterwards in either case.
        if (enabled) {
            q2.b(this);
        } else {
            q2.a(this);
        }
        agentContext.i(enabled);
    }

    @Override
    public void b(boolean enabled) {
        agentContext.h(enabled);
    }

    @Override
    public void e(boolean enabled) {
        agentContext.k(enabled);
        // Disabling also empties the step log gathered so far.
        if (!enabled) {
            userStepLog.a();
        }
    }

    @Override
    public void d(String notice) {
        uiManager.b(notice);
    }

    @Override
    public void o() {
        // The call runs only when agentContext.v() is true, and it needs shakeDetector, which is
        // created at the end of initModules.
        if (agentContext.v()) {
            shakeDetector.a();
        }
    }

    @Override
    public void b() {
        // Uploads only when g() allows it.
        if (g()) {
            uploader.b();
        }
    }

    @Override
    public void a(int mode) {
        setMode(mode, false);
    }

    @Override
    public void a(View view) {
        userStepLog.a(view);
    }

    @Override
    public void e() {
        // Applies mode 99 without forcing it.
        setMode(99, false);
    }

    @Override
    public void a(PlatformCallback callback) {
        agentContext.b(callback);
    }

    @Override
    public void a(IPlugin plugin) {
        pluginManager.b(plugin);
    }

    @Override
    public void a(Location location) {
        // Skipped before initCore assigns deviceInfo, or when no location is given; longitude is
        // set before latitude.
        if (deviceInfo != null && location != null) {
            deviceInfo.b().b(location.getLongitude());
            deviceInfo.b().a(location.getLatitude());
        }
    }

    @Override
    public boolean g() {
        // The result is false when agentContext.e() is null, when agentContext.o() is false, or
        // when o.b(...) is false. Otherwise it is true unless agentContext.p() is set, in which
        // case o.c(...) decides.
        if (agentContext.e() == null) {
            m.e("Bugtags context should not be null!");
            return false;
        } else if (!agentContext.o()) {
            return false;
        } else {
            m.d("isOnlyViaWifi:", agentContext.p());
            if (o.b(agentContext.e())) {
                m.d("is connected!");
                if (!agentContext.p()) {
                    m.d("not only wifi!");
                    return true;
                } else {
                    boolean isConnectedWifi = o.c(agentContext.e());
                    m.d("isConnectedWifi:", isConnectedWifi);
                    return isConnectedWifi;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * agentContext.a() runs first, then deviceInfo is built from agentContext.e(), f() and h().
     * o1, e3 and f receive the context that the later init steps and the header method depend on.
     * Any "-SNAPSHOT" suffix is stripped from the literal version string passed to o1.
     */
    public final void initCore() {
        agentContext.a();
        deviceInfo = new u1(agentContext.e(), agentContext.f(), agentContext.h());
        i1.a(serverEndpoint, agentContext.e());
        o1.a(agentContext.e(), agentContext.c(), deviceInfo.a().a(), "3.1.3".replace("-SNAPSHOT", ""));
        e3.a(agentContext.e());
        f.a(agentContext.e());
    }

    public final void initModules() throws IOException {
        // d3 is set up and this instance registered with it only on API 14 and above; the same
        // guard applies to the uiManager registration below.
        if (Build.VERSION.SDK_INT >= 14) {
            d3.a(agentContext.e());
            d3.a().a(this);
        }
        // Buffer sizes come from the options' extra map under these keys and are cast to Integer.
        userStepLog = new n2((Integer)options.getExtraOptions().get("BTGUserStepLogCapacityKey"));
        userStepLog.a(pluginManager);
        touchTracker = new i3();
        touchTracker.a(userStepLog);
        metaStore = new m2();
        metaStore.a(pluginManager);
        bugtagsLog = new d2((Integer)options.getExtraOptions().get("BTGBugtagsLogCapacityKey"));
        bugtagsLog.a(pluginManager);
        consoleLog = new e2((Integer)options.getExtraOptions().get("BTGConsoleLogCapacityKey"),
                (Integer)options.getExtraOptions().get("BTGConsoleLogLengthCapacityKey"));
        transactionQueue = TransactionQueue.getInstance();
        transactionQueue.setLogDispatcher(pluginManager);
        // adjustWindowSize ignores the size it receives and returns Point(f.c(), f.b()).
        // shouldIgnore is true only for a non-null view whose tag equals that string.
        g.a(new g.b() {
            @Override
            public Point adjustWindowSize(Point windowSize) {
                return new Point(f.c(), f.b());
            }

            @Override
            public boolean shouldIgnore(View view) {
                return view != null && "X-COM-BUGTAGS-FAB-VIEW-TAG".equals(view.getTag());
            }
        });
        uiManager.a(agentContext);
        if (Build.VERSION.SDK_INT >= 14) {
            d3.a().a(uiManager);
        }
        x.b(agentContext.e(), mainHandler);
        x.a(this);
        // Both take e3.b(), which relies on the e3.a(...) call made in initCore.
        uploader = new s2(e3.b());
        issueReporter = new r2(agentContext, deviceInfo, e3.b());
        issueReporter.a(this);
        if (agentContext.u()) {
            q2.b(this);
        }
        // The recorder is created and started only when agentContext.r() is true.
        if (agentContext.r()) {
            recorder = new b2();
            recorder.a(true);
            recorder.a(new z1(agentContext.e(), issueReporter));
            recorder.b();
        }
        issueDispatcher = new t2(agentContext);
        uploader.a(issueDispatcher);
        issueReporter.a(issueDispatcher);
        // Runs agentContext.d() when it is set; any Exception it throws is printed rather than
        // passed to issueReporter.
        issueReporter.a(new r2.g() {

            @Override
            public void onIssueCreate() {
                m.c("Initializer:" + Thread.currentThread().toString());
                if (agentContext.d() != null) {
                    try {
                        agentContext.d().run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Runs agentContext.b() after an issue is sent, with the same catch-and-print handling.
        issueDispatcher.a(new t2.a() {

            @Override
            public void onIssueSent() {
                m.c("Initializer:", Thread.currentThread().toString());
                if (agentContext.b() != null) {
                    try {
                        agentContext.b().run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        issueReporter.a(uiManager);
        // uiManager is registered twice, once under each listener interface it is cast to.
        issueDispatcher.a((y2.a)uiManager);
        issueDispatcher.a((y2.b)uiManager);
        shakeDetector = new m1(agentContext, this);
        // Must come after shakeDetector is created on the line above.
        o();
    }

    public final void initRequestManager() {
        // Needs deviceInfo from initCore and metaStore from initModules, which is why startAgent
        // calls this step last.
        requestManager = new j1(agentContext, deviceInfo, this);
        requestManager.a(metaStore);
        requestManager.a(mainHandler);
        requestManager.g();
        // uploader.a() runs only when g() allows it.
        if (g()) {
            uploader.a();
        }
        if (!agentContext.q()) {
            m.e("running in non-main process, cautious data loading!");
        }
    }

    public void startAgent() throws IOException {
        initCore();
        initModules();
        initRequestManager();
        // Once every module exists, the mode stored in agentContext is applied with force set to
        // true.
        setMode(agentContext.f(), true);
        m.e(String.format("BUGTAGS: Bugtags v%s started successfully", "3.1.3"));
        if (agentContext.h().getStartCallback() != null) {
            // Posted to mainHandler so the callback runs on the constructing thread's looper, even
            // when startAgent ran inside the Runnable given to a.a.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    agentContext.h().getStartCallback().run();
                }
            });
        }
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setStarted(boolean value) {
        started = value;
        return started;
    }

    /**
     * In the synchronous path an IOException propagates and started is left unchanged. In the
     * asynchronous path started becomes true after success and false after an IOException.
     */
    public static void start(Application app, String appKey, int event, BugtagsOptions options) throws IOException {
        final AndroidAgentImpl iAgent = new AndroidAgentImpl(app, appKey, event, options);
        y0.a(iAgent);
        if (options.isStartAsync()) {
            a.a(new Runnable() {

                @Override
                public void run() {
                    try {
                        iAgent.startAgent();
                        setStarted(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setStarted(false);
                    }
                }
            });
        } else {
            iAgent.startAgent();
            started = true;
        }
    }

    public static c1 getAgentContext(AndroidAgentImpl agent) {
        return agent.agentContext;
    }

    public static l1 serverEndpoint;
    /**
     * Volatile so a write from the Runnable given to a.a is visible to readers of c() on other
     * threads.
     */
    public static volatile boolean started;
}
