/*
 * Lets the user pick which of up to six hubs of the current plug a timer entry should switch off,
 * and returns the choice as a two-character hex mask in the "hubCommand" result extra. Each row's
 * checked state lives in its RelativeLayout tag as a Boolean, and the ImageView check mark mirrors
 * it. initView must run before initData. initData preselects rows either from the "index" extra or
 * by decoding an earlier "hub" mask, using the same bit order that getHub writes. Clicks toggle
 * rows, and the OK button packs the tags into the mask, refusing an empty selection.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Types;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.provider.PlugHubNameHelper;
import com.dranovan.android.utils.LogUtils;

import java.util.List;

/**
 * 延时中的多联自动关闭的多选hub的界面
 */
public class ActivityTimerPlusHubsSelecet extends BaseActivity implements View.OnClickListener {

    /**
     * Row containers; each one's tag holds its checked flag, and onClick matches clicks by these
     * ids.
     */
    private RelativeLayout rlHub1, rlHub2, rlHub3, rlHub4, rlHub5, rlHub6;
    private TextView tvHubName1, tvHubName2, tvHubName3, tvHubName4, tvHubName5, tvHubName6;
    /**
     * Check marks, shown while the matching row's tag is true.
     */
    private ImageView ivHubCheck1, ivHubCheck2, ivHubCheck3, ivHubCheck4, ivHubCheck5, ivHubCheck6;
    /**
     * Hub names for the plug, loaded only in the multi-hub branch of initData, which reads the
     * first six.
     */
    private List<String> names;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_plus_hubs_selecet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        initData();
    }

    private void initView() {
        rlHub1 = (RelativeLayout) findViewById(R.id.rl_hub1);
        tvHubName1 = (TextView) findViewById(R.id.tv_hub_name1);
        ivHubCheck1 = (ImageView) findViewById(R.id.iv_hub_check1);

        rlHub2 = (RelativeLayout) findViewById(R.id.rl_hub2);
        tvHubName2 = (TextView) findViewById(R.id.tv_hub_name2);
        ivHubCheck2 = (ImageView) findViewById(R.id.iv_hub_check2);

        rlHub3 = (RelativeLayout) findViewById(R.id.rl_hub3);
        tvHubName3 = (TextView) findViewById(R.id.tv_hub_name3);
        ivHubCheck3 = (ImageView) findViewById(R.id.iv_hub_check3);

        rlHub4 = (RelativeLayout) findViewById(R.id.rl_hub4);
        tvHubName4 = (TextView) findViewById(R.id.tv_hub_name4);
        ivHubCheck4 = (ImageView) findViewById(R.id.iv_hub_check4);

        rlHub5 = (RelativeLayout) findViewById(R.id.rl_hub5);
        tvHubName5 = (TextView) findViewById(R.id.tv_hub_name5);
        ivHubCheck5 = (ImageView) findViewById(R.id.iv_hub_check5);

        rlHub6 = (RelativeLayout) findViewById(R.id.rl_hub6);
        tvHubName6 = (TextView) findViewById(R.id.tv_hub_name6);
        ivHubCheck6 = (ImageView) findViewById(R.id.iv_hub_check6);

        // Tags start false so every later (boolean) cast in checkHub(View) and getHub unboxes a
        // value rather than null.
        rlHub1.setTag(false);
        rlHub2.setTag(false);
        rlHub3.setTag(false);
        rlHub4.setTag(false);
        rlHub5.setTag(false);
        rlHub6.setTag(false);
    }

    private void initData() {
        PlugBean plugBean = FishApplication.getInstance().getPlugInfo();
        // Plugs of the I3PLUS type keep only the first row; names are not loaded and nothing is
        // preselected, so that row's name text stays as the layout sets it.
        if (plugBean.getType().equals(Types.PLUG_TYPE_I3PLUS)) {
//           单孔插座
            rlHub2.setVisibility(View.GONE);
            rlHub3.setVisibility(View.GONE);
            rlHub4.setVisibility(View.GONE);
            rlHub5.setVisibility(View.GONE);
            rlHub6.setVisibility(View.GONE);


        } else {
            names = PlugHubNameHelper.queryHubNames(getContentResolver(), plugBean.getMac());

            // index picks the row preselected for a new entry; the default -1 means the caller
            // sent none, and the screen closes with an error.
            int index = getIntent().getIntExtra("index",-1);
            String oldHubCommand = getIntent().getStringExtra("hub");
            if(index==-1){
                showToast(getString(R.string.activity_err));
                finish();
                return;
            }

            // A missing "hub" extra means a new entry; otherwise the earlier mask is decoded so
            // the rows show it.
            if (oldHubCommand == null) {
                //  新建的操作，进行关闭的hub是根据上个item的hub来进行确定
                checkHub(index);
            } else {
                //  修改原有的操作 进行关闭的hub是根据原来的hubcommand进行确定
                String binaryCommand = "0000000" + Integer.toBinaryString(Integer.parseInt(oldHubCommand, 16));
                String[] binaryArray = binaryCommand.substring(binaryCommand.length()-6).split("");
                // Walks the last six characters from the right, so the rightmost, lowest bit maps
                // to hub 0. Example: "05" is 5, binary 101, kept as 000101, which checks hubs 0
                // and 2, the same rows getHub turns back into "05".
                for(int i=binaryArray.length-1;i>=binaryArray.length-6;i--){
                    if(binaryArray[i].equals("1")){
                        int haveOpenedHub = binaryArray.length - 1 - i;
                        LogUtils.e("checked hub = "+haveOpenedHub);
                        checkHub(haveOpenedHub);
                    }
                }
            }

            // Needs at least six names; a shorter list throws here.
            tvHubName1.setText(names.get(0));
            tvHubName2.setText(names.get(1));
            tvHubName3.setText(names.get(2));
            tvHubName4.setText(names.get(3));
            tvHubName5.setText(names.get(4));
            tvHubName6.setText(names.get(5));
        }
    }

    /**
     * Marks the row with this zero-based index as checked without unchecking others; indexes
     * outside 0 to 5 match no case and change nothing.
     */
    private void checkHub(int index) {
        switch (index){
            case 0:
                rlHub1.setTag(true);
                ivHubCheck1.setVisibility(View.VISIBLE);
                break;
            case 1:
                rlHub2.setTag(true);
                ivHubCheck2.setVisibility(View.VISIBLE);
                break;
            case 2:
                rlHub3.setTag(true);
                ivHubCheck3.setVisibility(View.VISIBLE);
                break;
            case 3:
                rlHub4.setTag(true);
                ivHubCheck4.setVisibility(View.VISIBLE);
                break;
            case 4:
                rlHub5.setTag(true);
                ivHubCheck5.setVisibility(View.VISIBLE);
                break;
            case 5:
                rlHub6.setTag(true);
                ivHubCheck6.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Row clicks toggle that row; the OK button builds and returns the mask.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hub1:
            case R.id.rl_hub2:
            case R.id.rl_hub3:
            case R.id.rl_hub4:
            case R.id.rl_hub5:
            case R.id.rl_hub6:
                checkHub(v);
                break;
            case R.id.check_hub_ok:
                getHub();

                break;
        }
    }

    /**
     * Flips the clicked row's tag and shows or hides its check mark to match, so the tag and the
     * mark stay in step.
     */
    private void checkHub(View v) {
        switch (v.getId()) {
            case R.id.rl_hub1: {
                boolean isChecked = (boolean) rlHub1.getTag();
                rlHub1.setTag(!isChecked);
                if (!isChecked) {
                    ivHubCheck1.setVisibility(View.VISIBLE);
                } else {
                    ivHubCheck1.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.rl_hub2: {
                boolean isChecked = (boolean) rlHub2.getTag();
                rlHub2.setTag(!isChecked);
                if (!isChecked) {
                    ivHubCheck2.setVisibility(View.VISIBLE);
                } else {
                    ivHubCheck2.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.rl_hub3: {
                boolean isChecked = (boolean) rlHub3.getTag();
                rlHub3.setTag(!isChecked);
                if (!isChecked) {
                    ivHubCheck3.setVisibility(View.VISIBLE);
                } else {
                    ivHubCheck3.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.rl_hub4: {
                boolean isChecked = (boolean) rlHub4.getTag();
                rlHub4.setTag(!isChecked);
                if (!isChecked) {
                    ivHubCheck4.setVisibility(View.VISIBLE);
                } else {
                    ivHubCheck4.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.rl_hub5: {
                boolean isChecked = (boolean) rlHub5.getTag();
                rlHub5.setTag(!isChecked);
                if (!isChecked) {
                    ivHubCheck5.setVisibility(View.VISIBLE);
                } else {
                    ivHubCheck5.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.rl_hub6: {
                boolean isChecked = (boolean) rlHub6.getTag();
                rlHub6.setTag(!isChecked);
                if (!isChecked) {
                    ivHubCheck6.setVisibility(View.VISIBLE);
                } else {
                    ivHubCheck6.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Adds one bit per checked row, from 1 for hub1 up to 32 for hub6, giving 0 to 63. Example:
     * rows 1 and 3 give 5, hex "5", padded to "05"; rows 5 and 6 give 48, hex "30".
     */
    private void getHub() {
        int hub = 0;
        if ((boolean) rlHub1.getTag()) hub = hub + 1;
        if ((boolean) rlHub2.getTag()) hub = hub + 2;
        if ((boolean) rlHub3.getTag()) hub = hub + 4;
        if ((boolean) rlHub4.getTag()) hub = hub + 8;
        if ((boolean) rlHub5.getTag()) hub = hub + 16;
        if ((boolean) rlHub6.getTag()) hub = hub + 32;

        String hubCommand = Integer.toHexString(hub);
        // toHexString writes no leading zero, so values below 16 are padded to keep the mask two
        // characters long.
        if (hubCommand.length() < 2) {
            hubCommand = "0" + hubCommand;
        }

        // With no row selected the mask is "00"; the screen shows a message and stays open instead
        // of returning.
        if (hubCommand.equals("00")) {
            showToast(getString(R.string.plug_clock_hub_empty));
            return;
        }
        // The caller reads the mask from the "hubCommand" extra of a RESULT_OK result.
        Intent data = new Intent();
        data.putExtra("hubCommand", hubCommand);
        setResult(RESULT_OK, data);
        finish();

    }
}
