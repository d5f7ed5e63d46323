/*
 * Holds two lookup lists filled once in a static block, lightValues and colorValues. It also reads
 * and writes the current light value, angle and color in the shared preferences that SpUtils
 * returns. Both lists get 42 entries in the same order, so index i in one lines up with index i in
 * the other.
 */
package com.dranovan.android.utils;

import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LightColorValues {

    //标准的光照参数
    public static List<Integer> lightValues = new ArrayList<>();
    /**
     * Packed ARGB ints from Color.rgb with alpha always 255; for example rgb(138, 78, 6) is
     * 0xFF8A4E06.
     */
    public static List<Integer> colorValues = new ArrayList<>();

    static {

        // Order matters more than value here, since position is what pairs each entry with
        // colorValues.
        lightValues.add(1900);
        lightValues.add(1950);
        lightValues.add(2000);
        lightValues.add(2200);
        lightValues.add(2500);
        lightValues.add(2700);
        lightValues.add(2850);
        lightValues.add(2800);
        lightValues.add(2850);
        lightValues.add(2900);
        lightValues.add(2950);
        lightValues.add(3000);
        lightValues.add(3050);
        lightValues.add(3100);
        lightValues.add(3150);
        lightValues.add(3200);
        lightValues.add(3400);
        lightValues.add(3500);
        lightValues.add(3600);
        lightValues.add(3700);
        lightValues.add(3800);
        lightValues.add(3900);
        lightValues.add(4000);
        lightValues.add(4200);
        lightValues.add(4500);
        lightValues.add(5000);
        lightValues.add(5500);
        lightValues.add(6500);
        lightValues.add(6700);
        lightValues.add(6800);
        lightValues.add(6900);
        lightValues.add(7000);
        lightValues.add(7200);
        lightValues.add(7300);
        lightValues.add(7500);
        lightValues.add(8000);
        lightValues.add(8500);
        lightValues.add(9000);
        lightValues.add(12000);
        lightValues.add(13000);
        lightValues.add(15000);
        lightValues.add(20000);

        //标准光照的颜色
        colorValues.add(Color.rgb(138, 78, 6));
        colorValues.add(Color.rgb(138, 82,7));
        colorValues.add(Color.rgb(138, 86,8));
        colorValues.add(Color.rgb(138, 90,9));
        colorValues.add(Color.rgb(138, 94,10));
        colorValues.add(Color.rgb(138, 98,11));
        colorValues.add(Color.rgb(138, 101,12));
        colorValues.add(Color.rgb(138, 105,13));
        colorValues.add(Color.rgb(138, 109,14));
        colorValues.add(Color.rgb(138, 113,15));
        colorValues.add(Color.rgb(138, 116,16));
        colorValues.add(Color.rgb(138, 115,19));
        colorValues.add(Color.rgb(138, 118,20));
        colorValues.add(Color.rgb(136, 118,21));
        colorValues.add(Color.rgb(133, 119,21));
        colorValues.add(Color.rgb(131, 119,22));
        colorValues.add(Color.rgb(129, 119,23));
        colorValues.add(Color.rgb(127, 119,24));
        colorValues.add(Color.rgb(125, 118,25));
        colorValues.add(Color.rgb(123, 117,26));
        colorValues.add(Color.rgb(121, 116,27));
        colorValues.add(Color.rgb(121, 118,28));
        colorValues.add(Color.rgb(119, 116,29));
        colorValues.add(Color.rgb(118, 116,30));
        colorValues.add(Color.rgb(118, 118,31));
        colorValues.add(Color.rgb(119, 122,32));
        colorValues.add(Color.rgb(115, 120,33));
        colorValues.add(Color.rgb(111, 118,34));
        colorValues.add(Color.rgb(107, 115,35));
        colorValues.add(Color.rgb(104, 113,36));
        colorValues.add(Color.rgb(101, 111,37));
        colorValues.add(Color.rgb(99, 111,41));
        colorValues.add(Color.rgb(95, 111,43));
        colorValues.add(Color.rgb(94,113,46));
        colorValues.add(Color.rgb(91,111,48));
        colorValues.add(Color.rgb(89,101,50));
        colorValues.add(Color.rgb(86,101,51));
        colorValues.add(Color.rgb(82,99,53));
        colorValues.add(Color.rgb(72,91,56));
        colorValues.add(Color.rgb(71,89,59));
        colorValues.add(Color.rgb(66,86,62));
        colorValues.add(Color.rgb(65,86,65));
    }

    //获取当前的灯光值
    public static int getCurrtLightValue(){
        // Returns 2500 when nothing has been saved yet, which is the entry at index 4 of
        // lightValues.
        SharedPreferences sharePreference = SpUtils.getSharePreference();
        return sharePreference.getInt("light_value",2500);
    }

    //更新
    public static void updateCurrLightValue(int lightValue){
        // The key must match the one read in getCurrtLightValue. commit writes synchronously on
        // the calling thread, and its boolean result is not checked.
        SpUtils.getSharePreference().edit().putInt("light_value", lightValue).commit();
    }


    //获取当前的灯光角度值
    public static int getCurrAngle(){
        SharedPreferences sharePreference = SpUtils.getSharePreference();
        // Returns 45 when no angle has been saved; the key must match updateCurrAngle.
        return sharePreference.getInt("light_angle",45);
    }

    //更新
    public static void updateCurrAngle(int angle){
        // Same synchronous commit as the light value, under the key "light_angle".
        SpUtils.getSharePreference().edit().putInt("light_angle", angle).commit();
    }


    //获取当前的颜色值
    public static int getCurrColorValue(){
        SharedPreferences sharePreference = SpUtils.getSharePreference();
        // The default is the same color as the first entry of colorValues.
        return sharePreference.getInt("light_color",Color.rgb(138, 78, 6));
    }

    //更新
    public static void updateCurrColor(int color){
        // Stores the packed ARGB int as is, so getCurrColorValue returns exactly what was passed
        // here.
        SpUtils.getSharePreference().edit().putInt("light_color", color).commit();
    }

}
