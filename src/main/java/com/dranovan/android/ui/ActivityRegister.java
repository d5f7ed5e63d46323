/*
 * First step of sign-up: the user enters a phone number or a mail address, and gotoNext passes it
 * to ActivitySendCode together with the page and account type. inputType starts as TYPE_PHONE and
 * decides both the input setup and whether validation runs; mail input is never checked here. A
 * remote config value decides whether the switch between the two types is shown at all.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranovan.android.R;
import com.dranovan.android.utils.FishUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class ActivityRegister extends BaseActivity{

    /**
     * Sent as "account_page_type"; PAGE_FIND_PASSWORD is not used in this class.
     */
    public static final int PAGE_REGISTER = 3;
    public static final int PAGE_FIND_PASSWORD = 4;
    /**
     * Values of inputType, sent as "register_type".
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_MAIL = 2;
    TextInputLayout mAccountInput;

    Button mAccountType;

    TextView mTvTitle;

    int inputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        ButterKnife.bind(this);
        inputType = TYPE_PHONE;
        // The type switch keeps its layout visibility unless this remote value is "open", compared
        // without case.
        String configThird = OnlineConfigAgent.getInstance().getConfigParams(mContext, "1.5.4_third_login");
        if (configThird.equalsIgnoreCase("open")) {
            // show the phone/mail account type switch
            mAccountType.setVisibility(View.VISIBLE);
        }
        mAccountInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While typing, only length is checked: more than 11 characters, e.g. 12 digits,
                // shows the phone error at once, and full validity waits until focus leaves.
                String str = mAccountInput.getEditText().getText().toString();
                if (inputType == TYPE_PHONE) {
                    if (str.length() > 11) {
                        mAccountInput.setErrorEnabled(true);
                        mAccountInput.setError(getString(R.string.error_phone));
                    } else {
                        mAccountInput.setErrorEnabled(false);
                        mAccountInput.setError(null);
                    }
                }
            }
        });
        mAccountInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When focus is lost the phone text gets the full check; the error set here is
                // cleared by the text watcher on the next edit that leaves 11 or fewer characters.
                if (!b) {
                    String str = mAccountInput.getEditText().getText().toString();
                    if (inputType == TYPE_PHONE && !FishUtils.isVaildAccount(str)) {
                        mAccountInput.setErrorEnabled(true);
                        mAccountInput.setError(getString(R.string.error_phone));
                    }
                }
            }
        });
    }

    public void gotoNext() {
        String str = mAccountInput.getEditText().getText().toString();
        // Checked again here because the user can press next without leaving the field.
        if (inputType == TYPE_PHONE && !FishUtils.isVaildAccount(str)) {
            mAccountInput.setErrorEnabled(true);
            mAccountInput.setError(getString(R.string.error_phone));
        } else {
            Bundle b = new Bundle();
            b.putInt("account_page_type", PAGE_REGISTER);
            b.putString("account_str", str);
            b.putInt("register_type",inputType);
            startActivity(ActivitySendCode.class, b);
        }
    }

    public void changeAccountType() {
        mAccountInput.setErrorEnabled(false);
        mAccountInput.setError(null);
        // The text is cleared so a value typed for one type is not carried into the other.
        if (!TextUtils.isEmpty(mAccountInput.getEditText().getText())) {
            mAccountInput.getEditText().setText("");
        }
        // Toggles between the two types, updating the button label, hint and keyboard to match.
        if (inputType == TYPE_PHONE) {
            inputType = TYPE_MAIL;
            mAccountType.setText("使用手机注册");
            mAccountInput.getEditText().setHint("邮箱");
            mAccountInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            inputType = TYPE_PHONE;
            mAccountType.setText("使用邮箱注册");
            mAccountInput.getEditText().setHint("手机");
            mAccountInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
