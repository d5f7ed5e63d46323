/*
 * Reuses ActivityRegister's behaviour unchanged under a separate activity class.
 */
package com.dranovan.android.ui;

public class ActivityChangePassword extends ActivityRegister
{
    /** The OK button: the same next step as registering (the code is sent to the account). */
    public void submitAction() {
        gotoNext();
    }
}
