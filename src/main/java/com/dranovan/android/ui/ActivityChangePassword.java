/*
 * Reuses ActivityRegister's behaviour unchanged under a separate activity class.
 */
package com.dranovan.android.ui;

public class ActivityChangePassword extends ActivityRegister
{

}
