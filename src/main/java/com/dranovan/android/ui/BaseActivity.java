/*
 * Shared base for the app's screens: a custom action-bar title kept in step with setTitle, an up
 * button that finishes the screen, and lifecycle and touch hooks reported to Bugtags and
 * MobclickAgent. It also offers start-activity helpers that copy a Bundle into the Intent, and one
 * reused custom Toast. i3SensorPageChoose maps a device-type code to the matching sensor screen.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    TextView _mActionBarTitle;
    LinearLayout _actionbar;
    private View view;
    private TextView tv;
    /**
     * A single Toast and inflated view reused by showToast(String), so a new message replaces the
     * text of the current one.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Shows only the custom view, which replaces the default title. Subclasses may then
            // add flags such as home-as-up.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setElevation(0);

            ab.setCustomView(R.layout.actionbar);
            _actionbar = (LinearLayout) ab.getCustomView().findViewById(R.id.actionbar);
            _mActionBarTitle = (TextView) ab.getCustomView()
                    .findViewById(R.id.actionbar_title);

            // The custom title starts with the activity's title; setTitle keeps it current
            // afterwards.
            _mActionBarTitle.setText(getTitle());
            _mActionBarTitle.setTextColor(getResources().getColor(R.color.connect_black));

        }
        //自定义toast
        toast = new Toast(this);
        view = LayoutInflater.from(this).inflate(R.layout.toast, null);
        tv = (TextView) view.findViewById(R.id.text1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("baseactivity", "BaseActivity" + "  onResume()");
        // Both libraries are paired with the matching onPause calls below.
        Bugtags.onResume(this);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("baseactivity", "BaseActivity" + "  onPause()");
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);

    }

    /**
     * Hands each touch to Bugtags before normal dispatch, leaving the result unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a setTitle after destruction touches no view; setTitle checks for null.
        _mActionBarTitle = null;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (_mActionBarTitle != null)
            _mActionBarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled here; every other item goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The Bundle-taking overloads add extras only when the Bundle is non-null.
     */
    public void startActivity(Class<? extends BaseActivity> clazz) {
        startActivity(clazz, null);
    }

    public void startActivity(Class<? extends BaseActivity> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The request code comes back in onActivityResult of the calling activity.
     */
    public void startActivityForResult(int requestCode, Class<? extends BaseActivity> clazz) {
        startActivityForResult(requestCode, null, clazz);
    }

    public void startActivityForResult(int requestCode, Bundle bundle, Class<? extends BaseActivity> clazz) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the custom toast layout; the resource-id overload below uses the stock toast instead.
     */
    public void showToast(String text) {
        tv.setText(text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Makes a new stock Toast on each call.
     */
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showDebugToast(String text) {
        // Shown only when FishApplication.debug is set.
        if (FishApplication.debug) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }


    //按i3传感器类型打开对应页面
    public void i3SensorPageChoose(String deviceType) {
        // Numeric codes must match exactly, while "a" codes ignore case. Some known codes open
        // nothing, and any other value, null included, shows a message built from the code.
        if ("01".equals(deviceType)) {
            //温度传感器
            startActivity(ActivityI3PlugSensorTemp.class);
        } else if ("02".equals(deviceType)) {
            //加热棒
        } else if ("03".equals(deviceType)) {
            //加水棒
            startActivity(ActivityI3PlugSensorWater.class);

        } else if ("04".equals(deviceType)) {
            //ph
            startActivity(ActivityI3PlugSensorPH.class);
        } else if ("05".equals(deviceType)) {
            //tds
            startActivity(ActivityI3PlugSensorTDS.class);
        } else if ("a1".equalsIgnoreCase(deviceType)) {
            //温度
        } else if ("a2".equalsIgnoreCase(deviceType)) {
            //ph值传感器
            startActivity(ActivityI3PlugSensorPH.class);
        } else if ("a3".equalsIgnoreCase(deviceType)) {
            //tds
            startActivity(ActivityI3PlugSensorTDS.class);
        } else if ("a4".equalsIgnoreCase(deviceType)) {
        } else if ("a5".equalsIgnoreCase(deviceType)) {
            //湿度
            startActivity(ActivityI3PlugSensorHumidity.class);
        } else if ("a7".equalsIgnoreCase(deviceType)) {
            //盐度
            startActivity(ActivityI3PlugSensorSalinity.class);
        } else if ("a8".equalsIgnoreCase(deviceType)) {
            //温控棒
            startActivity(ActivityI3PlugSensorTempAndWater.class);
        } else if ("a9".equalsIgnoreCase(deviceType)) {
            //高水位
            startActivity(ActivityI3PlugSensorHighWater.class);
        } else {
            //避免传过来非正常值时的异常显示，在此给个提示
            showToast(getString(R.string.activity_i3_sensor_type, deviceType));
        }
    }



}
