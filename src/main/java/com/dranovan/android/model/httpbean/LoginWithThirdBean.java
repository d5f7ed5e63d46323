package com.dranovan.android.model.httpbean;

/**
 * 作用描述：三方登录的用户信息
 */
public class LoginWithThirdBean {
}
