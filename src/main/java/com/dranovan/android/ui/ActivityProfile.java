/*
 * Lets the signed-in user edit their profile. onCreate fills the form from the current User, and
 * picker dialogs, an action sheet and a tag-picking activity write chosen values back into the
 * views through onDataPicked and onActivityResult. A new portrait goes through a permission check,
 * then the action sheet, then ImageChooserManager, whose result arrives in onImageChosen and is
 * kept in mImage. mChooserType and mFilePath are saved across recreation so the chooser can be
 * rebuilt when its result comes back. Nothing is sent while editing: onPause builds a changed copy
 * of the user from the form and, if anything differs or a portrait was chosen, SaveTask uploads it
 * in the background and then updates AccountManager.
 */
package com.dranovan.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.FishTag;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.FishTagHelper;
import com.dranovan.android.ui.dialog.AreaPickSheet;
import com.dranovan.android.ui.dialog.DataPickListener;
import com.dranovan.android.ui.dialog.SexPickDialog;
import com.dranovan.android.ui.dialog.TipsView;
import com.dranovan.android.ui.dialog.YearsPickSheet;
import com.dranovan.android.utils.FishUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * Registered as the ActionSheet, image chooser and picker-dialog listener, so every pick result
 * ends up in one of this class's callbacks.
 */
public class ActivityProfile extends BaseActivity implements ActionSheet.ActionSheetListener, ImageChooserListener, DataPickListener {
    /**
     * Request code for ActivityFishTags, distinct from the chooser codes 291 and 294 so
     * onActivityResult can tell the results apart.
     */
    private static final int REQUEST_PICK_TAG = 555;
    private static final String TAG = ActivityProfile.class.getSimpleName();
    /**
     * View fields are assigned by ActivityProfile_ViewBinding when ButterKnife.bind runs, so they
     * are null before that point in onCreate.
     */
    ImageView mPortraitImageView;
    EditText mNicknameInput;
    TextView mSexInput;
    TextView mAreaInput;
    EditText mStreetInput;
    TextView mYearsInput;
    TagGroup mTagGroup;
    /**
     * Null until the first portrait pick; a new one is made on each pick, and
     * reinitializeImageChooser rebuilds it after the activity is recreated.
     */
    ImageChooserManager mImageChooserManager;
    /**
     * Helper/Util variables
     */
    int mChooserType;
    /**
     * Output path returned by choose(), needed to rebuild the chooser for its result; saved under
     * "media_path".
     */
    String mFilePath;
    /**
     * Set only once a picture was chosen; a non-null value makes onPause save even when no text
     * field changed.
     */
    ChosenImage mImage;
    /**
     * Used only to fill the form; onPause reads the account's user again instead of this field.
     */
    User mCurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must run right after setContentView and before any view field is used below, since
        // binding is what assigns them.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The screen needs a logged-in user: the result of getCurrentUser is used without a null
        // check.
        mCurrentUser = AccountManager.instance(this).getCurrentUser();
        ImageLoader.getInstance().displayImage(mCurrentUser.getHeadImageUrl(), mPortraitImageView, FishApplication.PORTRAIT_OPTIONS);

        mNicknameInput.setText(mCurrentUser.getNickName());
        mSexInput.setText(mCurrentUser.getGender());
        mAreaInput.setText(mCurrentUser.getArea());
        mStreetInput.setText(mCurrentUser.getDistrict());
        mYearsInput.setText(mCurrentUser.getFeedYears());

        // The same name list both shows the tags and marks them checked, so every existing tag
        // starts selected.
        List<String> tagNames = FishTagHelper.getFishTagNames(mCurrentUser.getFishTags());
        mTagGroup.setTags(tagNames);
        mTagGroup.checkTags(tagNames);

        /*
         * restoring mChooserType and mFilePath if they were saved before.
         */
        if (savedInstanceState != null) {
            // Needed when the activity was destroyed while the camera or gallery was open;
            // onActivityResult then rebuilds the chooser from these values.
            if (savedInstanceState.containsKey("chooser_type")) {
                mChooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                mFilePath = savedInstanceState.getString("media_path");
            }
        }
    }

     /**
      * Lets checkPermissions report its result through a callback, so pickPortrait handles both
      * outcomes in one place.
      */
     interface PermissionCallback {
        void onPermissionResult(boolean allowed);
    }

    /**
     * Bound to the portrait row click; the sheet is tagged "portrait" so onOtherButtonClick can
     * recognize it.
     */
    public void pickPortrait() {
        checkPermissions(new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean allowed) {
                if (allowed) {
                    ActionSheet.createBuilder(ActivityProfile.this, getSupportFragmentManager())
                            .setTag("portrait")
                            .setCancelButtonTitle(R.string.btn_cancel)
                            .setOtherButtonTitles(getString(R.string.btn_take_photo), getString(R.string.btn_pick_photo))
                            .setCancelableOnTouchOutside(true)
                            .setListener(ActivityProfile.this).show();
                }else{
                    // Explains the need for permissions first; only the OK button of this dialog
                    // starts the system permission request.
                    TipsView tipsView = new TipsView(ActivityProfile.this, "需要权限", "上传头像需要相机和相册权限");
                    tipsView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RxPermissions rxPermissions = new RxPermissions(ActivityProfile.this);
                            // requestEach reports each of the two permissions separately; buffer
                            // collects both so the subscriber below runs once.
                            rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                    .buffer(2)
                                    .subscribe(permissions -> { // will emit the 2 Permission objects together
                                        Permission permission = permissions.get(0).granted ? permissions.get(1) : permissions.get(0);
                                        if (permission.granted) {
                                            // `permission.name` is granted !
                                            ActionSheet.createBuilder(ActivityProfile.this, getSupportFragmentManager())
                                                    .setTag("portrait")
                                                    .setCancelButtonTitle(R.string.btn_cancel)
                                                    .setOtherButtonTitles(getString(R.string.btn_take_photo), getString(R.string.btn_pick_photo))
                                                    .setCancelableOnTouchOutside(true)
                                                    .setListener(ActivityProfile.this).show();
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            // Denied permission without ask never again
                                            Toast.makeText(ActivityProfile.this.mContext, "权限被拒绝", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Denied permission with ask never again
                                            // Need to go to the settings
                                            Toast.makeText(ActivityProfile.this.mContext, "权限请在设置打开", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            // The explanation dialog closes as soon as the request starts, without
                            // waiting for the user's answer.
                            tipsView.dismissDialog();
                        }
                    });
                    tipsView.showDialog();
                }
            }
        });
    }

    /**
     * Checks storage, then camera; the callback is called exactly once, with true only when both
     * are granted.
     */
    private void checkPermissions(PermissionCallback cb) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            cb.onPermissionResult(false);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cb.onPermissionResult(false);
        } else {
            cb.onPermissionResult(true);
        }
    }

    /**
     * Dismissal needs no handling; the chooser starts only from a button click.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the first other button, take photo, and index 1 is pick photo, matching the
        // order given in pickPortrait.
        if (actionSheet.getTag().equals("portrait")) {
            // 294: capture a picture, 291: pick a picture
            mChooserType = index == 0 ? 294 : 291;
            // The listener is set before choose() so the result reaches onImageChosen or onError.
            mImageChooserManager = new ImageChooserManager(this, mChooserType, true);
            mImageChooserManager.setImageChooserListener(this);
            try {
                // choose() opens the camera or gallery and returns the output path; if it throws,
                // mFilePath keeps its previous value.
                mFilePath = mImageChooserManager.choose();
            } catch (Exception e) {
                Log.e(TAG, "open image chooser fail.", e);
                onError(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // image chooser requests: 291 pick a picture, 294 capture a picture
        if ((requestCode == 291 || requestCode == 294)) {
            // Only successful chooser results are passed on; cancelled ones are dropped without
            // calling super.
            if (resultCode == Activity.RESULT_OK) {
                // The manager is null when the activity was recreated while the picker was open;
                // it is rebuilt from the restored type and path.
                if (mImageChooserManager == null) {
                    reinitializeImageChooser();
                }
                // submit processes the returned image and reports back through onImageChosen or
                // onError.
                mImageChooserManager.submit(requestCode, data);
            }
        } else if (requestCode == REQUEST_PICK_TAG) {
            if (resultCode == Activity.RESULT_OK) {
                // ActivityFishTags returns the picked names under "tags"; they replace the current
                // tags rather than being added to them.
                ArrayList<String> selected = data.getStringArrayListExtra("tags");
                mTagGroup.setTags(selected);
                mTagGroup.checkTags(selected);
            }
        }else {
            // Any other request code is left to BaseActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Chooser callbacks may arrive off the main thread, so the view update is posted to it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (image != null) {
                    // Kept for onPause, which uploads this image's thumbnail, so the preview and
                    // the saved portrait are the same file.
                    mImage = image;
                    ImageLoader.getInstance().displayImage("file://" + image.getFileThumbnail(), mPortraitImageView);
                }
            }
        });
    }

    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The chooser's reason text is shown as it is.
                Toast.makeText(ActivityProfile.this, reason,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    // Should be called if the ImageChooserManager is null
    private void reinitializeImageChooser() {
        // Uses mChooserType and mFilePath restored in onCreate; reinitialize points the manager at
        // the file the camera was writing.
        mImageChooserManager = new ImageChooserManager(this,
                mChooserType, true);
        mImageChooserManager.setImageChooserListener(this);
        mImageChooserManager.reinitialize(mFilePath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that, if the activity is killed while the picker is open, onCreate can restore
        // both values.
        outState.putInt("chooser_type", mChooserType);
        outState.putString("media_path", mFilePath);
        super.onSaveInstanceState(outState);
    }


    public void pickExperienceYears() {
        // The shown value is passed in so the sheet can start from it.
        YearsPickSheet dialog = YearsPickSheet.newInstance(mYearsInput.getText().toString());
        dialog.setDataSelectedListener(this);
        // The tag "experience-years" is what onDataPicked matches to route the result back to
        // mYearsInput.
        dialog.show(getSupportFragmentManager(), "experience-years");
    }

    public void pickUserSex() {
        SexPickDialog dialog = SexPickDialog.newInstance();
        dialog.setDataSelectedListener(this);
        dialog.show(getSupportFragmentManager(), "sex");
    }

    public void pickArea() {
        // Opened with no initial value, unlike the years sheet.
        AreaPickSheet dialog = AreaPickSheet.newInstance(null);
        dialog.setDataSelectedListener(this);
        dialog.show(getSupportFragmentManager(), "area");
    }

    @Override
    public void onDataPicked(Fragment from, String picked) {
        // Dialogs are told apart by fragment tag, the same strings passed to show() above.
        if ("experience-years".equals(from.getTag())) {
            mYearsInput.setText(picked);
        } else if ("sex".equals(from.getTag())) {
            // picked must be non-null here; any value other than "male" or "female" leaves the
            // text unchanged. The view holds the localized label, and onPause saves that label as
            // the gender.
            if (picked.equals("male")) {
                mSexInput.setText(R.string.label_male);
            } else if (picked.equals("female")) {
                mSexInput.setText(R.string.label_female);
            }
        } else if ("area".equals(from.getTag())) {
            if (picked != null) {
                // Only a value with exactly four comma-separated parts is used, and only its last
                // part is shown: "a,b,c,d" shows "d", while a three-part value changes nothing.
                String ss[] = TextUtils.split(picked, ",");
                if (ss.length == 4) {
                    mAreaInput.setText(ss[3]);
                }
            }
        }
    }

    public void addFishTag() {
        // Current tags are sent as "selected-tags" so the tag screen opens with them checked; its
        // result returns to onActivityResult under REQUEST_PICK_TAG.
        String[] usedTags = mTagGroup.getTags();
        ArrayList<String> tags = new ArrayList<>();
        for (String s : usedTags) {
            tags.add(s);
        }
        Intent i = new Intent(this, ActivityFishTags.class);
        i.putStringArrayListExtra("selected-tags", tags);
        ActivityProfile.this.startActivityForResult(i, REQUEST_PICK_TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the screen leaves the foreground. The clone takes the form values while
        // the account's own object stays for the comparison below.
        User oldUserInfo = AccountManager.instance(this).getCurrentUser();
        User newUserInfo = oldUserInfo.clone();

        // update user info
        newUserInfo.setNickName(TextUtils.isEmpty(mNicknameInput.getText()) ? null : mNicknameInput.getText().toString());
        // Empty fields are stored as null rather than as an empty string.
        newUserInfo.setGender(TextUtils.isEmpty(mSexInput.getText()) ? null : mSexInput.getText().toString());
        newUserInfo.setFeedYears(TextUtils.isEmpty(mYearsInput.getText()) ? null : mYearsInput.getText().toString());
        newUserInfo.setArea(TextUtils.isEmpty(mAreaInput.getText()) ? null : mAreaInput.getText().toString());
        newUserInfo.setDistrict(TextUtils.isEmpty(mStreetInput.getText()) ? null : mStreetInput.getText().toString());
        // Tag names are mapped back to FishTag rows through the content resolver; names with no
        // matching row are dropped.
        String[] tags = mTagGroup.getTags();
        List<FishTag> tagList = new ArrayList<>();
        for (String t : tags) {
            FishTag fishTag = FishTagHelper.queryFishTagByName(getContentResolver(), t);
            if (fishTag != null) {
                tagList.add(fishTag);
            }
        }
        newUserInfo.setFishTags(tagList);

        // Saves when the form differs from the stored user, as User.equals decides, or when a new
        // portrait was picked.
        if (!oldUserInfo.equals(newUserInfo) || mImage != null) {
            // The nickname and head image go into the account's own user object right away, before
            // the server answers.
            oldUserInfo.setNickName(newUserInfo.getNickName());
            File imageFile = null;

            if (mImage != null) {
                oldUserInfo.setHeadImage("file://" + mImage.getFileThumbnail());
                // The thumbnail file, not the full image, is what gets uploaded.
                imageFile = new File(mImage.getFileThumbnail());
            }

            // Runs on a background thread; onPause returns without waiting for it.
            SaveTask task = new SaveTask(this, newUserInfo, imageFile);
            task.execute();
        }
    }

    /**
     * Non-static inner class: onPostExecute uses ActivityProfile.this for the AccountManager call.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {
        User mUser;
        File mImageFile;
        Context mContext;
        Exception mError;

        public SaveTask(Context context, User newUserInfo, File imageFile) {
            // Only the application context is kept, for the toast.
            mContext = context.getApplicationContext();
            mUser = newUserInfo;
            mImageFile = imageFile;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The image is uploaded first so that the profile update carries the new head
                // image URL.
                if (mImageFile != null) {
                    String url = WebClient.instance().uploadFile(mUser, mImageFile, "image/png");
                    mUser.setHeadImage(url);
                }
                // The server's answer decides success; apart from the image URL, mUser is the
                // clone built in onPause.
                return WebClient.instance().updateUserInfo(mUser);
            } catch (Exception e) {
                Log.e(TAG, "save profile fail.", e);
                mError = e;
            }
            // null marks a failure with an exception, apart from a false answer.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both null and false count as failure; on success the account store gets the saved
            // user, including the uploaded image URL.
            if (result == null || !result) {
                FishUtils.showToast(mContext, mError != null ? mError.getLocalizedMessage() : "保存失败");
            } else {
                AccountManager.instance(ActivityProfile.this).updateUserInfo(mUser);
            }
        }
    }
}
