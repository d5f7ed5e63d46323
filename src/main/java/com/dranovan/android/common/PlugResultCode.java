/*
 * Turns a device result code into a Chinese message; any code without a case comes back as its
 * decimal text, e.g. -2 as "-2" and 0 as "0".
 */
package com.dranovan.android.common;

public class PlugResultCode {

	public static String getCodeString(int code){
		String codeString = "";
		switch (code){
		case -1:
			codeString = "设备所在网络已改变或网络密码已经修改";
			break;
		case -3:
			codeString = "设备不在线";
			break;
		case -4:
			codeString = "不支持的操作";
			break;
		case -5:
			codeString = "空间满";
			break;
		case -6:
			codeString = "数据结构异常";
			break;
		case -7:
			codeString = "设备已经复位";
			break;
		case -100:
			codeString = "超时";
			break;
		case -101:
			codeString = "网络线程找不到该设备";
			break;
		case -107:
			codeString = "服务器拒绝";
			break;
		default:
			codeString = codeString + code;
			break;
		}
		return codeString;
	}
}
