/*
 * Main screen that shows the user's scenes as tabs over a ViewPager of FragmentBowl pages.
 * onCreate requests an EZOpenSDK access token and then fetches the scene list. A successful scene
 * list replaces the user's stored scenes and starts one device query per scene; each query's
 * callback caches plugs and cameras, creates the adapter on its first success and calls
 * setDataFromDB. setDataFromDB rebuilds the shared tab list from the database, and BowlAdapter
 * takes its count and titles from that list, so tabs change only after it runs. Otto bus events,
 * registered in onCreate and released in onDestroy, switch pages and show a device-reset notice.
 */
package com.dranovan.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.event.FragNumberMsgEvent;
import com.dranovan.android.event.PlugResetEvent;
import com.dranovan.android.event.SceneChengeEvent;
import com.dranovan.android.model.httpbean.AccessTokenBean;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UserDeviceOfSceneTask;
import com.dranovan.android.task.UserSceneGetTask;
import com.dranovan.android.task.network.GetAccessTokenTask;
import com.dranovan.android.ui.fragment.FragmentBowl;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.DoubleClickExitHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.widget.LongDistanceSwipeRefreshLayout;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.beta.Beta;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityMainOld extends BaseActivity {

	/**
	 * These view fields are filled by ButterKnife.bind through ActivityMainOld_ViewBinding, so
	 * they stay null until bind runs in onCreate.
	 */
	TabLayout mTabLayout;
	ViewPager mViewPager;
	TextView tvVoid;
	Button btnRefresh;
	TextView debug;
	LongDistanceSwipeRefreshLayout msrl;
	/**
	 * Created lazily in the first successful scene or device callback; while it is null,
	 * setDataFromDB only shows the empty-state views.
	 */
	BowlAdapter mAdapter;
	/**
	 * ActionBar
	 */
	private ActionBar actionBar;
	/**
	 * Scene names in stored order. BowlAdapter reads its count and titles from this list, and
	 * setDataFromDB swaps in a new list before each notifyDataSetChanged.
	 */
	public ArrayList<String> tab;
	/**
	 * 双击退出
	 */
	private DoubleClickExitHelper exitHelper;
	/**
	 * 当前选中的tab
	 */
	private int selectPosition;
	/**
	 * Scene owner for all database queries, taken from the launching intent or from the current
	 * account.
	 */
	private int userId;
	/**
	 * Device-reset notice, built on the first PlugResetEvent and reused for later ones.
	 */
	private Dialog showDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Beta.checkUpgrade();

		GetAccessTokenTask mGetAccessTokenTask = new GetAccessTokenTask(this);
		mGetAccessTokenTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<AccessTokenBean>>() {
			@Override
			public void onDataResult(DefaultHttpDataResult<AccessTokenBean> data) {
				LogUtils.d("获取萤石token  code = "+data.getCode());
				// Only a code ending in 000 counts as success; on any other code the SDK token is
				// left unchanged and the code is only logged.
				if (data.getCode().endsWith("000")){
					EZOpenSDK.getInstance().setAccessToken(data.getResult().getAccessToken());
				}
			}
		});
		mGetAccessTokenTask.doExecute();


		// The layout must be set before ButterKnife.bind, which looks the views up under the
		// window's decor view.
		setContentView(R.layout.activity_main_old);
		BusHelper.getInstance().register(this);
		// Java evaluates the default argument first, so getCurrentUser() is called even when the
		// intent carries userId.
		userId = getIntent().getIntExtra("userId", AccountManager.instance(this).getCurrentUser().getUserId());
		ButterKnife.bind(this);
		FishApplication.getInstance().initDevice();
		initActionBar();

		// The views touched by this fetch's callback are already bound at this point.
		getScenesDataFromNet();
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		msrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getScenesDataFromNet();
				// The spinner is cleared as soon as the request is started, not when its callback
				// arrives.
				msrl.setRefreshing(false);
			}
		});
		debug.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the tabs from the database on every resume, so scene changes made on other
		// screens appear on return; before the adapter exists this only shows the empty state.
		setDataFromDB();
	}


	private void setDataFromDB() {
		if (mAdapter == null){
			tvVoid.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.VISIBLE);
			return;
		}

		// Example: stored scenes named A and B give tab = [A, B], hide the empty state and show
		// two tabs after the notify; zero stored scenes show the empty state and zero tabs.
		tab = new ArrayList<>();
		List<UserSceneBean> sceneList = UserSceneHelper.queryAllSceneInfo(getContentResolver(), userId);
		LogUtils.d("setDataFromDB  sceneList = "+sceneList);
		if (sceneList.size() != 0) {
			for (int i = 0; i < sceneList.size(); i++) {
				tab.add(sceneList.get(i).getSceneName());
			}
			tvVoid.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.GONE);
		}else {
			tvVoid.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home id opens the user center, the same screen the custom back icon opens.
		if (id == android.R.id.home) {
			// 跳转到用户中心
			startActivity(new Intent(ActivityMainOld.this, ActivityUserCenter.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 重新联网获取场景数据
	 */
	public void refresh() {
        // Called by the refresh button through ActivityMainOld_ViewBinding; it starts the same
        // fetch as the swipe gesture.
        getScenesDataFromNet();
	}


	/**
	 * Fills the custom action bar view: the left icon opens the user center and the right button
	 * opens ActivitySceneList.
	 */
	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.actionbar_imgaction);

		ImageView backBtn = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back);
		backBtn.setImageResource(R.drawable.home);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMainOld.this, ActivityUserCenter.class));
			}
		});
		ImageButton action = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_action);
		action.setImageResource(R.drawable.add_scene);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMainOld.this, ActivitySceneList.class);
				startActivity(intent);
			}
		});
	}


	/**
	 * Desc:获取用户场景配置数据
	 */
	private void getScenesDataFromNet() {
		// Result handling: a CM0003 code, compared case-insensitively, clears the current user and
		// replaces this screen with login; other codes not ending in 0000 toast the server
		// message; success goes on to merge the scenes.
		UserSceneGetTask mUserScenesGetTask = new UserSceneGetTask(this);
		mUserScenesGetTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<UserSceneBean>>>() {
			@Override
			public void onDataResult(DefaultHttpDataResult<List<UserSceneBean>> mData) {
				if (mData.getCode().equalsIgnoreCase("CM0003")) {
					AccountManager.instance(ActivityMainOld.this).clearCurrentUser();
					startActivity(ActivityLogin.class);
					finish();
				} else {
					if (!mData.getCode().endsWith("0000")) {
						showToast("获取场景失败：" + mData.getMsg());
					} else {
						List<UserSceneBean> data = mData.getResult();
						LogUtils.d("联网获取场景信息返回 data = " + data);
						List<UserSceneBean> scenes = UserSceneHelper.queryAllSceneInfo(getContentResolver(), userId);
						LogUtils.e("数据库查询的场景信息返回 list = " + scenes + ",,,, userId = " + userId);
						// Nothing happens when both the network list and the stored list are
						// empty, so the screen keeps whatever it showed before.
						if ((data != null && data.size() != 0) || (scenes != null && scenes.size() != 0)) {
							if (data != null && data.size() != 0) {
								// Network scenes take precedence: the user's stored scenes are
								// deleted, then each network scene is written back with
								// updateSceneInfo.
								for (UserSceneBean userSceneBean : data) {
									scenes.remove(userSceneBean);
									//查询当前用户下已保存的该场景信息
									UserSceneBean query = UserSceneHelper.query(getContentResolver(),
											userSceneBean.getSceneId(), userId);
									LogUtils.d("data   userscenebean = " + userSceneBean + ";;;;; query = " + query);
									// Plug and gateway MACs come from the row that query finds for
									// this scene and user, or are set to empty strings when it
									// finds none, before the scene is written.
									if (query == null) {
										userSceneBean.setPlugMac("");
										userSceneBean.setGateWayMac("");
									} else {
										userSceneBean.setPlugMac(query.getPlugMac());
										userSceneBean.setGateWayMac(query.getGateWayMac());
									}
								}
								UserSceneHelper.delteAllScene(getContentResolver(), userId);
								for (UserSceneBean userSceneBean : data) {
									UserSceneHelper.updateSceneInfo(getContentResolver(), userSceneBean, userId);
								}
								// Device loading and adapter creation continue in
								// queryDeviceFromNet.
								queryDeviceFromNet(data);
							} else {
									// The network list is empty but stored scenes exist, so the
									// stored scenes are shown instead.
									showToast("获取场景信息失败\n加载本地数据...");
									// 实例化
									if (mAdapter == null) {
										mAdapter = new BowlAdapter(getSupportFragmentManager());
										// 设置Adapter
										mViewPager.setAdapter(mAdapter);
										// 关联ViewPager
										mTabLayout.setupWithViewPager(mViewPager);
								}
								setDataFromDB();
							}

						}
					}
			}
}
		});
		mUserScenesGetTask.doExecute();
	}

/**
 * Collects the plugs from every scene's device reply. It is reset on each queryDeviceFromNet call
 * and handed to FishApplication as the same instance the callbacks append to.
 */
private List<PlugBean> scenePlugInfo;
	/**
	 * Desc: 查询用户场景下的设备
	 */
	private void queryDeviceFromNet(List<UserSceneBean> data) {
		LogUtils.e("查询用户场景下的设备");
		final List<PlugBean> roundPlugInfo = new ArrayList<>();//保存不同场景下的设备列表
		scenePlugInfo = roundPlugInfo;
		// One UserDeviceOfSceneTask runs per scene. Each callback captures its own scene and
		// sceneId, so the replies can be handled in any order.
		for (int i = 0; i < data.size(); i++) {
			UserSceneBean scene = data.get(i);
			final int sceneId = scene.getSceneId();

			UserDeviceOfSceneTask mGetUserDeviceOfSceneTask = new UserDeviceOfSceneTask(this);
			mGetUserDeviceOfSceneTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<HashMap<Integer, ArrayList>>>() {
				@Override
				public void onDataResult(DefaultHttpDataResult<HashMap<Integer, ArrayList>> mData) {

					LogUtils.d("用户场景 =  "+ String.valueOf(scene)+"\n 下的设备 data = "+mData);

					// A failed reply only toasts for that scene; the other scenes still load.
					if (!mData.getCode().endsWith("000")) {
						showToast("获取场景：" + scene.getSceneName() + "下数据失败：" + mData.getMsg());
					} else {
						HashMap<Integer, ArrayList> result = mData.getResult();
						// The reply map is keyed by sceneId; element 0 of its list holds the plugs
						// and element 2 holds the cameras.
						ArrayList<List> lists = result.get(sceneId);
						List<PlugBean> plugBeans = lists.get(0);
						List<CameraBean> cameraBeens = lists.get(2);
						roundPlugInfo.addAll(plugBeans);

						// 清除当前场景下缓存的设备
						PlugCacheHelper.delete(getContentResolver(), sceneId);

						// Because the cache was cleared first, plugs no longer returned for this
						// scene drop out of the cache.
						if (plugBeans.size() != 0) {
							for (int i = 0; i < plugBeans.size(); i++) {
								PlugBean bean = plugBeans.get(i);
								PlugCacheHelper.updatePlugWithNetId(getContentResolver(), bean);
							}
						}

						for (CameraBean cameraBeen : cameraBeens) {
							UserCameraHelper.updateCamera(getContentResolver(), cameraBeen);
						}
						// 实例化
						if (mAdapter == null) {
							mAdapter = new BowlAdapter(getSupportFragmentManager());
							// 设置Adapter
							mViewPager.setAdapter(mAdapter);
							// 关联ViewPager
							mTabLayout.setupWithViewPager(mViewPager);
						}
						setDataFromDB();
					}
				}
			});
			mGetUserDeviceOfSceneTask.doExecute(sceneId);
		}

		// The plug search is pointed at the first network scene and then started; with an empty
		// list the scene id is left as it was, but the search still starts.
		if (data.size() != 0) {
			final int setSceneId = data.get(0).getSceneId();
			Log.e("runable11111", "setSceneId = " + setSceneId);
			FishApplication.getInstance().getFindPlugRunnable().setSceneId(setSceneId);
		}
		FishApplication.getInstance().startSearchPlug();//开启寻找设备模式
		FishApplication.getInstance().setScenePlugInfoFromNet(scenePlugInfo);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The helper is created on the first key press; every key event goes to it, and its result
		// decides whether the event is consumed.
		if (exitHelper == null) {
			exitHelper = new DoubleClickExitHelper(this);
		}
		return exitHelper.onKeyDown(keyCode, event);
	}


	//    切换到指定页
	@Subscribe
	public void setFragment(FragNumberMsgEvent msgEvent){
		// Stores the requested page and moves the pager to it.
		selectPosition = msgEvent.getPosition();
		mViewPager.setCurrentItem(selectPosition);
	}
	@Subscribe
	public void setSelectTab(SceneChengeEvent sceneChengeEvent){
		// Acts only once tabs exist: it refreshes the adapter and returns to the first page.
		if (mAdapter != null) {
			if (mAdapter.getCount() != 0) {
				mAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(0);
			}
		}
	}

	/**
	 * Builds one page per scene position. FragmentPagerAdapter calls getItem only for positions
	 * the FragmentManager does not already hold, so existing pages are kept across
	 * notifyDataSetChanged.
	 */
	private class BowlAdapter extends FragmentPagerAdapter {

		public BowlAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentBowl.newInstance(position);
		}

		@Override
		public int getCount() {
			// tab is null until the first setDataFromDB that runs with an adapter, so the pager
			// starts with no pages.
			if (tab == null) {
				return 0;
			}
			return tab.size();
		}


		@Override
		public CharSequence getPageTitle(int position) {
			return tab.get(position);
		}
	}
	@Subscribe
	public void plugReseted(PlugResetEvent event){
		// The dialog is created once and shown only when it is not already visible, so repeated
		// reset events never stack notices.
		if (showDialog == null){
		 showDialog = NoticeDialogUtil.showNoticeDialog(this, "设备信息已变更，您的设备可能被重置，请确保设备工作正常的情况下，重新添加设备到对应场景内。", "确定", new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			 }
		 });
		}
		if (!showDialog.isShowing()){
		showDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering events to a
		// destroyed activity.
		BusHelper.getInstance().unregister(this);
	}
}
