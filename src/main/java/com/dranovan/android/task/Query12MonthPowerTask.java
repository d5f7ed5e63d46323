/*
 * Queries a plug for twelve monthly power totals and returns them as doubles, or an empty list
 * when the reply is unusable.
 */
package com.dranovan.android.task;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class Query12MonthPowerTask extends BaseLoadingTask<String, List<Double>> {

    public Query12MonthPowerTask(Context context) {
        super(context);
        setProgressDialog(true, null);
    }

    @Override
    protected List<Double> runInBackground(List<String> params) {
        String mac = params.get(0);
        String commandSourceByToday = "A5 A5 5A 5A D2 C0 01 0B 05 00 00 00 03 0%s 0C 00 00";
        // Calendar.MONTH counts from zero, so adding one gives 1..12, which is one hex character.
        // October gives "a", and the template's literal 0 makes "0a" before
        // PlugCommand.updateVerifyCode rewrites the command.
        String todayNumber = Integer.toHexString(Calendar.getInstance().get(Calendar.MONTH) + 1);
        String commandSourceByTodayFormat = String.format(commandSourceByToday, todayNumber);
        String command = PlugCommand.updateVerifyCode(commandSourceByTodayFormat);
        LogUtils.d("Query 12 month power command : " + command);
        PassThroughBean result = BLNetworkHelper.getInstance().passThrough(command, mac);
        List<Double> powers = new ArrayList<>();
        String data = result.getData();
        // Only a reply of exactly 126 characters is read: values start at index 30 and take eight
        // hex characters each, so (126 - 30) / 8 gives twelve readings.
        if (result.isOk()
                && !TextUtils.isEmpty(data)
                && data.length() == 126) {
            int start = 30;
            while (start < data.length()) {
                String oneMonthHex = data.substring(start, start + 8);
                double onePower = StringUtil.stringToDouble(oneMonthHex);
                powers.add(onePower);
                start += 8;
            }
            // The list is reversed, so the value taken from the last slice comes first.
            Collections.reverse(powers);
        } else {
            LogUtils.d("Data is empty, or data lenght is not 126");
        }
        return powers;
    }
}
