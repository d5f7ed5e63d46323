/*
 * Decodes a clock list reply string into I8PlusClockBean records, then folds those records into
 * I8PlusClockRealBean entries. parseData skips a 28-character header, cuts the rest into fixed
 * 34-character records and slices each record into its fields. parseClockList takes that output
 * and converts every record whose flag is "00" on its own. It pairs the remaining records through
 * isEquals and hands each pair, or each record left without a partner, to
 * I8PlusClockRealBean.getI8PlusClockRealBean. No state is kept between calls.
 */
package com.dranovan.android.model.plug;

import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class I8PlusClockHelper {
    public static void parseClockBean(List<I8PlusClockBean> list){
        for (int i=0;i<list.size();i++){
            LogUtils.e(" list.size() = "+list.size());
            I8PlusClockBean bean=list.get(i);
            for (int j=i+1;j<list.size();j++){
                if (list.get(j).getFlag().equals(bean.getFlag())){

                }
            }
        }
    }



    /**
     * Throws StringIndexOutOfBoundsException when aData has fewer than 28 characters, while
     * exactly 28 characters give an empty list.
     */
    public static List<I8PlusClockBean> parseData(String aData) {
        List<I8PlusClockBean> list = new ArrayList<>();
        String data = aData.substring(28);
        // A remainder that is not a whole number of records is rejected entirely. For example, 70
        // characters left gives 70 % 34 = 2 and returns an empty list, while 68 characters give
        // two records at offsets 0 and 34.
        if (data.length() % 34 != 0) {

            return list;
        }
        for (int i = 0; i < data.length(); i += 34) {
            if (i == data.length()) {

                return list;
            }
            String clock = data.substring(i, i + 34);
            // Offsets within a record are 0-15 for the id block, 16-29 for the time, 30-31 for the
            // flag and 32-33 for enabled. The tail fields are cut from the end, so with length 34,
            // length-18 = 16 and length-4 = 30.
            String flag = clock.substring(clock.length() - 4, clock.length() - 2);
            String enabled = clock.substring(clock.length() - 2);
            String hope_time = clock.substring(clock.length() - 18, clock.length() - 4);
            // The 14 time characters split 4+2+2+2+2+2 into year, month, day, hour, minute and
            // second.
            String hope_year = hope_time.substring(0, 4);
            String hope_month = hope_time.substring(4, 6);
            String hope_day = hope_time.substring(6, 8);
            String hope_hour = hope_time.substring(8, 10);
            String hope_minute = hope_time.substring(10, 12);
            String hope_second = hope_time.substring(12);

            String clock_id = clock.substring(0, 16);
            // The 16-character id block splits 2+2+2+2+8 into id, hubs, action, loop type and the
            // 8-character cycle.
            String clock_ID = clock_id.substring(0, 2);
            String hubs = clock_id.substring(2, 4);
            String action = clock_id.substring(4, 6);
            String loop_type = clock_id.substring(6, 8);
            String cycle = clock_id.substring(8);
            I8PlusClockBean bean = new I8PlusClockBean();
            bean.setId(clock_ID);
            bean.setHubs(hubs);
            bean.setAction(action);
            bean.setLoopType(loop_type);
            bean.setCycle(cycle);
            // The combined time keeps only hour, minute and second joined by colons, while the
            // date parts are stored separately.
            bean.setHopeTime(hope_hour + ":" + hope_minute + ":" + hope_second);
            bean.setHopeYear(hope_year);
            bean.setHopeMonth(hope_month);
            bean.setHopeDay(hope_day);
            bean.setHopeHour(hope_hour);
            bean.setHopeMinute(hope_minute);
            bean.setHopeSecond(hope_second);
            bean.setFlag(flag);
            bean.setEnabled(enabled);
            list.add(bean);
        }
        return list;
    }

    /**
     * Output order puts every flag-"00" entry first in input order, then linked entries in the
     * order of their first member's index. A factory result that is null or empty adds nothing.
     */
    public static List<I8PlusClockRealBean> parseClockList(List<I8PlusClockBean> aList) {
        LogUtils.e(aList.toString());
        List<I8PlusClockRealBean> i8PlusClockList = new ArrayList<>();
        List<I8PlusClockBean> linkedClocks = new ArrayList<>();
        for (I8PlusClockBean clock : aList) {
            LogUtils.e(clock.toString());
            if (clock.getFlag().equalsIgnoreCase("00")) {
                List<I8PlusClockRealBean> singleEntries = I8PlusClockRealBean.getI8PlusClockRealBean(clock, null);
                if (singleEntries != null&&singleEntries.size()!=0)
                    i8PlusClockList.addAll(singleEntries);
            } else
                linkedClocks.add(clock);
        }
        LogUtils.e(i8PlusClockList.toString());
        LogUtils.e(linkedClocks.toString());
        // Holds the indices of linked clocks already used as the partner of an earlier clock, so
        // the outer loop does not emit them a second time.
        List<Integer> isCheckedBeanList = new ArrayList<>();
        for (int i = 0; i < linkedClocks.size(); i++) {
            boolean isChecked = false;
            for (int m = 0; m < isCheckedBeanList.size(); m++) {
                if (i == isCheckedBeanList.get(m)) {
                    isChecked = true;
                }
            }
            if (!isChecked) {
                I8PlusClockBean bean1 = linkedClocks.get(i);

                // Only later indices are searched, and the first match wins. Example with linked
                // [A, B, C] where A pairs with C: at i=0, j=1 fails and j=2 matches, so index 2 is
                // recorded and A+C is emitted. At i=1, j=2 fails at the last index, so B is
                // emitted alone. At i=2 the index is marked, so C is skipped.
                for (int j = i + 1; j < linkedClocks.size(); j++) {
                    I8PlusClockBean bean2 = linkedClocks.get(j);
                    List<I8PlusClockRealBean> i8PlusClock=new ArrayList<I8PlusClockRealBean>();
                    if (isEquals(bean1,bean2)) {
                        isCheckedBeanList.add(j);
                        i8PlusClock = I8PlusClockRealBean.getI8PlusClockRealBean(bean1, bean2);
                        LogUtils.e("bean1 = "+linkedClocks.get(i)+"\n"+"bean2 = "+linkedClocks.get(j)+"\n"+"i8PlusClock = "+i8PlusClock);
                        if (i8PlusClock != null)
                            i8PlusClockList.addAll(i8PlusClock);
                        break;
                    }else if (j==linkedClocks.size()-1){
                        i8PlusClock=I8PlusClockRealBean.getI8PlusClockRealBean(bean1,null);
                        LogUtils.e("j = list.size - 1 realBean = "+i8PlusClock);
                        if (i8PlusClock!=null){
                            i8PlusClockList.addAll(i8PlusClock);
                        }
                    }
                }
                // The last index has no later items, so the inner loop never runs for it. This
                // branch emits it alone unless it was already taken as a partner, which also
                // covers a list holding a single linked clock.
                if (i==linkedClocks.size()-1){
                    List<I8PlusClockRealBean> i8PlusClock=null;
                    i8PlusClock=I8PlusClockRealBean.getI8PlusClockRealBean(bean1,null);
                    LogUtils.e("i = "+i+"bean1 = "+linkedClocks.get(i)+"\n"+"i8PlusClock = "+i8PlusClock);
                    if (i8PlusClock!=null){
                        i8PlusClockList.addAll(i8PlusClock);
                    }
                }
            }
        }
        LogUtils.e(i8PlusClockList.toString());
        return i8PlusClockList;
    }

    /**
     * 判断两个闹钟是否是绑定条件
     * @param bean1
     * @param bean2
     * @return
     */
    public static boolean isEquals(I8PlusClockBean bean1,I8PlusClockBean bean2) {
        // The test is cross-referenced and case-insensitive: bean1's id must equal bean2's flag,
        // and bean1's flag must equal bean2's id. For example, id "01"/flag "02" pairs with id
        // "02"/flag "01". Hubs, loop type and cycle must then match too, while action and time are
        // not compared.
        if (bean1.getId().equalsIgnoreCase(bean2.getFlag()) && bean1.getFlag().equalsIgnoreCase(bean2.getId())) {
            if (!bean1.getHubs().equalsIgnoreCase(bean2.getHubs())) {
                return false;
            } else if (!bean1.getLoopType().equalsIgnoreCase(bean2.getLoopType())) {
                return false;
            } else if (!bean1.getCycle().equalsIgnoreCase(bean2.getCycle())) {
                return false;
            }
            return true;
        }
        return false;
    }
}
