package com.controller.smart;

public class CmdSender {
	private static final String TAG = "CmdSender";
	static{
		// Loaded once when the class initializes, so the native methods below are bound before the
		// singleton or any callback is used.
		System.loadLibrary("smartclient");
	}
	private CmdSender() {
	}
	private static CmdSender instance;
	/**
	 * Lazy creation without synchronization: two threads calling this at once can each build an
	 * instance. The native side calls the static callbacks, not this object.
	 */
	public static CmdSender getInstance() {
		if (instance == null) {
			instance = new CmdSender();
		}
		return instance;
	}
	/**
	 * Static and shared by all callers, so setting a new listener replaces the previous one, and
	 * passing null silences every forwarding callback.
	 */
	private static OnSmartClientListener onSmartClientListener;
	public void setOnSmartClientListener(OnSmartClientListener l) {
		onSmartClientListener = l;
	}
	/////////////////////////////  jni 调用 static方法 //////////////////////////////////

	public static void GetConfigCallback(long devId, int errorCode,
			int[] connectedState) {
		int state = connectedState[0];
		// 回调
		if (onSmartClientListener != null) {
			onSmartClientListener.inflateConfigCallback(devId, state);
		}

	}

	public static void SetDevPwdCallback(long devId, String result) {
	}

	public static void GetDevPwdCallback(long devId, String pwd) {
	}

	public static void GetDevnameCallback(long devId, String name) {
	}

	/**
	 * Reads value[0], so an empty array throws even though nothing is forwarded.
	 */
	public static void GetlockCallback(long devId, int errorCode, int[] value) {
		int lock = value[0];
	}

	public static void GetPWMCallback(long devId, int errorCode, int[] value) {
	}

	public static void GetTimerCallback(long devId, int errorCode, int[] value) {
	}

	public static void SetTimerCallback(long devId, int errorCode, int[] value) {
	}

	public static void GetUartDataCallback(long devId, int errorCode, byte[] data) {
	}

	public static void GetUartSendRespCallback(long devId, String result) {
	}

	/**
	 * The pwd argument is not passed on; only the error code reaches the listener.
	 */
	public static void RegisterCallback(long errorCode, String pwd) {
		if (onSmartClientListener != null) {
			onSmartClientListener.inflateRegisterCallback(errorCode);
		}
	}

	/**
	 * 搜索到的设备列表
	 * 
	 * @param count
	 * @param devListID
	 *            设备uid
	 * @param devType
	 *            设备型号
	 * @param devName
	 *            设备名称
	 * @param devLan
	 *            设备通信方式
	 */
	public static void GetSearchListCallback(int count, long[] devListID,
			int[] devType, String[] devName, String[] devLan) {
	 
		// The arrays come straight from the native caller and are passed through as is; count is
		// not checked against their lengths here.
		if (onSmartClientListener != null) {
			onSmartClientListener.inflateGetDevListCallback(count, devListID,
					devType, devName, devLan);
		}

	}

	/**
	 * 成功登陆后的设备列表和在线状态
	 * 
	 * @param count
	 *            成功登陆的设备个数
	 * @param DevListID
	 *            登陆返回的设备列表
	 * @param OnlineState
	 *            登陆返回的在线状态列表
	 */
	public static void LoginCallback(int count, long[] DevListID,
			int[] OnlineState) {
		// 回调
		if (onSmartClientListener != null) {
			// DevListID and OnlineState are handed over as is, so a listener should expect them to
			// line up by index.
			onSmartClientListener.inflateLoginCallback(count, DevListID,
					OnlineState);
		}
	}

	public static void GetClockCallback(long devId, int errorCode, int[] clock) {

	}

	/**
	 * errorCode is not forwarded, so the listener gets the first on/off value even when the call
	 * reported an error.
	 */
	public static void GetOnoffStateCallback(long devId, int errorCode,
			int[] onoff) {

		int state = onoff[0];
		// 回调
		if (onSmartClientListener != null) {
			onSmartClientListener.inflateGetOnoffStateCallback(devId, state);
		}
	}

	/**
	 * Only version[0] is forwarded, and errorCode is dropped.
	 */
	public static void GetDevVersionCallback(long devId, int errorCode,
			int[] version) {
		int value = version[0];
		// 回调
		if (onSmartClientListener != null) {
			onSmartClientListener.inflateGetDevVersionCallback(devId, value);
		}
	}

	public static void GetLocalModeRespCallback(long deviceID, int errorCode,
			int[] value) {

		int mode = value[0];
	}

	/**
	 * Expects "id=key", for example "12345=7" gives devId 12345 and key 7. A result with no "="
	 * throws ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	public static void IrLearnCallback(String result) {

		String[] temp = result.split("=");
		long devId = Long.parseLong(temp[0]);
		int key = Integer.parseInt(temp[1]);
	}

	/**
	 * 获取错误数据回调
	 * 
	 * @param devId
	 * @param errorCode
	 * @param value
	 */
	public static void GetErrorDataCallback(long devId, int errorCode, int[] value) {
		int temp = value[0];
	}
	
	//////////////////////////jni方法/////////////////////////////////////
	 /**
	  * 用户注册（邮箱、手机号和密码）
	  * @param userName 邮箱或手机号
	  * @param pwd 密码
	  */
	public native int ndkClientRegister(String userName, String pwd);

	/**
	 *  用户登陆操作
	 * @param timeout
	 *            超时设置
	 * @param id_count
	 *            设备数量
	 * @param id_list
	 *            设备列表
	 * @param pwd
	 *            密码
	 * @return
	 */
	public native int ndkClientLogin(long timeout, int id_count,
			long[] id_list, String[] pwd);

	/**
	 * 给指定设备发送自定义数据
	 * @param longDevid 设备id
	 * @param CustomCmd 指令集
	 * @param content 消息内容
	 */
	public native int ndkNetUartSend(long longDevid, int CustomCmd, byte[] content);

	public native void ndkNetAlarmSend(long longDevid, int CustomCmd, byte[] content);

	/**
	 * 获取设备状态
	 * 
	 * @param id_list
	 *            设备
	 * @return
	 */
	public native int ndkGetState(long id_list);

	/**
	 * 设置设备状态
	 * 
	 * @param id_list
	 *            控制设备id
	 * @param status
	 *            设置的状态
	 * @return
	 */
	public native int ndkSetState(long id_list, int status);

	/**
	 * 获取设备锁状态
	 * 
	 * @param device
	 *            设备id
	 * @return
	 */
	public native int ndkGetLock(long device);

	/**
	 * 设置设备锁状态
	 * 
	 * @param device
	 *            设备ID
	 * @param status
	 *            锁状态
	 * @return
	 */
	public native int ndkSetLock(long device, int status);

	/**
	 * 获取设备本地模式
	 * 
	 * @param device
	 *            设备id
	 * @return
	 */
	public native int ndkGetLocalMode(long device);

	/**
	 * 设置设备本地模式
	 * 
	 * @param device
	 *            设备ID
	 * @param status
	 *            本地模式
	 * @return
	 */
	public native int ndkSetLocalMode(long device, int status);

	/**
	 * 获取设备控制的版本
	 * @param id_list
	 * @return
	 */
	public native int ndkGetDeVersion(long id_list);
	/**
	 * 设备升级
	 * @param longDevid 通信设备
	 * @param newVersion 新版本
	 * @return
	 */
	public native int ndkDevUpgrade(long longDevid, int newVersion);
 
	/**
	 * 设置所有设备的PWM
	 * 
	 * @param pwms
	 */
	public native int ndkSetAllPWM(int[] pwms);

	/**
	 * 设置设备脉冲PWM
	 * 
	 * @param device
	 *            设备ID
	 * @param pwms
	 * @return
	 */
	public native int ndkSetPWM(long device, int[] pwms);

	/**
	 * 设置设备密码
	 * 
	 * @param device
	 *            设备ID
	 * @param pwd
	 *            设定的密码
	 * @return 密码
	 */
	public native String ndkSetDevPwd(long device, String pwd);

	/**
	 * 读取设备密码
	 * 
	 * @param device
	 *            设备ID
	 * @return 设备密码
	 */
	public native String ndkGetDevPwd(long device);

	/**
	 * 设置设备名称
	 * 
	 * @param device
	 *            设备ID
	 * @param name
	 *            设备名称
	 */
	public native int ndkSetDevName(long device, String name);

	/**
	 * 读取设备名称
	 * 
	 * @param device
	 *            设备ID
	 */
	public native int ndkGetDevName(long device);

	/**
	 * 获取设备定时器
	 * 
	 * @param id_list
	 *            设备id
	 * @return
	 */
	public native int ndkGetTimer(long id_list);

	/**
	 * 设置设备定时器
	 * 
	 * @param id_list
	 * @param buffer
	 *            定时器数据
	 * @return
	 */
	public native int ndkSetTimer(long id_list, int[] buffer);

	/**
	 * 获取设备时间
	 * 
	 * @param device
	 *            查询设备
	 * @return
	 */
	public native int ndkGetDevClock(long device);

	/**
	 * 设置设备时间
	 * 
	 * @param idList
	 *            long类型
	 * @param value
	 * @return
	 */
	public native int ndkSetDevClock(long idList, int[] value);

	 
	/**
	 * 清除连接表
	 * 
	 * @return
	 */
	public native int ndkClearLinkTable();

	public native String ndkSetEnv(long id);

	/**
	 * 搜索设备
	 * 
	 * @return
	 */
	public native int ndkDeviceSearch();

	public native void closeAduioFile();

	public native int getAudioSamplerate();

	public native int getAudioBuf(short[] audiodata, int len);

	public native int initAudioPlayer(String filename, int socketfd);

	/**
	 * 红外学习
	 * 
	 * @param id_list
	 * @param cmd
	 * @param Outtime
	 * @return
	 */
	public native int ndkIrLearn(long id_list, int cmd, int Outtime);

	/**
	 * 停止学习
	 * 
	 * @param id_list
	 * @return
	 */
	public native int ndkIrStop(long id_list);

	/**
	 * 
	 * @param id_list
	 * @param value
	 *            红外控制
	 * @param cmd
	 * @return
	 */
	public native int ndkIrLearnSend(long id_list, int value, int cmd);

	/**
	 * 自定义红外控制
	 * 
	 * @param id_list
	 * @param cmd
	 *            控制变量
	 * @param param
	 *            自定义长度
	 * @param dup
	 *            表示可重复发送次数数
	 * @return
	 */
	public native int ndkIrFixSend(long id_list, int cmd, int param, int dup);

	/**
	 * 设置连接表
	 * 
	 * @param count
	 * @param usrId
	 * @param devLinkId
	 * @return
	 */
	public native int ndkSetLinkTable(int count, long[] usrId, long devLinkId);

	/**
	 * 获取连接表
	 * 
	 * @return
	 */
	public native int ndkGetLinkTable();

	/**
	 * 用户注销
	 * 
	 * @return
	 */
	public native String ndkExit();

	public native int ndkSetDevback(long id_list);

	/**
	 * 获取设备表
	 * 
	 * @return
	 */
	public native int ndkGetDevTable();

	/**
	 * 配置设备
	 */
	public native int ndkDeviceConfig(String cmd_str, String device_name,
			String ssid, String device_id, String pwd, int cmd_int);

}
