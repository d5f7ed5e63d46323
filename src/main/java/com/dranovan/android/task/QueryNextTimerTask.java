/*
 * Fetches a device's full timer table and works out, for each outlet index 0 to 5, the soonest
 * upcoming switch action as a localized text line. runInBackground queries and parses as the
 * per-outlet query does, rotating each period's week array, then calls calculateLastTimer. That
 * method turns enabled one-shot timers into future timestamps and enabled repeating periods into
 * their next occurrence on each selected weekday. It keeps the earliest of each kind per outlet,
 * picks the sooner of the two, and formats it with getTimerText or getPeriodText. onTaskResult
 * hands the resulting map to the registered callback.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.norvidor.datapassthroughtimerparse.AllTimerListResult;
import com.norvidor.datapassthroughtimerparse.ModuleTimerParse;
import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.norvidor.datapassthroughtimerparse.TimerInfo;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.dranovan.android.utils.ArrayUtil;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryNextTimerTask extends BaseLoadingTask<String, Void> {
    public interface OnTimerDataCallback {
        public void onTimerCallback(int resultCode, String resultMsg, Map<Integer, String> lastTimerMap);
    }

    private OnTimerDataCallback dataCallback;
    private int resultCode;
    private String resultMsg;
    /**
     * Keyed by outlet index; an outlet gets a key only when it has at least one future enabled
     * action, and failures leave the map empty.
     */
    private Map<Integer, String> lastTimerMap = new HashMap<Integer, String>();

    private List<PeriodInfo> periodList;
    private List<TimerInfo> timerList;

    public QueryNextTimerTask(Context context) {
        super(context);
        // Runs without a progress dialog.
        setProgressDialog(false, null);
    }

    @Override
    protected Void runInBackground(List<String> params) {
        ModuleTimerParse timerParse = ModuleTimerParse.getInstance();
        byte[] queryTimerBytes = timerParse.queryAllTimerList();
        TimerDataResultEntity resultEntity = BLNetworkHelper.getInstance().timerPassThrough(queryTimerBytes, params.get(0));
        // On no reply or a device failure calculateLastTimer is skipped, so the callback receives
        // an empty map.
        if( resultEntity == null ) {
            resultCode = -100;
            resultMsg = "网络连接失败";
        } else if( !resultEntity.isOk() ) {
            resultCode = resultEntity.getCode();
            resultMsg = Config.parserErrorCode(context, resultEntity.getCode());
        } else {
            resultCode = resultEntity.getCode();
            resultMsg = resultEntity.getMsg();
            byte[] queryTimerResp = resultEntity.getData();
            AllTimerListResult allTimerListResult = timerParse.parseAllTimerList(queryTimerResp, 10);
            periodList = new ArrayList<PeriodInfo>();
            timerList = new ArrayList<TimerInfo>();
            if( allTimerListResult != null ) {
                List<PeriodInfo> periodInfos = allTimerListResult.getPeriodList();
                ArrayList<TimerInfo> timerInfos = allTimerListResult.getTimerList();
                if( !ArrayUtil.isEmpty(timerInfos) ) {
                    timerList.addAll(timerInfos);
                }
                if( !ArrayUtil.isEmpty(periodInfos) ) {
                    LogUtils.d("Plug timer size : " + periodInfos.size());
                    for( PeriodInfo info : periodInfos ) {
                        periodList.add(info);
                        // rotate the week array left by one day
                        int[] weeks = info.getWeek();
                        // After rotation calculateLastTimer reads index 0 as Monday and index 6 as
                        // Sunday.
                        if( weeks != null && 7 == weeks.length ) {
                            int tmp = weeks[0];
                            for( int i = 0; i <= 5; i++ ) {
                                weeks[i] = weeks[i + 1];
                            }
                            weeks[6] = tmp;
                        }
                        info.setWeek(weeks);
                        LogUtils.d(String.format("Index : %d, describe : %d, isOn : %d, hour : %d, minute : %d, week : %s",
                                info.getIndex(), info.getOnOrOff(), info.getEnable(),
                                info.getHour(), info.getMinute(), StringUtil.intArrToString(info.getWeek())));
                    }
                }
            }
            calculateLastTimer();
        }
        return null;
    }

    private void calculateLastTimer() {
        Map<Integer, List<TimeOnValue>> lastTimers = new HashMap<Integer, List<TimeOnValue>>();
        long nowInMillis = System.currentTimeMillis();

        for (TimerInfo info : timerList) {
            // Only entries whose enable flag is exactly 1 are considered.
            if (info.getEnable() != 1) {
                continue;
            }
            // Even codes switch an outlet on and odd codes switch it off; code 5, for example, is
            // outlet 2 switching off.
            int timerIndex = info.getOnOrOff() / 2;
            List<TimeOnValue> timers = lastTimers.get(timerIndex);
            if (timers == null) {
                timers = new ArrayList<TimeOnValue>();
            }
            Calendar calendar = Calendar.getInstance();
            // The stored month is 1-based while Calendar's is 0-based. set leaves seconds and
            // milliseconds from the current time, and a timer at or before now is dropped.
            calendar.set(info.getYear(), info.getMonth() - 1, info.getDay(), info.getHour(), info.getMinute());
            if (calendar.getTimeInMillis() > nowInMillis) {
                timers.add(new TimeOnValue(calendar.getTimeInMillis(), info.getOnOrOff() % 2 == 0));
            }
            // The list is stored even when nothing was added; empty lists are skipped during
            // selection.
            lastTimers.put(timerIndex, timers);
        }

        Map<Integer, List<TimeOnValue>> lastPeriods = new HashMap<Integer, List<TimeOnValue>>();
        Calendar nowCalendar = Calendar.getInstance();
        int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = nowCalendar.get(Calendar.MINUTE);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_WEEK);
        // convert to Monday = 0 ... Sunday = 6
        nowDay -= 2;
        if (nowDay == -1) {
            nowDay = 6;
        }

        for (PeriodInfo info : periodList) {
            if (info.getEnable() != 1) {
                continue;
            }
            int periodIndex = info.getOnOrOff() / 2;
            boolean isOpen = info.getOnOrOff() % 2 == 0;
            List<TimeOnValue> periods = lastPeriods.get(periodIndex);
            if (periods == null) {
                periods = new ArrayList<TimeOnValue>();
            }

            // Bit i is set when week[i] is 1, so Monday and Friday give 1 + 16 = 17.
            int weekValue = getWeekValue(info.getWeek());
            // The power of two is exact for 0 to 6, so the int cast is lossless.
            double weekDayValue = Math.pow(2, nowDay);

            // Checks whether today's bit is set in the mask.
            if ((int)weekDayValue == ((int) weekDayValue & weekValue)) {
                Calendar tmp = Calendar.getInstance();
                tmp.set(Calendar.HOUR_OF_DAY, info.getHour());
                tmp.set(Calendar.MINUTE, info.getMinute());

                // A time later today is used as is. A time already reached, including the current
                // minute, moves to the same weekday next week: at 14:30 a 14:30 period yields a
                // moment seven days ahead.
                if (nowHour < info.getHour() || (nowHour == info.getHour() && nowMinute < info.getMinute())) {
                    periods.add(new TimeOnValue(tmp.getTimeInMillis(), isOpen));
                } else {
                    tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 7);
                    periods.add(new TimeOnValue(tmp.getTimeInMillis(), isOpen));
                }
            }

            // Later weekdays this week are offset by i - nowDay days; on Wednesday (2) a Friday
            // bit (4) gives +2 days.
            for (int i = nowDay + 1; i < 7; i++) {
                weekDayValue = Math.pow(2, i);
                if ((int)weekDayValue == ((int) weekDayValue & weekValue)) {
                    Calendar tmp = Calendar.getInstance();
                    tmp.set(Calendar.HOUR_OF_DAY, info.getHour());
                    tmp.set(Calendar.MINUTE, info.getMinute());
                    // Calendar is lenient by default, so a day number past the month end rolls
                    // into the next month.
                    tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + i - nowDay);
                    periods.add(new TimeOnValue(tmp.getTimeInMillis(), isOpen));
                }
            }

            // Earlier weekdays wrap into next week with an offset of i + 7 - nowDay; on Wednesday
            // (2) a Monday bit (0) gives +5 days.
            for (int i = 0; i < nowDay; i++) {
                weekDayValue = Math.pow(2, i);
                if ((int)weekDayValue == ((int) weekDayValue & weekValue)) {
                    Calendar tmp = Calendar.getInstance();
                    tmp.set(Calendar.HOUR_OF_DAY, info.getHour());
                    tmp.set(Calendar.MINUTE, info.getMinute());
                    tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + i + (7 - nowDay));
                    periods.add(new TimeOnValue(tmp.getTimeInMillis(), isOpen));
                }
            }

            lastPeriods.put(periodIndex, periods);
        }


        // Only outlet indices 0 to 5 are reported; entries mapped to higher indices are ignored.
        for (int i = 0; i < 6; i++) {
            TimeOnValue timer = null;
            List<TimeOnValue> timers = lastTimers.get(i);
            if (!ArrayUtil.isEmpty(timers)) {
                // Sorting orders by ascending time, so the first element is the soonest.
                Collections.sort(timers, timeOnValueComparator);
                timer = timers.get(0);
            }
            TimeOnValue period = null;
            List<TimeOnValue> periods = lastPeriods.get(i);
            if (!ArrayUtil.isEmpty(periods)) {
                Collections.sort(periods, timeOnValueComparator);
                period = periods.get(0);
            }

            if (timer != null && period != null) {
                // The comparison is strict, so when a period and a timer fall at the same moment
                // the timer text is shown.
                if (period.time < timer.time) {
                    lastTimerMap.put(i, getPeriodText(period));
                } else {
                    lastTimerMap.put(i, getTimerText(timer));
                }
            } else if (timer != null) {
                lastTimerMap.put(i, getTimerText(timer));
            } else if (period != null) {
                lastTimerMap.put(i, getPeriodText(period));
            }
        }
    }

    private String getTimerText(TimeOnValue value) {
        StringBuffer text = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        // Days are compared with their year, and a timer later than tomorrow shows its date, as
        // the timer list does.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // Year*1000 plus day of year is distinct per day because day of year never exceeds 366:
        // the last day of year Y gives Y*1000+365 or +366, and the next day gives (Y+1)*1000+1.
        calendar.add(Calendar.DATE, 1);
        int tomorrow = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(value.time);
        int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        if (day == today) {
            text.append(context.getString(R.string.today)).append(" ");
        } else if (day == tomorrow) {
            text.append(context.getString(R.string.tomorrow)).append(" ");
        } else {
            // Other days show the month (Calendar's 0-based value plus 1) and day of month, each
            // followed by its localized unit string.
            text.append(calendar.get(Calendar.MONTH) + 1).append(context.getString(R.string.month))
                    .append(calendar.get(Calendar.DAY_OF_MONTH)).append(context.getString(R.string.day)).append(" ");
        }
        // Hour and minute are each formatted by StringUtil.getTimeFormat, then a localized open or
        // close word is appended.
        text.append(StringUtil.getTimeFormat(calendar.get(Calendar.HOUR_OF_DAY))).append(":").append(StringUtil.getTimeFormat(calendar.get(Calendar.MINUTE))).append(" ");
        if (value.isOn) {
            text.append(context.getString(R.string.hub_open));
        } else {
            text.append(context.getString(R.string.hub_close));
        }
        return text.toString();
    }

    private String getPeriodText(TimeOnValue value) {
        StringBuffer text = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        // Compares day of year only. When an occurrence falls in the next year the difference is
        // negative, so the weekday name is used rather than tomorrow.
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(value.time);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        if (day == today) {
            text.append(context.getString(R.string.today));
        } else if (day - today == 1) {
            text.append(context.getString(R.string.tomorrow));
        } else {
            // The name comes from Calendar's own Sunday=1 numbering, not from the rotated array.
            text.append(StringUtil.getWeekName(calendar.get(Calendar.DAY_OF_WEEK)));
        }
        text.append(" ").append(StringUtil.getTimeFormat(calendar.get(Calendar.HOUR_OF_DAY))).append(":").append(StringUtil.getTimeFormat(calendar.get(Calendar.MINUTE))).append(" ");
        if (value.isOn) {
            text.append(context.getString(R.string.hub_open));
        } else {
            text.append(context.getString(R.string.hub_close));
        }
        return text.toString();
    }

    // packs the 7-day flag array into a bit mask
    private int getWeekValue(int[] week) {
        // Needs an array of at least seven entries; a null or shorter array throws.
        int weekValue = 0;
        for (int i = 0; i < 7; i++) {
            weekValue += (1 == week[i] ? Math.pow(2, i) : 0);
        }
        return weekValue;
    }

    /**
     * Orders entries by ascending time.
     */
    private Comparator<TimeOnValue> timeOnValueComparator = new Comparator<TimeOnValue>() {
        @Override
        public int compare(TimeOnValue lhs, TimeOnValue rhs) {
            return lhs.time > rhs.time ? 1 : -1;
        }
    };

    /**
     * Holds an action's moment in epoch milliseconds and whether it switches the outlet on.
     */
    private class TimeOnValue {
        public long time;
        public boolean isOn;

        public TimeOnValue(long time, boolean isOn) {
            this.time = time;
            this.isOn = isOn;
        }
    }

    @Override
    protected void onTaskResult(Void result) {
        super.onTaskResult(result);
        if( dataCallback != null ) {
            // The map is passed as built; it is not copied.
            dataCallback.onTimerCallback(resultCode, resultMsg, lastTimerMap);
        }
    }

    @Deprecated
    @Override
    public void addDataCallback(OnDataCallback<Void> dataCallback) {
        super.addDataCallback(dataCallback);
    }

    /**
     * Only one callback is held, so a later call replaces an earlier one.
     */
    public void addNextTimerCallback(OnTimerDataCallback callback) {
        this.dataCallback = callback;
    }
}
