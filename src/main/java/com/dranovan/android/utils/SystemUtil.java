package com.dranovan.android.utils;

/**
 * 此类为系统工具类
 */
public class SystemUtil {

}
