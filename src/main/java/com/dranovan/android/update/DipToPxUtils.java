/*
 * Converts dp and sp values to pixels using the context's display density metrics.
 */
package com.dranovan.android.update;

import android.content.Context;
import android.util.TypedValue;

public class DipToPxUtils {
  public static int dipToPx(Context context, float value) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Rounds half away from zero: 10 dp at density 2.75 gives 27.5 + 0.5 = 28, and -10 dp gives
    // -28.
    return (int) (value * scale + (value >= 0 ? 1 : -1) * 0.5f);
  }
  /**
   * 将sp值转换为px值，保证文字大小不变(这里参数值 fontSize:字号)
   * @param context
   * @return
   */
  public static float size2sp(float fontSize,Context context) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics());
  }
  /**
   * 把Dip转换成Px
   *
   * @param dip 要转换的float类型的dip值
   * @return float类型 返回转换好的px值
   */
  public static float size2dp(Context context,float dip) {
    //------->取得屏幕的分辨率数据
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
  }
}
