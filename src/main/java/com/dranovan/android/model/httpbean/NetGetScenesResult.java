package com.dranovan.android.model.httpbean;

/**
 * 作用描述：联网获取场景结果
 */
public class NetGetScenesResult extends DefaultHttpResult {
}
