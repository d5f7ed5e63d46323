package com.controller.smart;

/**
 * Receives results that CmdSender's static callbacks forward from the native library. Methods run
 * on whatever thread the native code calls back on.
 */
public interface OnSmartClientListener {

	/**
	 * Gets only the error code from registration; the password string from native code is not
	 * passed on.
	 */
	public void inflateRegisterCallback(long errorCode);
	
	/**
	 * 
	 * @param dev_count
	 *  设备数量
	 * @param id_list
	 *  获取的设备列表
	 * @param sta_list
	 * 获取的在线设备列表
	 */
	public void inflateLoginCallback(int dev_count, long[] id_list,
			int[] sta_list) ;
	/**
	 * 获取配置是否成功
	 * @param deviceID
	 * @param state
	 */
	public void inflateConfigCallback(long deviceID, int state);
	/**
	 * 获取设备开关状态
	 * @param deviceID
	 * @param status
	 */
	public void inflateGetOnoffStateCallback(long deviceID, int status);
	/**
	 * 获取设备平台版本号
	 * @param deviceID
	 * @param status
	 */
	public void inflateGetDevVersionCallback(long deviceID, int status);
	/**
	 *
	 * @param count
	 * @param deviceID
	 * @param err_type
	 */
	public void inflateGetErrorDataCallback(int count,long deviceID, int err_type);
	
	/**
	 * 获取设备列表
	 * @param dev_count
	 * @param id_list
	 * @param type_list
	 * @param name_list
	 * @param lan_list
	 */
	public void inflateGetDevListCallback(int dev_count, long[] id_list,
			int[] type_list, String[] name_list, String[] lan_list);

	
}
