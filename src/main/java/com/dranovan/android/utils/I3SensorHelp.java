/*
 * Opens the screen that matches a sensor type code through the given BaseActivity. Codes with no
 * screen do nothing, and any unknown value, null included, shows a toast with the code filled into
 * a string resource.
 */
package com.dranovan.android.utils;

import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityI3PlugSensorHighWater;
import com.dranovan.android.ui.ActivityI3PlugSensorPH;
import com.dranovan.android.ui.ActivityI3PlugSensorTDS;
import com.dranovan.android.ui.ActivityI3PlugSensorTemp;
import com.dranovan.android.ui.ActivityI3PlugSensorTempAndWater;
import com.dranovan.android.ui.ActivityI3PlugSensorWater;
import com.dranovan.android.ui.BaseActivity;

/**
 * 更换传感器类型
 *
 */

public class I3SensorHelp {


	//根据传感器type值切换界面，未知类型弹出提示
	public static void sensorChangeJumpActvity(BaseActivity mActivity,String type){
				// Codes 01 to 05 match exactly, while the a-codes use equalsIgnoreCase, so "A2"
				// and "a2" both open the pH screen.
				if ("01".equals(type)){
					mActivity.startActivity(ActivityI3PlugSensorTemp.class);
				}else if ("02".equals(type)){
					// 无对应界面
				}
				else if ("03".equals(type)){
					mActivity.startActivity(ActivityI3PlugSensorWater.class);
				}
				else if ("04".equals(type)){
					mActivity.startActivity(ActivityI3PlugSensorPH.class);
				}
				else if ("05".equals(type)){
					mActivity.startActivity(ActivityI3PlugSensorTDS.class);
				}
				else if ("a1".equalsIgnoreCase(type)){
					// 无对应界面
				}
				else if ("a2".equalsIgnoreCase(type)){
					// a2 reuses the pH screen of 04, and a3 reuses the TDS screen of 05.
					mActivity.startActivity(ActivityI3PlugSensorPH.class);
				}
				else if ("a3".equalsIgnoreCase(type)){
					mActivity.startActivity(ActivityI3PlugSensorTDS.class);
				} else if ("a4".equalsIgnoreCase(type)){
					// 无对应界面
				}else if ("a5".equalsIgnoreCase(type)){
					// 无对应界面
				} else if ("a8".equalsIgnoreCase(type)){
					mActivity.startActivity(ActivityI3PlugSensorTempAndWater.class);
				}
				else if ("a9".equalsIgnoreCase(type)){
					mActivity.startActivity(ActivityI3PlugSensorHighWater.class);
				}
				else {
					// Only reached when no branch above matched, so codes with empty branches
					// never get here.
					mActivity.showToast(mActivity.getString(R.string.activity_i3_sensor_type,type));
				}
	}
	

}
