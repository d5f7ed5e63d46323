/*
 * Checks the form of an account number and shows short toasts.
 */
package com.dranovan.android.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

public class FishUtils {
    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isVaildAccount(String account) {
        // Leading and trailing spaces are ignored, so " 10000000000 " passes; null gives false.
        return account != null && PHONE.matcher(account.trim()).matches();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
