/*
 * Process-wide singleton that passes device details to a native library loaded when the class
 * initializes. The first getInstanceBLNetwork call stores the context, the telephony device id and
 * Build.MODEL in static fields. requestDispatch sends these with a class code to the native
 * dispatcher and returns its string.
 */
package cn.com.broadlink.blnetwork;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class BLNetwork {
	private static Context mconContext;
	private static BLNetwork singleton = null;
	private static String mIMEIString;
	private static String mNameString;

	private BLNetwork() {

	}

	/**
	 * The argument must be a Context, or the cast throws ClassCastException. Once the singleton
	 * exists, later calls ignore their argument and return the first instance.
	 */
	public static BLNetwork getInstanceBLNetwork(Object context) {
		if (singleton == null) {
			synchronized (BLNetwork.class) {
				mconContext = (Context) context;
				singleton = new BLNetwork();

				// obtain IMEI device
				TelephonyManager tm = (TelephonyManager) ((Context) context)
						.getSystemService(Context.TELEPHONY_SERVICE);
				mIMEIString = tm.getDeviceId();

				mNameString = android.os.Build.MODEL;

			}
		}
		return singleton;
	}

	public String requestDispatch(String classCode) {

		return broadlink_request_dispatch(classCode, mIMEIString, mNameString);
	}

	private native String broadlink_request_dispatch(String classCode,
			String phoneIMEI, String productName);

	public native String getServerTime();

	static {
		System.loadLibrary("BLNetwork");
	}

}
