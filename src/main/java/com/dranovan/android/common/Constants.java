package com.dranovan.android.common;

/**
 * App-wide flags.
 */
public class Constants {
    /** Who started a WeChat payment: 0 is the mall page (AgantWebActivity), which gets the result. */
    public static int WX_Pay_Type = 0;
}
