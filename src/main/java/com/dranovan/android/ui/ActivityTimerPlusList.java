/*
 * Shows, for one outlet of a smart plug, the list of timer clocks read from the device, and lets
 * the user add, edit, delete or enable and disable them. It also manages a delay setting and a
 * custom name for that outlet. onCreate checks the outlet index and the shared plug info, then
 * builds the action bar and the list view, and then starts the clock-list and delay queries. Task
 * callbacks write their results into realClocks and deferredNumber, and PlusClockAdapter draws
 * realClocks below the list headers. onActivityResult re-runs those queries when a child screen
 * returns. The header count, 2 or 3, tells the click handlers whether the delay header is showing.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.DefaultPlugDataResult;
import com.dranovan.android.model.plug.I8PlusClockRealBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.provider.PlugHubNameHelper;
import com.dranovan.android.task.GetHubDeferredTask;
import com.dranovan.android.task.GetI8PlusClockNumberTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.debug.PassThroughTask;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能描述</p>智能定时
 *
 */
public class ActivityTimerPlusList extends BaseActivity {
  /**
   * Request codes passed to startActivityForResult. onActivityResult switches on them to decide
   * what to reload.
   */
  private static final int SET_DEFERRED = 100;
  private static final int UPDATE_CLOCKINFO = 101;
  private static final int ADD_CLOCKINFO = 102;
  private static final int AQUARIUM_EXCLUSIVE = 103;
  private static final String I8PLUSCLOCKREALBEANLIST = "realClocks";
  private PlugBean mPlugBean;
  private ListView lvAllClocks;
  /**
   * Zero-based outlet index taken from the "index" extra. Device commands use index+1, written as
   * "0"+(index+1), so index 2 becomes "03".
   */
  private int currPlugHubIndex;
  /**
   * Day names, indexed 0 to 6 by the weekday-mask loop in bindData.
   */
  private String[] weeks = Config.WEEKS_1;
  private PlusClockAdapter mAdapter;
  /**
   * Stays null until the first successful fetch; getCount treats null as zero rows. Each
   * successful fetch replaces the whole list, and deleting a clock removes one entry by adapter
   * position.
   */
  private List<I8PlusClockRealBean> realClocks;
  private SwipeRefreshLayout srlRefreshClock;
  private TextView tvHubName;
  private List<String> hubNames;
  private TextView tvDeferredNumber;
  /**
   * Delay header row. It is attached only while the delay is non-zero, which raises the list's
   * header count from 2 to 3.
   */
  private View headerClock;
  /**
   * Delay in seconds, as last read from the device or cleared by the long-press reset. It is
   * passed to child screens as the "deferred" extra.
   */
  private int deferredNumber;
  private GetHubDeferredTask getHubDeferredTask;
  private TextView tvPageLable;
  private String name;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // -1 marks a missing extra. The activity finishes before setContentView, so the code after
    // this point can rely on a valid index and non-null plug info.
    currPlugHubIndex = getIntent().getIntExtra("index", -1);
    if (currPlugHubIndex == -1 || FishApplication.getInstance().getPlugInfo() == null) {
      showToast(getString(R.string.activity_err));
      finish();
      return;
    }
    setContentView(R.layout.activity_timer_plus_list);
    // initView must run before initData, because initData writes into tvHubName, the adapter and
    // the headers that initView creates.
    initActionBar();
    initView();
    initData();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // AQUARIUM_EXCLUSIVE and SET_DEFERRED reload whatever resultCode is returned. UPDATE_CLOCKINFO
    // and ADD_CLOCKINFO reload only on RESULT_OK.
    switch (requestCode) {
      case AQUARIUM_EXCLUSIVE:
        GetI8PlusClockNumberTask task = new GetI8PlusClockNumberTask(this, false);
        task.addDataCallback(new OnDataCallback<DefaultPlugDataResult<List<I8PlusClockRealBean>>>() {
          @Override
          public void onDataResult(DefaultPlugDataResult<List<I8PlusClockRealBean>> result) {
            if (result.getCode() == 0) {
              List<I8PlusClockRealBean> realBeans = result.getResult();
              if (realBeans != null) {
                // An empty list replaces the old one, so clocks deleted elsewhere do not stay
                // visible.
                realClocks = realBeans;
              }
            } else {
              showToast(getString(R.string.activity_clock_list_get_fail));
            }
            // Runs on failure too, so the list redraws whatever realClocks still holds.
            mAdapter.notifyDataSetChanged();
          }
        });
        // The clock query takes the MAC and the zero-based index as a decimal string. The delay
        // query below instead takes "0"+(index+1).
        task.doExecute(mPlugBean.getMac(), "" + currPlugHubIndex);
        getHubDeferredTask = new GetHubDeferredTask(this);
        getHubDeferredTask.setProgressDialog(true, getString(R.string.task_do));
        getHubDeferredTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
          @Override
          public void onDataResult(PassThroughBean passThroughBean) {
            if (passThroughBean != null && passThroughBean.getCode() == 0) {
              String responseData = passThroughBean.getData();
              // Picks the single character eleventh from the end of the reply and compares it with
              // the 1-based outlet digit. For index 0 it must be "1"; any other reply is only
              // logged.
              String res = responseData.substring(responseData.length() - 11, responseData.length() - 10);
              if (res.equals("" + (currPlugHubIndex + 1))) {
                // 最后 4 字节为小端序的延时秒数
                String s = passThroughBean.getData().substring(passThroughBean.getData().length() - 8);
                String a = s.substring(6);
                String b = s.substring(4,6);
                String c = s.substring(2,4);
                String d = s.substring(0,2);
                // Worked example: s = "2C010000" gives a = "00", b = "00", c = "01", d = "2C", so
                // f = "0000012C", which parses to 300 seconds.
                String f = a+b+c+d;
                int i = Integer.parseInt(f, 16);
                // Two headers means only the name and customization rows are present. The delay
                // header is added for a non-zero value and removed for zero, so it never appears
                // twice.
                if(i!= 0 && lvAllClocks.getHeaderViewsCount()==2){
                  lvAllClocks.addHeaderView(headerClock);
                }else if(i == 0 && lvAllClocks.getHeaderViewsCount()==3){
                  lvAllClocks.removeHeaderView(headerClock);
                }
                deferredNumber = i;
                tvDeferredNumber.setText(ActivityTimerPlusList.this.getString(R.string.n_second,i));
                LogUtils.d("i = " + i);
              }
              LogUtils.d("res = " + res);
            }
          }
        });
        // The outlet is sent as a two-character string, e.g. "01" for index 0, along with the plug
        // MAC.
        getHubDeferredTask.doExecute("0" + (currPlugHubIndex + 1), mPlugBean.getMac());
        break;
      case UPDATE_CLOCKINFO:
      case ADD_CLOCKINFO:
        // Add and edit screens trigger a reload only when they report RESULT_OK; a cancelled
        // screen leaves the list as it is.
        if (resultCode == RESULT_OK) {
          GetI8PlusClockNumberTask task1 = new GetI8PlusClockNumberTask(this, false);
          task1.addDataCallback(new OnDataCallback<DefaultPlugDataResult<List<I8PlusClockRealBean>>>() {
            @Override
            public void onDataResult(DefaultPlugDataResult<List<I8PlusClockRealBean>> result) {
              if (result.getCode() == 0) {
                List<I8PlusClockRealBean> realBeans = result.getResult();
                if (realBeans != null) {
                  realClocks = realBeans;
                }
              } else {
                showToast(getString(R.string.activity_clock_list_get_fail));
              }
              mAdapter.notifyDataSetChanged();
            }
          });
          task1.doExecute(mPlugBean.getMac(), "" + currPlugHubIndex);
        }
        break;
      case SET_DEFERRED:
        // Same reply parsing as the AQUARIUM_EXCLUSIVE branch, but no progress dialog is set on
        // this task.
        getHubDeferredTask = new GetHubDeferredTask(this);
        getHubDeferredTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
          @Override
          public void onDataResult(PassThroughBean passThroughBean) {
            if (passThroughBean != null && passThroughBean.getCode() == 0) {
              String responseData = passThroughBean.getData();
              String res = responseData.substring(responseData.length() - 11, responseData.length() - 10);
              if (res.equals("" + (currPlugHubIndex + 1))) {
                String s = passThroughBean.getData().substring(passThroughBean.getData().length() - 8);
                String a = s.substring(6);
                String b = s.substring(4,6);
                String c = s.substring(2,4);
                String d = s.substring(0,2);
                String f = a+b+c+d;
                int i = Integer.parseInt(f, 16);
                if(i!= 0 && lvAllClocks.getHeaderViewsCount()==2){
                  lvAllClocks.addHeaderView(headerClock);
                }else if(i == 0 && lvAllClocks.getHeaderViewsCount()==3){
                  lvAllClocks.removeHeaderView(headerClock);
                }
                deferredNumber = i;
                tvDeferredNumber.setText(ActivityTimerPlusList.this.getString(R.string.n_second,i));
                LogUtils.d("i = " + i);
              }
              LogUtils.d("res = " + res);
            }
          }
        });
        getHubDeferredTask.doExecute("0" + (currPlugHubIndex + 1), mPlugBean.getMac());
        break;
    }
  }
  
  /**
   * Fills the custom action bar. The action text opens the clock editor with ADD_CLOCKINFO and
   * only the outlet index, and the back view finishes this activity.
   */
  private void initActionBar() {
    ActionBar bar = getSupportActionBar();
    bar.setCustomView(R.layout.actionbar_textaction);
    bar.setDisplayHomeAsUpEnabled(false);
    View view = bar.getCustomView();
    TextView tvAction = (TextView) view.findViewById(R.id.actionbar_action);
    tvAction.setText(getString(R.string.activity_plug_clock_add_title));
    tvAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", currPlugHubIndex);
        startActivityForResult(ADD_CLOCKINFO, bundle, ActivityTimerPlusSetting2.class);
      }
    });
    View viewBack = view.findViewById(R.id.actionbar_back);
    viewBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ActivityTimerPlusList.this.finish();
      }
    });
    
    TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
    tvTitle.setText(R.string.activity_timer_plus_list);
  }
  
  /**
   * Wires pull-to-refresh and builds the list headers, adapter, tap handler and long-press
   * handler. Header positions fixed here are relied on by both handlers.
   */
  private void initView() {
    srlRefreshClock = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_clock);
    srlRefreshClock.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        GetI8PlusClockNumberTask getI8PlusClockNumberTask = new GetI8PlusClockNumberTask(ActivityTimerPlusList.this, false);
        getI8PlusClockNumberTask.addDataCallback(new OnDataCallback<DefaultPlugDataResult<List<I8PlusClockRealBean>>>() {
          @Override
          public void onDataResult(DefaultPlugDataResult<List<I8PlusClockRealBean>> result) {
            LogUtils.d("获取定时列表   data = " + result);
            // The spinner is stopped before the result is checked, so it stops on failure as well.
            srlRefreshClock.setRefreshing(false);
            if (result.getCode() == 0) {
              List<I8PlusClockRealBean> realBeans = result.getResult();
              if (realBeans != null) {
                realClocks = realBeans;
              }
            } else {
              showToast(getString(R.string.task_plug_clocks_query_fail));
            }
            mAdapter.notifyDataSetChanged();
          }
        });
        getI8PlusClockNumberTask.doExecute(mPlugBean.getMac(), "" + currPlugHubIndex);
      }
    });
    lvAllClocks = (ListView) findViewById(R.id.lv_al_clocks);
    View headerHubName = ActivityTimerPlusList.this.getLayoutInflater().inflate(R.layout.list_header_timer_hub_name, null);
    tvHubName = (TextView) headerHubName.findViewById(R.id.tv_hub_name);
    //定制清单
    View headerCustumizationClock = ActivityTimerPlusList.this.getLayoutInflater().inflate(R.layout.list_header_customization_timer, null);
    //延时设置
    headerClock = ActivityTimerPlusList.this.getLayoutInflater().inflate(R.layout.list_header_deferred, null);
    tvDeferredNumber = (TextView) headerClock.findViewById(R.id.tv_deferred_number);
    // Adding order fixes position 0 as the outlet name and position 1 as the customization entry.
    // A later delay header lands at position 2.
    lvAllClocks.addHeaderView(headerHubName);
    lvAllClocks.addHeaderView(headerCustumizationClock);
    mAdapter = new PlusClockAdapter();
    lvAllClocks.setAdapter(mAdapter);
    lvAllClocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", currPlugHubIndex);
        // Positions count the headers, so the clock index is position minus the header count. With
        // 3 headers, position 4 maps to realClocks.get(1).
        int numHeader = lvAllClocks.getHeaderViewsCount();
        if (position >= numHeader) {
          bundle.putParcelable("clockInfo", realClocks.get(position - numHeader));
          startActivityForResult(UPDATE_CLOCKINFO, bundle, ActivityTimerPlusSetting2.class);
        } else if (position == 0) {
          showNameChangeNotifation();
        } else if (position == 1) {
          bundle.putInt("deferred",deferredNumber);
          startActivityForResult(AQUARIUM_EXCLUSIVE, bundle, ActivityCustomizationClock.class);
        } else if (numHeader==3 && position == 2) {
          bundle.putInt("deferred",deferredNumber);
          startActivityForResult(SET_DEFERRED, bundle, ActivityClockDeferred.class);
        }
      }
    });
    
    lvAllClocks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Same header arithmetic as the tap handler: positions at or past the header count are
        // clocks, and position 2 with three headers is the delay row.
        int numHeader = lvAllClocks.getHeaderViewsCount();
        if (position >= numHeader) {
          final int mPosition = position - numHeader;
          DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          };
          // Each delete request goes through BLNetworkHelper.passThrough, which returns its reply
          // directly rather than through a task callback. The row is removed only when the reply
          // ends in "FFFF".
          DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              I8PlusClockRealBean bean = realClocks.get(mPosition);
              int clockType = bean.getClockType();

              // Open-only clocks delete by openId and close-only clocks by closeId. On/off clocks
              // delete the open id first, and the close id only after the first delete reports
              // "FFFF".
              if (clockType == I8PlusClockRealBean.CLOCK_OPEN) {//开定时
                String openId = bean.getOpenId();
                LogUtils.d("删除 定时openId = " + openId);
                // The command is the fixed prefix, then the clock id, then fixed padding; only the
                // id changes between clocks.
                PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + openId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", mPlugBean.getMac());
                if (passThroughBean.getCode() == 0) {
                  String subData = passThroughBean.getData().substring(passThroughBean.getData().length() - 4);
                  if (subData.equalsIgnoreCase("FFFF")) {
                    showToast(getString(R.string.task_did_success));
                    // Removing from realClocks and then notifying keeps adapter positions in step
                    // with the list.
                    realClocks.remove(mPosition);
                    mAdapter.notifyDataSetChanged();
                  }
                }
              } else if (clockType == I8PlusClockRealBean.CLOCK_CLOSE) {//关定时
                String closeId = bean.getCloseId();
                LogUtils.d("删除 定时closeId = " + closeId);
                PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + closeId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", mPlugBean.getMac());
                if (passThroughBean.getCode() == 0) {
                  String subData = passThroughBean.getData().substring(passThroughBean.getData().length() - 4);
                  if (subData.equalsIgnoreCase("FFFF")) {
                    showToast(getString(R.string.task_did_success));
                    realClocks.remove(mPosition);
                    mAdapter.notifyDataSetChanged();
                  }
                }
              } else if (clockType == I8PlusClockRealBean.CLOCK_NORMAL) {//开关定时
                String openId = bean.getOpenId();
                LogUtils.d("删除 定时openId = " + openId);
                PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + openId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", mPlugBean.getMac());
                if (passThroughBean.getCode() == 0) {
                  String subData = passThroughBean.getData().substring(passThroughBean.getData().length() - 4);
                  if (subData.equalsIgnoreCase("FFFF")) {
                    String closeId = bean.getCloseId();
                    LogUtils.d("删除 定时closeId = " + closeId);
                    PassThroughBean passThroughBean2 = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + closeId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", mPlugBean.getMac());
                    // This second reply is checked for null and for null data before its tail is
                    // read. The list entry is dropped only when both deletes succeed.
                    if (passThroughBean2 != null && passThroughBean2.getCode() == 0 && passThroughBean2.getData() != null) {
                      String subData2 = passThroughBean2.getData().substring(passThroughBean2.getData().length() - 4);
                      if (subData2.equalsIgnoreCase("FFFF")) {
                        showToast(getString(R.string.task_did_success));
                        realClocks.remove(mPosition);
                        mAdapter.notifyDataSetChanged();
                      }
                    }
                  }
                }
              }
            }
          };
          NoticeDialogUtil.showNoticeDialog(ActivityTimerPlusList.this
              , getString(R.string.notice_title_plug_clock_delete)
              , getString(R.string.notice_cancel), cancelListener
              , getString(R.string.notice_ok), okListener);
          
        } else if (position == 2 && numHeader==3 ) {
          DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          };
          DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Outlet number in two-character form, e.g. "02" for index 1, appended to the fixed
              // command.
              String hub = "0" + (currPlugHubIndex+1);
              String s = "A5 A5 5A 5A AA AA 02 0B 04 00 00 00 0A" + hub;
              PassThroughTask passThroughTask = new PassThroughTask(ActivityTimerPlusList.this, true, getString(R.string.task_setting));
              passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
                @Override
                public void onDataResult(PassThroughBean passThroughBean) {
                  // Success requires code 0, non-empty data and data not ending in "00". The local
                  // state is then cleared and the header removed without querying the device
                  // again.
                  if(passThroughBean.getCode()==0 && !TextUtils.isEmpty(passThroughBean.getData()) && !passThroughBean.getData().endsWith("00")){
                    showToast(getString(R.string.task_set_success));
                    deferredNumber=0;
                    lvAllClocks.removeHeaderView(headerClock);
                  }else {
                    showDebugToast("设置失败  data = " + passThroughBean);
                    showToast(getString(R.string.task_set_fail));
                  }
                }
              });
              passThroughTask.doExecute(s);
            }
          };
          NoticeDialogUtil.showNoticeDialog(ActivityTimerPlusList.this
              , getString(R.string.notice_title_plug_clock_deferred_delete)
              , getString(R.string.notice_cancel), cancelListener
              , getString(R.string.notice_ok), okListener);
        }
        // Returns true for every long press, so the list does not also deliver a normal click for
        // it.
        return true;
      }
    });
  }
  
  /**
   * Loads the outlet name from the provider, then starts the clock-list query and the delay query.
   * Their callbacks update separate state.
   */
  private void initData() {
    mPlugBean = FishApplication.getInstance().getPlugInfo();
    // Names are keyed by plug MAC. bindData later reads them by hub bit index, from 0 to 5.
    hubNames = PlugHubNameHelper.queryHubNames(getContentResolver(), mPlugBean.getMac());
    LogUtils.d("hubNames = " + hubNames + "\n"
        + " currPlugHubIndex = " + currPlugHubIndex);
    //显示灯名
    if (hubNames != null && hubNames.size() > currPlugHubIndex) {
      tvHubName.setText(hubNames.get(currPlugHubIndex));
    }
    
    GetI8PlusClockNumberTask task = new GetI8PlusClockNumberTask(this,true);
    task.addDataCallback(new OnDataCallback<DefaultPlugDataResult<List<I8PlusClockRealBean>>>() {
      @Override
      public void onDataResult(DefaultPlugDataResult<List<I8PlusClockRealBean>> defaultPlugDataResult) {
        LogUtils.d("获取定时列表   data = " + defaultPlugDataResult);
        if (defaultPlugDataResult.getCode() == 0) {
          List<I8PlusClockRealBean> realBeans = defaultPlugDataResult.getResult();
          if (realBeans != null) {
            realClocks = realBeans;
          }
        } else {
          showToast(getString(R.string.task_plug_clocks_query_fail));
        }
        mAdapter.notifyDataSetChanged();
      }
    });
    task.doExecute(mPlugBean.getMac(), "" + currPlugHubIndex);
    getDeferredClock();
  }

  /**
   * Reads the outlet's delay when the screen opens. Unlike onActivityResult, it also checks a
   * four-character marker before the value and shows a failure toast when the reply does not
   * match.
   */
  private void getDeferredClock() {
    // This local task shadows the field of the same name; the field is left untouched here.
    GetHubDeferredTask getHubDeferredTask = new GetHubDeferredTask(this);
    getHubDeferredTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
      @Override
      public void onDataResult(PassThroughBean passThroughBean) {
        LogUtils.d("查询延时定时   data = " + passThroughBean);
        if(passThroughBean != null && passThroughBean.getCode()==0 && passThroughBean.getData() != null){
          String data = passThroughBean.getData();
          // Expects "070" plus the 1-based digit ten chars before the end, e.g. "0701" for index
          // 0. A mismatch is reported as a failed read.
          if(data.substring(data.length()-14,data.length()-10).equals("070"+(currPlugHubIndex+1))){
            String res = data.substring(data.length() - 11, data.length() - 10);
            if (res.equals("" + (currPlugHubIndex + 1))) {
              String s = passThroughBean.getData().substring(passThroughBean.getData().length() - 8);
              String a = s.substring(6);
              String b = s.substring(4, 6);
              String c = s.substring(2, 4);
              String d = s.substring(0, 2);
              String f = a + b + c + d;
              int i = Integer.parseInt(f, 16);
              deferredNumber = i;
              // Removing before adding keeps at most one delay header, even if it was already
              // attached.
              if(deferredNumber!=0){
                lvAllClocks.removeHeaderView(headerClock);
                lvAllClocks.addHeaderView(headerClock);
              }else {
                lvAllClocks.removeHeaderView(headerClock);
              }
              // The "秒" suffix is appended directly here, while the reply handlers in
              // onActivityResult use the n_second string resource.
              tvDeferredNumber.setText(deferredNumber+"秒");
              mAdapter.notifyDataSetChanged();
              LogUtils.e("deferredNumber = " + deferredNumber);
            }
            LogUtils.e("res = " + res);
          }else {
            showToast(getString(R.string.activity_plug_clock_deferred_get_fail));
          }
        }else {
          showToast(getString(R.string.activity_plug_clock_deferred_get_fail));
        }
      }
    });
    getHubDeferredTask.doExecute("0" + (currPlugHubIndex + 1),mPlugBean.getMac());
  }
  
  /**
   * 修改灯名
   */
  private void showNameChangeNotifation() {
    // The dialog text starts out as the current header text, so confirming without edits rebuilds
    // the name from it.
    View et_dialog = LayoutInflater.from(this).inflate(R.layout.et_dialog,null);
    TextView tv_msg = (TextView) et_dialog.findViewById(R.id.tv_msg);
    final EditText et = (EditText) et_dialog.findViewById(R.id.et);
    et.setText(tvHubName.getText());
    tv_msg.setText(getString(R.string.notice_title_hub_name));
    et.setHint(getString(R.string.notice_msg_hub_name_hint));
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    };
    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Names get an "S<n> : " prefix unless their first two chars already equal "S<n>" ignoring
        // case. For index 0, "Light" becomes "S1 : Light", "s1 lamp" stays as it is, "A" becomes
        // "S1 : A" and empty becomes "S1".
        name = et.getText().toString();
        if(!TextUtils.isEmpty(name)){
          if(name.length()>=2){
            if(!name.substring(0,2).equalsIgnoreCase("S"+(currPlugHubIndex+1))){
              name =  "S"+(currPlugHubIndex+1) + " : " + name;
            }
          }else {
            name =  "S"+(currPlugHubIndex+1) + " : " + name;
          }
        }else {
          name =  "S"+(currPlugHubIndex+1);
        }
        // The new name goes into this activity's own result intent, so the caller receives it
        // after finish. Here only the header text is changed.
        Intent intent = getIntent();
        intent.putExtra("name",name);
        setResult(RESULT_OK,intent);
        tvHubName.setText(name);
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(et_dialog)
        .setNegativeButton(getString(R.string.notice_cancel), cancelListener)
        .setPositiveButton(getString(R.string.notice_ok), okListener);
    builder.show();
  }

  /**
   * Row count comes straight from realClocks. getItem and getItemId return placeholders, and the
   * click handlers read realClocks themselves.
   */
  class PlusClockAdapter extends BaseAdapter {
    
    @Override
    public int getCount() {
      return realClocks == null ? 0 : realClocks.size();
    }
    
    @Override
    public Object getItem(int position) {
      return null;
    }
    
    @Override
    public long getItemId(int position) {
      return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final ViewHolder holder;
      // A recycled row keeps its looked-up child views in the tag, so findViewById runs only when
      // a row view is first inflated.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(ActivityTimerPlusList.this).inflate(R.layout.clock_list_item, parent, false);
        holder.rlClock = (RelativeLayout) convertView.findViewById(R.id.rl_clock);
        holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        holder.llClockAction2 = (LinearLayout) convertView.findViewById(R.id.ll_clock_action_2);
        holder.tvClockActionTime1 = (TextView) convertView.findViewById(R.id.tv_clock_action_time_1);
        holder.tvClockActionTime2 = (TextView) convertView.findViewById(R.id.tv_clock_action_time_2);
        holder.tvCycleNumber = (TextView) convertView.findViewById(R.id.tv_cycle_number);
        holder.ivLink = (ImageView) convertView.findViewById(R.id.iv_link);
        holder.tvClockActionType = (TextView) convertView.findViewById(R.id.tv_clock_action_type);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // The listener is set again on every bind, so a recycled row toggles the clock it currently
      // shows, not one from an earlier position.
      final I8PlusClockRealBean bean = realClocks.get(position);
      holder.checkbox.setOnClickListener( v -> {
          String enabled = bean.getEnabled();
          // "00" means disabled. The command carries the opposite of the current state: "00" when
          // enabled, "01" when disabled.
          boolean isEnabled = !enabled.equals("00");
          String enabled1 = isEnabled ? "00" : "01";
          String openId = bean.getOpenId();
          String closeId = bean.getCloseId();
          // An "ff" id is replaced by the other one, so both id slots carry a real id. For
          // example, openId "ff" and closeId "03" both become "03".
          if(openId.equals("ff"))
            openId = closeId;
          if(closeId.equals("ff"))
            closeId = openId;
          String s = "A5A55A5AAAAA020BNNNN00000B" + openId + closeId + enabled1;
          PassThroughTask passThroughTask = new PassThroughTask(ActivityTimerPlusList.this, ActivityTimerPlusList.this.getString(R.string.task_setting));
          passThroughTask.addDataCallback(results -> {
            if(results.getCode() == 0 && results.getData() != null){
              String data = results.getData();
              // Success means the last two hex chars are "aa", ignoring case; the bean and the
              // checkbox then take the new state. Otherwise the checkbox is set back to the old
              // state, undoing the toggle the CheckBox made on tap.
              if((data.substring(data.length()-2)).equalsIgnoreCase("aa")){
                showToast(getString(R.string.task_did_success));
                bean.setEnabled(isEnabled?"00":"01");
                holder.checkbox.setChecked(!isEnabled);
              }else {
                showToast(getString(R.string.task_did_fail));
                holder.checkbox.setChecked(isEnabled);
              }
            }else {
              showToast(getString(R.string.task_did_fail));
              holder.checkbox.setChecked(isEnabled);
            }
          });
          passThroughTask.doExecute(s);
        });
      
      bindData(holder, position);
      return convertView;
    }
    
    /**
     * Fills one row from realClocks.get(position): hub-link icon, time text by clock type, repeat
     * text by loop type, and the enabled checkbox.
     */
    private void bindData(ViewHolder holder, int position) {
      I8PlusClockRealBean realBean = realClocks.get(position);
      int clockType = realBean.getClockType();
      String loopType = realBean.getLoopType();
      String h = realBean.getHubs();
      String time1 = realBean.getOpenHopeTime();
      String time2 = realBean.getCloseHopeTime();
      String cycle = realBean.getCycle();
      String enabled = realBean.getEnabled();
      final List h_hubs = new ArrayList<String>();
      // Padding with seven zeros makes the bits available even for small values. For example,
      // "05" gives "...0000101" and then rH "0000101": six hub bits after one leading "0".
      String mH = "0000000"+Integer.toBinaryString(Integer.parseInt(h, 16));
      String rH = mH.substring(mH.length()-7);
      // split("") yields one string per character (no leading ""), so i goes from 6 down to 0,
      // index 0 being the leading "0". The hub name is looked up as hubNames.get(6-i).
      for (int i = rH.split("").length-1; i >= rH.split("").length - 7; i--) {
        if(rH.split("")[i].equals("1")){
          // Example: h = "03" gives rH "0000011". The loop finds '1' at i = 6 and i = 5 and adds
          // hubNames.get(0) and hubNames.get(1), so the lowest bit maps to the first name.
          h_hubs.add(hubNames.get(6-i));
        }
      }
      LogUtils.d("h = "+h + "\n"+"hubs = "+h_hubs );
      // The link icon shows only when the clock covers two or more hubs.
      if(h_hubs.size()>1){
        holder.ivLink.setVisibility(View.VISIBLE);
      }else {
        holder.ivLink.setVisibility(View.GONE);
      }
      String moreTimeString = null;
      // On/off clocks show both times and a combined date. Open-only and close-only clocks hide
      // the second time view and show just their own date.
      if (clockType == I8PlusClockRealBean.CLOCK_NORMAL) {//开关定时
        holder.tvClockActionTime2.setVisibility(View.VISIBLE);
        holder.tvClockActionType.setText(getString(R.string.activity_clock_describe_open_time));
        String openDate = realBean.getOpenHopeYear() + "-" + realBean.getOpenHopeMonth() + "-" + realBean.getOpenHopeDay();
        String closeDate = realBean.getCloseHopeYear() + "-" + realBean.getCloseHopeMonth() + "-" + realBean.getCloseHopeDay();
         // When both dates are equal the date is shown once. Otherwise each date is followed by
         // its open or close label.
         moreTimeString = openDate.equals(closeDate) ? openDate : (openDate + getString(R.string.hub_open) + closeDate + getString(R.string.hub_close));
        holder.tvClockActionTime1.setText(time1);
        holder.tvClockActionTime2.setText(" - "+time2);
      } else if (clockType == I8PlusClockRealBean.CLOCK_OPEN) {//开灯
        moreTimeString = realBean.getOpenHopeYear() + "-" + realBean.getOpenHopeMonth() + "-" + realBean.getOpenHopeDay();
        holder.tvClockActionTime2.setVisibility(View.GONE);
        holder.tvClockActionType.setText(getString(R.string.activity_clock_action_open));
        holder.tvClockActionTime1.setText(time1);
      } else if (clockType == I8PlusClockRealBean.CLOCK_CLOSE) {//关灯
        moreTimeString = realBean.getCloseHopeYear() + "-" + realBean.getCloseHopeMonth() + "-" + realBean.getCloseHopeDay();
        holder.tvClockActionTime2.setVisibility(View.GONE);
        holder.tvClockActionType.setText(getString(R.string.activity_clock_action_close));
        // Close-only clocks put the close time into the first time view.
        holder.tvClockActionTime1.setText(time2);
      }
      String cycleString = "";
      // "02" shows the single date, "07" a weekday list and "05" an hour interval. For any other
      // value tvCycleNumber keeps whatever text the recycled row last held.
      switch (loopType) {
        case "02":
          holder.tvCycleNumber.setText(moreTimeString);
          break;
        case "07":
          // Only the first byte of cycle is used as the weekday mask. 127 means all seven low bits
          // are set, so it is shown as every day.
          int i = Integer.parseInt(cycle.substring(0,2), 16);
          if(i==127){
            cycleString = ActivityTimerPlusList.this.getString(R.string.everyday);
          }else {
            // Example: i = 5 gives "101", so s = "0000000101" and trueS = "00000101". Bits at j =
            // 7 and j = 5 add weeks[0] and weeks[2].
            String s = "0000000"+Integer.toBinaryString(i);
            String trueS = s.substring(s.length()-8);
            // trueS has a leading "0" and 7 day bits, so j goes from 7 down to 0; each set bit
            // maps to weeks[7-j], and the names are joined with "、".
            for (int j = trueS.split("").length-1; j >= trueS.split("").length - 8; j--) {
              if(trueS.split("")[j].equals("1")){
                cycleString+=weeks[7-j]+"、";
              }
            }
          }
          // Removes the separator left after the last day name. An empty mask leaves an empty
          // string.
          if(cycleString.endsWith("、")){
            cycleString = cycleString.substring(0,cycleString.length()-1);
          }
          holder.tvCycleNumber.setText(cycleString);
          break;
        case "05":
          // Same byte reversal as the delay reply: cycle "18000000" becomes "00000018", which is
          // 24 hours.
          String cycle1 = cycle.substring(6);
          String cycle2 = cycle.substring(4,6);
          String cycle3 = cycle.substring(2,4);
          String cycle4 = cycle.substring(0,2);
          String cycle5 = cycle1+cycle2+cycle3+cycle4;
          int hour = Integer.parseInt(cycle5, 16);
          holder.tvCycleNumber.setText(ActivityTimerPlusList.this.getString(R.string.plug_clock_cycle_hour,hour));
          break;
      }
      // Only "01" checks the box; every other value leaves it unchecked.
      if (enabled.equals("01")) {
        holder.checkbox.setChecked(true);
      } else {
        holder.checkbox.setChecked(false);
      }
    }
  }

  /**
   * Child views of one clock row, looked up once per inflated row and reused through the view's
   * tag.
   */
  class ViewHolder {
    LinearLayout llClockAction2;
    RelativeLayout rlClock;
    TextView tvClockActionType;
    TextView tvClockActionTime1;
    TextView tvClockActionTime2;
    TextView tvCycleNumber;
    CheckBox checkbox;
    ImageView ivLink;
  }
}
