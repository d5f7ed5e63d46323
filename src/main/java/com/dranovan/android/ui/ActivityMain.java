/*
 * Hosts the home screen, which shows a pager with one tab per scene of the user, a cached image
 * banner and an action bar that links to the user centre and the scene list. Scene data is fetched
 * from the server, merged into the local scene table, and then each scene's plugs and cameras are
 * fetched and written to their caches. Every successful step ends in setDataFromDB, which rebuilds
 * the tab titles from the database and redraws the adapter. Bus events registered in onCreate
 * switch pages, rebuild pages after a scene change and show a one-time notice when plugs were
 * reset.
 */
package com.dranovan.android.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.event.FragNumberMsgEvent;
import com.dranovan.android.event.PlugResetEvent;
import com.dranovan.android.event.SceneChengeEvent;
import com.dranovan.android.model.BannerBean;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.GetBannerTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UserDeviceOfSceneTask;
import com.dranovan.android.task.UserSceneGetTask;
import com.dranovan.android.task.network.GetAccessTokenTask;
import com.dranovan.android.ui.debug.DebugActivity;
import com.dranovan.android.ui.fragment.FragmentBowl;
import com.dranovan.android.utils.BannerIntentUtils;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.DoubleClickExitHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.utils.SpUtils;
import com.dranovan.android.widget.BannerImageLoader;
import com.dranovan.android.widget.LongDistanceSwipeRefreshLayout;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.beta.Beta;
import com.videogo.openapi.EZOpenSDK;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter and tab list are filled lazily: mAdapter stays null until the first successful scene
 * or device reply, and until then the empty text and refresh button stay visible.
 */
public class ActivityMain extends BaseActivity {

    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.tv_nodata)
    TextView tvVoid;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.main_view_pager)
    ViewPager mViewPager;
    private ActionBar actionBar;
    BowlAdapter mAdapter;
    /**
     * Tab titles in the order of the scene rows returned by the database; getCount and
     * getPageTitle read this list, so it must be rebuilt before notifyDataSetChanged.
     */
    public ArrayList<String> tab;
    @BindView(R.id.banner_main)
    Banner banner;

    @BindView(R.id.main_srl)
    LongDistanceSwipeRefreshLayout msrl;
    @BindView(R.id.main_debug)
    TextView debug;

    private int selectPosition;
    /**
     * Becomes true once the user confirms the plug-reset notice, after which later reset events
     * show nothing.
     */
    private boolean flag;
    private Dialog showDialog;
    /**
     * Taken from the "userId" intent extra, falling back to the logged-in account's id; every
     * scene, plug and database query below is scoped by it.
     */
    private int userId;
    private boolean bannerStart=false;
    /**
     * Keeps the network banner fetch to one per activity, because initBanner calls itself again
     * when that fetch succeeds.
     */
    private boolean bannerFetched=false;

    //场景下的插座列表
    private List<PlugBean> scenePlugInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters: the layout must be set before ButterKnife.bind, and userId must
        // be read before getScenesDataFromNet runs its queries.
        super.onCreate(savedInstanceState);
        Beta.checkUpgrade();

        GetAccessTokenTask getAccessTokenTask = new GetAccessTokenTask(this);
        getAccessTokenTask.addDataCallback(result -> {
            LogUtils.d("获取萤石token  result = " + result);

            // Only a result code ending in "000" passes the returned token to EZOpenSDK; any other
            // code leaves the SDK's token as it was.
            if (result.getCode().endsWith("000")) {
               //萤石token
                EZOpenSDK.getInstance().setAccessToken(result.getResult().getAccessToken());
            }
        });
        getAccessTokenTask.doExecute();

        setContentView(R.layout.activity_main_old);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods only receive
        // events while the activity exists.
        BusHelper.getInstance().register(this);

        userId = getIntent().getIntExtra("userId", AccountManager.instance(this).getCurrentUser().getUserId());
        ButterKnife.bind(this);

       // The device is initialised only when the phone-state permission is granted; a plain denial
       // and a permanent denial each just show a different toast.
       new RxPermissions(this).requestEach( Manifest.permission.READ_PHONE_STATE).subscribe(permission -> {
            if (permission.granted == true) {
                FishApplication.getInstance().initDevice();
            } else if (permission.shouldShowRequestPermissionRationale) {
                Toast.makeText(ActivityMain.this, "软件必要权限被拒绝", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivityMain.this, "请在设置界面打开电话权限", Toast.LENGTH_SHORT).show();
            }
        });
        initActionBar();
        getScenesDataFromNet();
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The spinner is cleared as soon as the request is started, not when its reply arrives.
        msrl.setOnRefreshListener(() -> {
            //刷新
            getScenesDataFromNet();
            msrl.setRefreshing(false);
        });
        // The debug entry is hidden, so its click handler only runs if the view is made visible
        // elsewhere.
        debug.setVisibility(View.GONE);
        debug.setOnClickListener((v) -> {

            startActivity(new Intent(this, DebugActivity.class));
        });

        changeBannerView();
        initBanner();
    }

    /**
     * 修改banner的显示
     */
    private void changeBannerView() {
        // Sets the banner height to a third of the screen width, for example 1080 px wide gives
        // 360 px; the cast assumes the banner sits directly in a RelativeLayout.
        if (banner != null) {
            WindowManager wm = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            ViewGroup.LayoutParams lp = banner.getLayoutParams();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
            layoutParams.height = dm.widthPixels/3;
            banner.setLayoutParams(layoutParams);
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            banner.setIndicatorGravity(BannerConfig.CENTER);
        }
    }


    /**
     * Draws the banner from the JSON cached under "banner_json" and, the first time only, starts a
     * network fetch whose success redraws the banner from that cache again.
     */
    private void initBanner() {
        //从缓存取数据显示
        String bannerJson = SpUtils.getString("banner_json");

        // With no cached JSON the banner gets no images and is not started, and bannerStart stays
        // false.
        if (bannerJson != null&&!bannerJson.isEmpty()) {
             BannerBean data = new Gson().fromJson(bannerJson, BannerBean.class);
            //设置图片加载器
            banner.setImageLoader(new BannerImageLoader());
            //设置图片集合
            List<String> stringList=new ArrayList<>();
           // Only image URLs go to the banner; the full item list is kept in data so a click can
           // look up its links by the same index.
           List<BannerBean.DataBean> list=data.getData();
           for (int i=0;i<list.size();i++){
               stringList.add(list.get(i).getImgUrl());

           }
            banner.setImages(stringList);
            //设置点击事件
            banner.setOnBannerListener(position -> {

               // The position given by the banner indexes the same list the images were built
               // from, so item i opens the links of image i.
               BannerBean.DataBean bean= data.getData().get(position);
               BannerIntentUtils.openTaobao(ActivityMain.this,bean.getTaobaoUrl(),bean.getTmallUrl(),bean.getWebUrl());
            });
            //banner设置方法全部调用完毕时最后调用
            banner.start();
            bannerStart=true;
        }

        if (bannerFetched) {
            return;
        }
        bannerFetched = true;
        GetBannerTask getBannerTask=new GetBannerTask(this);
        // A false result leaves the banner showing whatever was drawn from the cache.
        getBannerTask.addDataCallback(result -> {
            if (result){
                // Auto-play is stopped only if an earlier pass started it, before the banner is
                // given new images and started again.
                if (bannerStart){
                    banner.stopAutoPlay();
                }
                // This recursive call only rebuilds the banner; the fetch is started once per
                // activity, so no further GetBannerTask is begun.
                initBanner();
            }
        });
        getBannerTask.doExecute();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so tabs match scenes added or removed in other
        // screens while the database holds them.
        setDataFromDB();

    }

    /**
     * Rebuilds the tab titles from the local scene table and tells the pager to refresh; with no
     * adapter yet it only shows the empty state.
     */
    private void setDataFromDB() {
        if (mAdapter == null) {
            tvVoid.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.VISIBLE);
        } else {
            tab = new ArrayList<>();
            List<UserSceneBean> sceneList = UserSceneHelper.queryAllSceneInfo(getContentResolver(), userId);

            LogUtils.d( "setDataFromDB  sceneList = " + sceneList);
            // For example, two stored scenes "Home" and "Office" give two tabs and hide the empty
            // text and refresh button.
            if (sceneList.size() != 0) {
                for (int i = 0; i < sceneList.size(); i++) {
                    tab.add(sceneList.get(i).getSceneName());

                }
                tvVoid.setVisibility(View.GONE);
                btnRefresh.setVisibility(View.GONE);
            } else {
                tvVoid.setVisibility(View.VISIBLE);
                btnRefresh.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                startActivity(new Intent(ActivityMain.this, ActivityUserCenter.class));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public so other code holding this activity can trigger the same scene refresh as a
     * pull-down.
     */
    public void refresh() {

        getScenesDataFromNet();
    }

    /**
     * Both the home icon and the custom back button open the user centre, while the action button
     * opens the scene list.
     */
    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_imgaction);
        ImageView backButton = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back);
        backButton.setImageResource(R.drawable.home);
        backButton.setOnClickListener((view) -> {

            startActivity(new Intent(this, ActivityUserCenter.class));

        });

        final ImageButton actionButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_action);
        actionButton.setImageResource(R.drawable.add_scene);
        actionButton.setOnClickListener((v) -> {

            startActivity(new Intent(this, ActivitySceneList.class));
        });
    }

    /**
     * 查询场景信息
     */
    private void getScenesDataFromNet() {

        // Fetches the user's scenes, merges them into the local table, and then hands the server
        // list to queryDeviceFromNet; database-only data is shown when the server returns none.
        UserSceneGetTask userSceneGetTask = new UserSceneGetTask(this);
        userSceneGetTask.addDataCallback(result -> {
            // This code is checked before the success test: the stored user is cleared, the login
            // screen is opened and this activity is closed.
            if (result.getCode().equalsIgnoreCase("CM0003")) {
                //清除当前用户信息
                AccountManager.instance(this).clearCurrentUser();
                startActivity(ActivityLogin.class);
                finish();
                return;
            }

            if (result.getCode().endsWith("0000")) {

                List<UserSceneBean> data = result.getResult();
                LogUtils.d( "联网获取场景信息返回 data = " + data);
                List<UserSceneBean> mlist = UserSceneHelper.queryAllSceneInfo(getContentResolver(), userId);
                LogUtils.e( "数据库查询的场景信息返回 list = " + mlist+",,,, userId = "+userId);
                // When neither the server nor the database has any scene, nothing is changed and
                // the empty state shown by setDataFromDB remains.
                if ((data == null || data.size() == 0) && (mlist == null || mlist.size() == 0)) {
                } else {
                    // An empty server list with stored scenes falls back to the database, creating
                    // the adapter first so setDataFromDB has something to refresh.
                    if (data == null || data.size() == 0) {
                        showToast("获取场景信息失败\n加载本地数据...");
                        if (mAdapter == null) {
                            mAdapter = new BowlAdapter(getSupportFragmentManager());
                            mViewPager.setAdapter(mAdapter);
                            mTabLayout.setupWithViewPager(mViewPager);
                        }
                        setDataFromDB();
                    } else {

                        // The old rows must be read before all of the user's scenes are deleted,
                        // or their plug and gateway MACs would be lost. For example, server scenes
                        // 3 and 5 with only 3 stored: scene 3 keeps its MACs and scene 5 gets
                        // empty strings.
                        HashMap<Integer, UserSceneBean> oldScenes = new HashMap<>();
                        for (UserSceneBean userSceneBean : data) {
                            oldScenes.put(userSceneBean.getSceneId(), UserSceneHelper.query(getContentResolver(),
                                    userSceneBean.getSceneId(),userId));
                        }
                        //先清空用户所有的场景
                        UserSceneHelper.delteAllScene(getContentResolver(), userId);

                        for (UserSceneBean userSceneBean : data) {
                            //在列前列表中移除当前的联网获取的场景
                            mlist.remove(userSceneBean);//联网获取的场景信息

                            UserSceneBean userSceneBean1 = oldScenes.get(userSceneBean.getSceneId());//从数据库查询的场景信息
                            LogUtils.d( "data   userscenebean = " + userSceneBean + ";;;;; query = " + userSceneBean1);
                            //网关和插座信息取数据库原先的值
                            if (userSceneBean1 == null) {
                                userSceneBean.setPlugMac("");
                                userSceneBean.setGateWayMac("");
                            } else {
                                userSceneBean.setPlugMac(userSceneBean1.getPlugMac());
                                userSceneBean.setGateWayMac(userSceneBean1.getGateWayMac());
                            }

                            //先更新刷新后最新的场景信息到数据库中
                            UserSceneHelper.updateSceneInfo(getContentResolver(), userSceneBean,userId);
                        }
                        // Device fetches start only after every server scene has been written back
                        // to the table.
                        queryDeviceFromNet(data);
                    }

                }

            } else {
                showToast("获取场景失败：" + result.getMsg());
            }
        });
        userSceneGetTask.doExecute();
    }

    /**
     * 查询各场景下的设备
     */
    private void queryDeviceFromNet(List<UserSceneBean> data) {
        LogUtils.e("查询用户场景下的设备");
        // One list per refresh round, stored in scenePlugInfo and filled by every scene's callback
        // of this round.
        final List<PlugBean> roundPlugInfo = new ArrayList<>();
        scenePlugInfo = roundPlugInfo;
        // One device request per scene; each callback captures its own scene and sceneId.
        for (int j = 0; j < data.size(); j++) {
            //重新查询服务器
            UserSceneBean scene = data.get(j);
            int sceneId = scene.getSceneId();
            UserDeviceOfSceneTask userDeviceOfSceneTask = new UserDeviceOfSceneTask(this);
            userDeviceOfSceneTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<HashMap<Integer, ArrayList>>>() {
                @Override
                public void onDataResult(DefaultHttpDataResult<HashMap<Integer, ArrayList>> mData) {
                    LogUtils.d("用户场景 =  " + scene + "\n 下的设备 data = " + mData);
                    // A failing scene only shows a toast; the other scenes' callbacks still update
                    // the caches and the tabs.
                    if (mData.getCode().endsWith("000")) {

                        HashMap<Integer, ArrayList> result = mData.getResult();
                        // The reply is keyed by scene id, and the casts below expect plugs at
                        // index 0 and cameras at index 2 of that scene's list.
                        ArrayList arrayList = result.get(sceneId);

                        //插座列表
                        List<PlugBean> plugBeanlist = (List<PlugBean>) arrayList.get(0);
                        //摄像机列表
                        List<CameraBean> cameralist = (List<CameraBean>) arrayList.get(2);

                        // Plugs are collected for the whole round before the cache is touched, so
                        // the round list holds them even if a scene's cache write fails later.
                        roundPlugInfo.addAll(plugBeanlist);

                        //删除场景下原先的插座列表
                        PlugCacheHelper.delete(getContentResolver(), sceneId);
                        // The scene's plug cache was emptied just above, so a scene with no plugs
                        // ends with none stored.
                        if (plugBeanlist.size() != 0) {
                            for (int i = 0; i < plugBeanlist.size(); i++) {
                                //更新场景下的插座列表
                                PlugBean plugBean = plugBeanlist.get(i);
                                PlugCacheHelper.updatePlugWithNetId(getContentResolver(), plugBean);
                            }
                        }

                        //更新摄像机信息
                        for (CameraBean bean : cameralist){
                            // Every scene's device request adds its plugs to its own round's
                            // list, so a callback from an earlier refresh that is still pending
                            // adds to the old list, which is no longer referenced.
                            UserCameraHelper.updateCamera(getContentResolver(),bean);
                        }

                        // Whichever device reply succeeds first creates the adapter and links it
                        // to the tabs; later replies reuse it.
                        if (mAdapter == null) {
                            mAdapter = new BowlAdapter(getSupportFragmentManager());
                            mViewPager.setAdapter(mAdapter);
                            mTabLayout.setupWithViewPager(mViewPager);
                        }

                        // Called once per successful scene, so the tabs are rebuilt as each reply
                        // arrives.
                        setDataFromDB();
                    } else {
                        showToast("获取场景：" + scene.getSceneName() + "下数据失败：" + mData.getMsg());
                    }


                }
            });
            userDeviceOfSceneTask.doExecute(sceneId);
        }


        //加载的时候寻找的是第一个场景
        if (data.size() != 0) {
            // The plug search starts with the first scene returned by the server; with no scenes
            // the runnable's scene id is not changed.
            int setSceneId = data.get(0).getSceneId();
            Log.e("runable11111", "setSceneId = " + setSceneId);
            FishApplication.getInstance().getFindPlugRunnable().setSceneId(setSceneId);
        }
        // The search and the plug list are handed to the application right after the requests are
        // started, without waiting for their replies.
        FishApplication.getInstance().startSearchPlug();
        FishApplication.getInstance().setScenePlugInfoFromNet(scenePlugInfo);

    }

    private DoubleClickExitHelper exitHelper;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Created on first key press and then used for every key, so all key handling, including
        // back, goes through this helper.
        if (exitHelper == null) {
            exitHelper = new DoubleClickExitHelper(this);
        }
        return exitHelper.onKeyDown(keyCode, event);
    }


    /** Set while the pages are told that the user's scenes changed. */
    private boolean mScenesChanged;

    /**
     * One FragmentBowl page per entry of tab; page position is the only link between a page and
     * its scene.
     */
    private class BowlAdapter extends FragmentPagerAdapter {

        public BowlAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new FragmentBowl is created for the position only. FragmentPagerAdapter keeps
            // fragments it has already created; after a scene change getItemPosition has them
            // rebuild their views, so each page reads its scene again.
            return FragmentBowl.newInstance(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE is returned only while mScenesChanged is set, which makes the pager
            // drop and rebuild its pages; at any other time pages are kept.
            return mScenesChanged ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public int getCount() {
            // Returns zero until setDataFromDB has filled tab, so an adapter created early shows
            // no pages.
            return tab == null ? 0 : tab.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Assumes position is below tab.size(), which holds as long as tab is only replaced
            // before notifyDataSetChanged.
            return tab.get(position);
        }


    }

    @Subscribe
    public void setFragment(FragNumberMsgEvent event) {

        // The position comes from the event unchecked; the pager itself limits it to the pages it
        // has.
        selectPosition = event.getPosition();
        mViewPager.setCurrentItem(selectPosition);
    }

    @Subscribe
    public void setSelectTab(SceneChengeEvent event) {
        if (mAdapter != null) {
            if (mAdapter.getCount() != 0) {
                // The flag is set only around notifyDataSetChanged, so only this refresh rebuilds
                // the pages; the pager then returns to the first scene.
                mScenesChanged = true;
                mAdapter.notifyDataSetChanged();
                mScenesChanged = false;
                mViewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * 插座信息被重置时提示，确认后不再提示
     */

    @Subscribe
    public void plugReseted(PlugResetEvent event) {

        // The dialog is shown again for each reset event until the user presses the confirm button
        // once.
        if (!flag) {

            showDialog = NoticeDialogUtil.showNoticeDialog(ActivityMain.this, "设备信息已变更，" +
                            "您的设备可能被重置，请确保设备工作正常的情况下，重新添加设备到对应场景内。",
                    "确定", new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // Set only from the button, so closing the dialog in another way lets
                            // the next reset event show it again.
                            flag = true;
                        }
                    });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering events to this destroyed
        // activity.
        BusHelper.getInstance().unregister(this);
    }
}
