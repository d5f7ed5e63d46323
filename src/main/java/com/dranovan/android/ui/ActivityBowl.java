/*
 * Screen for adding a bowl or editing a stored one. onCreate loads the bowl named by the tank-id
 * extra, or starts blank with the current date, and fills the name, size, date and tag inputs.
 * Edits are tracked in mChanged so that leaving through Up or Back can ask for confirmation. The
 * done item builds a DranoVan from the inputs with getNewDranoVan and hands it to EditTask, which
 * calls the server on a background thread and, on success, inserts or updates the local row and
 * closes the screen. Tags come back from ActivityFishTags through onActivityResult, and dates come
 * from DatePickSheet through onDataPicked.
 */
package com.dranovan.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.DranoVan;
import com.dranovan.android.model.FishTag;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.DranoVanHelper;
import com.dranovan.android.provider.FishTagHelper;
import com.dranovan.android.ui.dialog.DataPickListener;
import com.dranovan.android.ui.dialog.DatePickSheet;
import com.dranovan.android.ui.dialog.ProgressDialog;
import com.dranovan.android.utils.FishUtils;
import com.dranovan.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class ActivityBowl extends BaseActivity implements DataPickListener {
    /**
     * Intent extra holding the tank id of the bowl to edit; when it is absent, -1 is read and the
     * screen adds a new bowl.
     */
    public static final String PARAM_TANK_ID = "ActivityMessageList:tank-id";

    private static final int REQUEST_PICK_TAG = 555;

    /**
     * Set by any text edit, a picked date or returned tags; checkFinish reads it to decide whether
     * to ask before leaving.
     */
    boolean mChanged;
    /**
     * The stored bowl being edited, or null in add mode, including when the query finds no bowl
     * for the id.
     */
    DranoVan mBowl;
    /**
     * The chosen opening date; it is only assigned through setDate, which keeps mTimeInput showing
     * the same value.
     */
    Date mDate;
    final SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    @BindView(R.id.text1) TextView mTimeInput;
    @BindView(R.id.edit1) EditText mNameInput;
    @BindView(R.id.edit2) EditText mLongthInput;
    @BindView(R.id.edit3) EditText mWidthInput;
    @BindView(R.id.edit4) EditText mHeightInput;
    @BindView(R.id.tag_group) TagGroup mTagGroup;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bowl);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _mActionBarTitle.setText("添加鱼缸");

        Intent intent = getIntent();
        int tankId = intent.getIntExtra(PARAM_TANK_ID, -1);
        if (tankId != -1) {
            mBowl = DranoVanHelper.queryBowl(getContentResolver(), tankId);
        }

        if (mBowl != null) {
            mNameInput.setText(mBowl.getName());
            mLongthInput.setText(String.valueOf(mBowl.getLength()));
            mWidthInput.setText(String.valueOf(mBowl.getWidth()));
            mHeightInput.setText(String.valueOf(mBowl.getHeight()));
            // getOpenDate is taken as milliseconds, the unit new Date(long) expects.
            setDate(new Date(mBowl.getOpenDate()));
            List<String> tags = FishTagHelper.getFishTagNames(mBowl.getFishTags());
            mTagGroup.setTags(tags);
            mTagGroup.checkTags(tags);
        } else {
            setDate(new Date());
        }

        // Cleared after the fields are filled, and the watcher is attached only below, so the
        // setText calls above are not counted as user edits.
        mChanged = false;
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mChanged = true;
            }
        };
        mNameInput.addTextChangedListener(watcher);
        mLongthInput.addTextChangedListener(watcher);
        mWidthInput.addTextChangedListener(watcher);
        mHeightInput.addTextChangedListener(watcher);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the bowl to save from the current inputs. In edit mode it starts from mBowl.clone(),
     * so fields not set here keep what the clone holds; in add mode they keep DranoVan's defaults.
     */
    DranoVan getNewDranoVan() {
        final DranoVan bowl;
        if (mBowl != null) {
            bowl = mBowl.clone();
        } else {
            bowl = new DranoVan();
        }
        bowl.setName(mNameInput.getText().toString());
        bowl.setLength(Utils.parseInt(mLongthInput.getText().toString()));
        bowl.setWidth(Utils.parseInt(mWidthInput.getText().toString()));
        bowl.setHeight(Utils.parseInt(mHeightInput.getText().toString()));
        bowl.setOpenDate(mDate.getTime());

        final String[] tags = mTagGroup.getTags();
        final List<FishTag> fishTags = new ArrayList<>();
        // Each shown tag name is looked up in the local store; names with no stored FishTag are
        // dropped from the saved list.
        for (String tag : tags) {
            FishTag fishTag = FishTagHelper.queryFishTagByName(getContentResolver(), tag);
            if (fishTag != null) {
                fishTags.add(fishTag);
            }
        }
        bowl.setFishTags(fishTags);
        return bowl;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                checkFinish();
                return true;
            case R.id.menu_ok:
                DranoVan bowl = getNewDranoVan();
                // Only one save runs at a time; a second tap on done while a save is pending is
                // ignored.
                if (mEditTask != null) return true;
                mEditTask = new EditTask();
                mEditTask.execute(bowl);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        checkFinish();
    }

    /**
     * With unsaved edits it shows AlertDialog, whose OK finishes the activity and whose cancel
     * just closes the dialog; otherwise it finishes at once.
     */
    void checkFinish() {
        if (mChanged) {
            AlertDialog dialog = new AlertDialog();
            dialog.show(getSupportFragmentManager(), "alert");
        } else {
            finish();
        }
    }

    /**
     * Sends the currently shown tags as "selected-tags" so the picker can preselect them; the
     * chosen list returns through onActivityResult under REQUEST_PICK_TAG.
     */
    @OnClick(R.id.btn_add_tag) public void addFishTag() {
        final String[] tags = mTagGroup.getTags();
        final ArrayList<String> tagList = new ArrayList<>();
        for (String tag : tags) {
            tagList.add(tag);
        }
        Intent intent = new Intent(this, ActivityFishTags.class);
        intent.putStringArrayListExtra("selected-tags", tagList);
        startActivityForResult(intent, REQUEST_PICK_TAG);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_TAG) {
            if (resultCode == RESULT_OK) {
                final ArrayList<String> tags = data.getStringArrayListExtra("tags");
                // The returned list replaces the shown tags entirely rather than merging with
                // them.
                mTagGroup.setTags(tags);
                mTagGroup.checkTags(tags);
                mChanged = true;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void pickExperienceYears() {
        // The sheet opens on the current date, and the "date" tag given to show is what
        // onDataPicked matches.
        DatePickSheet sheet = DatePickSheet.newInstance(mDate);
        sheet.setDataSelectedListener(this);
        sheet.show(getSupportFragmentManager(), "date");
    }

    @Override public void onDataPicked(Fragment sheet, String data) {
        // Only picks from the sheet tagged "date" are applied; picks from any other sheet are
        // ignored.
        if (sheet.getTag().equals("date")) {
            setDate(DatePickSheet.string2Date(data));
            mChanged = true;
        }
    }

    public void setDate(Date date) {
        mDate = date;
        mTimeInput.setText(mFormatter.format(date));
    }

    EditTask mEditTask;

    /**
     * Saves one bowl on the server, choosing add or update by its local id, and returns the bowl
     * to store locally or null on failure.
     */
    private class EditTask extends AsyncTask<DranoVan, Void, DranoVan> {

        ProgressDialog mProgressDialog;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.newInstance();
            mProgressDialog.show(getSupportFragmentManager(), "progress");
        }

        Exception mError;

        @Override protected DranoVan doInBackground(DranoVan... params) {
            final User user = AccountManager.instance(ActivityBowl.this).getCurrentUser();
            final DranoVan bowl = params[0];
            try {
                // A local id of -1 marks a bowl that is not stored yet.
                if (bowl.getLocalId() == -1) {
                    return WebClient.instance().addFishTank(user, bowl);
                } else if (WebClient.instance().updateFishTank(user, bowl)) {
                    return bowl;
                } else {
                    return null;
                }
            } catch (Exception e) {
                mError = e;
                return null;
            }
        }

        @Override protected void onPostExecute(DranoVan bowl) {
            mProgressDialog.dismissAllowingStateLoss();
            // Clearing the field lets the done item start another save.
            mEditTask = null;
            if (bowl != null) {
                // The add path checks the bowl returned by addFishTank and the update path checks
                // the submitted bowl, so a local id of -1 here means there is no local row yet to
                // update.
                if (bowl.getLocalId() == -1) {
                    DranoVanHelper.insertBowl(getContentResolver(), bowl);
                } else {
                    DranoVanHelper.updateBowl(getContentResolver(), bowl);
                }
                finish();
            } else if (mError != null) {
                FishUtils.showToast(ActivityBowl.this, mError.getLocalizedMessage());
            }
        }

        /**
         * Also clears mEditTask so a cancelled save does not block later taps on done.
         */
        @Override protected void onCancelled() {
            mProgressDialog.dismissAllowingStateLoss();
            mEditTask = null;
        }
    }

    /**
     * Confirmation shown by checkFinish when there are unsaved edits; it finishes whatever
     * activity hosts it.
     */
    public static class AlertDialog extends DialogFragment {
        @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.dialog_message_info_not_saved)
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            return builder.create();
        }
    }
}
