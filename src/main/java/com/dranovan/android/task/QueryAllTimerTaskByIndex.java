/*
 * Asks a plug device, named by the first task parameter, for its whole timer table, parses the
 * reply, and keeps only the one-shot timers and repeating periods that belong to one outlet.
 * runInBackground builds the query bytes with ModuleTimerParse and sends them through
 * BLNetworkHelper's pass-through. It then stores the result code, message, totals and filtered
 * lists in fields. onTaskResult reads those fields and passes them to the callback set by
 * addTimerDataCallback, so the callback must be registered before the task finishes or the data
 * goes nowhere.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.norvidor.datapassthroughtimerparse.AllTimerListResult;
import com.norvidor.datapassthroughtimerparse.ModuleTimerParse;
import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.norvidor.datapassthroughtimerparse.TimerInfo;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.dranovan.android.utils.ArrayUtil;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryAllTimerTaskByIndex extends BaseLoadingTask<String, Void> {
    public interface OnTimerDataCallback {
        public void onTimerCallback(int resultCode, String resultMsg, int periodTotal, List<PeriodInfo> periodList,
                                         int timerTotal, List<TimerInfo> timerList);
    }

    private OnTimerDataCallback dataCallback;
    /**
     * Outlet whose entries are kept: an entry belongs to it when its onOrOff code is 2*index or
     * 2*index+1.
     */
    private int                 mPlugIndex;
    private int                 resultCode;
    private String              resultMsg;
    /**
     * Both totals count every parsed entry across all outlets, taken before filtering, so
     * totalPeriod can be larger than periodList.size().
     */
    private int                 totalPeriod;
    private int                 totalTimer;

    /**
     * Stay null when the request fails or gets no reply; only the success branch creates them.
     */
    private List<PeriodInfo>    periodList;
    private List<TimerInfo>     timerList;

    public QueryAllTimerTaskByIndex(Context context, int plugIndex) {
        super(context);
        mPlugIndex = plugIndex;
        setProgressDialog(true, null);
    }

    @Override
    protected Void runInBackground(List<String> params) {

        ModuleTimerParse timerParse = ModuleTimerParse.getInstance();
        byte[] queryTimerBytes = timerParse.queryAllTimerList();
        // params.get(0) identifies the target device, so an empty parameter list throws here; the
        // call does network I/O and belongs on the background thread.
        TimerDataResultEntity resultEntity = BLNetworkHelper.getInstance().timerPassThrough(queryTimerBytes, params.get(0));
        // No reply at all is reported with code -100 and a fixed message, and the lists and totals
        // are left at null and 0.
        if( resultEntity == null ) {
            resultCode = -100;
            resultMsg = "网络延迟，请检查网络或重试。";
        } else {
            if( resultEntity.isOk() ) {
                resultCode = resultEntity.getCode();
                resultMsg = resultEntity.getMsg();
                AllTimerListResult allTimerListResult;
                byte[] queryTimerResp = resultEntity.getData();
                allTimerListResult = timerParse.parseAllTimerList(queryTimerResp, 10);
                List<PeriodInfo> periods = new ArrayList<PeriodInfo>();
                List<TimerInfo> timers = new ArrayList<TimerInfo>();
                // A null parse result leaves both working lists empty, so the callback gets empty
                // lists and zero totals while still carrying the device's success code.
                if( allTimerListResult != null ) {
                    List<PeriodInfo> periodInfos = allTimerListResult.getPeriodList();
                    ArrayList<TimerInfo> timerInfos = allTimerListResult.getTimerList();
                    if( !ArrayUtil.isEmpty(timerInfos) ) {
                        timers.addAll(timerInfos);
                    }
                    if( !ArrayUtil.isEmpty(periodInfos) ) {
                        LogUtils.d("Plug timer size : " + periodInfos.size());
                        for( PeriodInfo info : periodInfos ) {
                            periods.add(info);
                            // rotate the week array left by one day
                            int[] weeks = info.getWeek();
                            // Only arrays of exactly seven entries are rotated; {a,b,c,d,e,f,g}
                            // becomes {b,c,d,e,f,g,a}, and any other shape is written back
                            // unchanged.
                            if( weeks != null && 7 == weeks.length ) {
                                int tmp = weeks[0];
                                for( int i = 0; i <= 5; i++ ) {
                                    weeks[i] = weeks[i + 1];
                                }
                                weeks[6] = tmp;
                            }
                            // Writing the array back means the stored entry carries the rotated
                            // days even if getWeek returned a copy.
                            info.setWeek(weeks);
                            LogUtils.d(String.format("Index : %d, describe : %d, isOn : %d, hour : %d, minute : %d, week : %s",
                                    info.getIndex(), info.getOnOrOff(), info.getEnable(),
                                    info.getHour(), info.getMinute(), StringUtil.intArrToString(info.getWeek())));
                        }
                    }
                }
                totalPeriod = periods.size();
                totalTimer = timers.size();
                periodList = new ArrayList<PeriodInfo>();
                timerList = new ArrayList<TimerInfo>();

                for( PeriodInfo info : periods ) {
                    // For plug index 1 this keeps codes 2 and 3 and drops all others.
                    if( info.getOnOrOff() == mPlugIndex * 2 || info.getOnOrOff() == (mPlugIndex * 2 + 1) ) {
                        periodList.add(info);
                    }
                }
                for( TimerInfo info : timers ) {
                    if( info.getOnOrOff() == mPlugIndex * 2 || info.getOnOrOff() == (mPlugIndex * 2 + 1) ) {
                        timerList.add(info);
                    }
                }
            } else {
                // On a device-side failure the message is replaced by the localized text
                // Config.parserErrorCode gives for the code.
                resultCode = resultEntity.getCode();
                resultMsg = Config.parserErrorCode(context, resultEntity.getCode());
            }
        }
        return null;
    }

    @Override
    protected void onTaskResult(Void plugTimerEntity) {
        super.onTaskResult(plugTimerEntity);
        // The base class handling runs first; without a registered callback the collected results
        // are not used.
        if( dataCallback != null ) {
            dataCallback.onTimerCallback(resultCode, resultMsg, totalPeriod, periodList, totalTimer, timerList);
        }
    }

    /**
     * The inherited callback would only receive a Void result; addTimerDataCallback is the one
     * that delivers the timer data.
     */
    @Deprecated
    @Override
    public void addDataCallback(OnDataCallback<Void> dataCallback) {
        super.addDataCallback(dataCallback);
    }

    /**
     * Only one callback is held, so a later call replaces an earlier one.
     */
    public void addTimerDataCallback(OnTimerDataCallback callback) {
        this.dataCallback = callback;
    }
}
