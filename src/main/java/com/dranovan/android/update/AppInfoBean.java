/*
 * Gson target for the update JSON; field names match its keys.
 */
package com.dranovan.android.update;

public class AppInfoBean {
  public boolean is_force;
  public String url,apk_size,version_name,update_version;
  public int version_code;
  public boolean browser;//true   跳轉到 網頁更新
}
