/*
 * Reads the timer clocks of one hub on a plug. It first asks the device how many clocks exist,
 * then pages through them, parses them with I8PlusClockHelper and keeps those whose hub mask
 * includes the requested hub. runInBackground expects the device mac in params.get(0) and the hub
 * index as a decimal string in params.get(1); getClockList does the paging and filtering.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.DefaultPlugDataResult;
import com.dranovan.android.model.plug.I8PlusClockHelper;
import com.dranovan.android.model.plug.I8PlusClockRealBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetI8PlusClockNumberTask extends BaseLoadingTask<String,DefaultPlugDataResult<List<I8PlusClockRealBean>>> {

    public GetI8PlusClockNumberTask(Context context, boolean showProgress) {
        super(context);
        setProgressDialog(showProgress, context.getString(R.string.task_plug_clocks_query));
    }

    @Override
    protected DefaultPlugDataResult<List<I8PlusClockRealBean>> runInBackground(List<String> params) {
        DefaultPlugDataResult<List<I8PlusClockRealBean>> result = new DefaultPlugDataResult<>();
        PassThroughBean getClockNumberResult = BLNetworkHelper.getInstance().passThrough(
                "A5 A5 5A 5A AA AA 01 0B 02 00 00 00 06FF",
                params.get(0));
        LogUtils.d("getClockNumberResult: " + getClockNumberResult);

        int number = 0;
        if(getClockNumberResult.getCode() == 0){
            result.setCode(0);
            // The count is the last two hex characters of the reply data, so data ending in "19"
            // gives 25 clocks.
            number = Integer.parseInt(getClockNumberResult.getData().substring(getClockNumberResult.getData().length() - 2),16);
            LogUtils.d("initData  getI8PlusClockNumberTask number = " + number);
            // A zero count skips paging and returns an empty list; a failed count query copies the
            // device code and leaves the result null.
            if(number != 0){
                result.setResult(getClockList(number,Integer.parseInt(params.get(1)),params.get(0)));
            }else {//没有定时的数量
                result.setResult(new ArrayList<>());
            }
        }else {

            result.setCode(getClockNumberResult.getCode());
            result.setResult(null);
        }
        return result;
    }


    private List<I8PlusClockRealBean> getClockList(int number,int currPlugHubIndex,String mac){
        List clockBeans = new ArrayList<>();
        // Requests number/10 + 1 pages, so 25 clocks gives pages 01, 02 and 03; the page index
        // is written as two hex digits, so the tenth page is "0A" and the eleventh "0B".
        for (int i = 1; i <= (number/10 + 1); i++) {
            String passThroughIndex = "";
            if (i < 10) {
                passThroughIndex = "0"+i;
            }else {
                passThroughIndex = String.format(Locale.US, "%02X", i);
            }
            PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 01 0B 02 00 00 00 06" + passThroughIndex,mac);
            LogUtils.d("command = A5 A5 5A 5A AA AA 01 0B 02 00 00 00 06" + passThroughIndex + "passThroughData = " + passThroughBean);

            // A failed page is skipped, so the list can come back shorter than the count without
            // any error code.
            if(passThroughBean.getCode() == 0) {
                clockBeans.addAll(I8PlusClockHelper.parseData(passThroughBean.getData()));
                LogUtils.d("第" + i +"次解析，clocks = " + clockBeans);
            }

        }
        List<I8PlusClockRealBean> realClocks = I8PlusClockHelper.parseClockList(clockBeans);
        LogUtils.d(realClocks.toString());
        List<I8PlusClockRealBean> a = new ArrayList<>();

        for (int i = 0; i < realClocks.size(); i++) {
            // getHubs is a hex mask, turned into binary, padded and cut to its last six
            // characters. For hubs "05" the text is "000101", and the character at 5 -
            // currPlugHubIndex is bit currPlugHubIndex from the right, so hubs 0 and 2 match and
            // hub 1 does not. currPlugHubIndex must lie in 0..5 for the substring to be valid.
            String v = "0000000" + Integer.toBinaryString(Integer.parseInt(realClocks.get(i).getHubs(),16));
            v = v.substring(v.length() - 6);
            LogUtils.d("v = " + v+"\ncurrHub = " +currPlugHubIndex +"\nrealClocks  index = " + i +
                    "\na.size() = " + realClocks.size());
            if(v.substring(5 - currPlugHubIndex,6 - currPlugHubIndex).equals("1")){
                LogUtils.e("add  bean = " + realClocks.get(i) );
                a.add(realClocks.get(i));
            }
        }

        LogUtils.d(a.toString());
        return a;
    }
}
