/*
 * Debug screen that sets five light channels (red, green, blue, yellow, white) with seek bars or
 * preset buttons and sends each setting to a device through BLNetworkHelper.passThrough. A user
 * drag or a preset click ends in sendTask, which turns the five bar positions into hex fields
 * after the fixed cmdHead prefix, updates the verify code and starts a LightSettingTask with the
 * result. The device address comes from preferences or from the etMac field and is held in the MAC
 * field, which both the UI listener and the background task write. The last command built can be
 * kept as timerCommand and handed to DebugLightTimerSetting through the set-timer button, whose
 * result only produces a toast.
 */
package com.dranovan.android.ui.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.SpUtils;

import java.util.List;

/**
 * The activity is the listener for the five seek bars, which initView registers, and its onClick
 * cases cover the preset, choose and set-timer buttons.
 */
public class DebugLightSetting extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Bar positions are the raw channel values that go into the command; the labels only show them
     * as percentages.
     */
    private SeekBar seekR;
    private SeekBar seekG;
    private SeekBar seekB;
    private SeekBar seekY;
    private SeekBar seekW;
    /**
     * Channel labels, rewritten as a percentage in onProgressChanged each time the matching bar
     * moves.
     */
    private TextView tvRed;
    private TextView tvGreen;
    private TextView tvBule;
    private TextView tvYellow;
    private TextView tvWhite;
    /**
     * tvCommandReq shows the last command built by sendTask; tvCommandRes shows the device reply,
     * or the error code and message.
     */
    private TextView tvCommandReq;
    private TextView tvCommandRes;
    /**
     * Preset buttons: onClick gives the chosen one the blue background and the others the white
     * one, and a user drag resets all of them to white.
     */
    private Button btnLightJinlong;
    private Button btnLightHonglong;
    private Button btnLightYingwu;
    private Button btnLightDiaoyu;
    private Button btnLightHongyu;
    private Button btnLightJinyu;
    private Button btnLightJinli;
    private Button btnLightClose;
    private Button btnLightShuicao;
    /**
     * Toggles its tag between "0" and "1"; switching to "1" clears timerCommand so that the next
     * command sent becomes the timer command.
     */
    private Button btnLightChoose;
    private Button btnLightSetTimer;
    private EditText etMac;

    /**
     * Written by sendTask and read by the LightSettingTask constructor, so it must be set before
     * the task is created.
     */
    private String command;
    /**
     * Command handed to the timer screen; null or empty means no light has been chosen and the
     * set-timer button refuses to open it.
     */
    private String timerCommand;
    /**
     * Fixed prefix placed before the five colour fields of every command.
     */
    private String cmdHead = "A5 A5 5A 5A AA AA 02 0B 06 00 00 00 05";
    /**
     * Device address used by every LightSettingTask; it may be null when no address was stored or
     * typed.
     */
    private String MAC;
    /**
     * Preference key under which a complete address typed into etMac is saved and read back on the
     * next start.
     */
    public static final String LIGHT_MAC = "light_mac";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into etMac, which initView
        // looks up and attaches the TextWatcher to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_light_setting);
        initView();
        initData();
    }

    private void initData() {
        // When a value is stored, setText below also fires the TextWatcher, which saves it again
        // if it has 12 or 17 characters.
        MAC = SpUtils.getString(LIGHT_MAC);
        if (MAC != null)
            etMac.setText(MAC);
    }

    private void initView() {
        seekR = (SeekBar) findViewById(R.id.seek_r);
        seekG = (SeekBar) findViewById(R.id.seek_g);
        seekB = (SeekBar) findViewById(R.id.seek_b);
        seekY = (SeekBar) findViewById(R.id.seek_y);
        seekW = (SeekBar) findViewById(R.id.seek_w);

        tvRed = (TextView) findViewById(R.id.tv_red);
        tvGreen = (TextView) findViewById(R.id.tv_green);
        tvBule = (TextView) findViewById(R.id.tv_bule);
        tvYellow = (TextView) findViewById(R.id.tv_yellow);
        tvWhite = (TextView) findViewById(R.id.tv_white);

        tvCommandReq = (TextView) findViewById(R.id.tv_command_req);
        tvCommandRes = (TextView) findViewById(R.id.tv_command_res);

        // 命令配置
        btnLightJinlong = (Button) findViewById(R.id.btn_light_jinlong);
        btnLightHonglong = (Button) findViewById(R.id.btn_light_honglong);
        btnLightYingwu = (Button) findViewById(R.id.btn_light_yingwu);
        btnLightDiaoyu = (Button) findViewById(R.id.btn_light_diaoyu);
        btnLightHongyu = (Button) findViewById(R.id.btn_light_hongyu);
        btnLightJinyu = (Button) findViewById(R.id.btn_light_jinyu);
        btnLightJinli = (Button) findViewById(R.id.btn_light_jinli);
        btnLightClose = (Button) findViewById(R.id.btn_light_close);
        btnLightShuicao = (Button) findViewById(R.id.btn_light_shuicao);
        btnLightChoose = (Button) findViewById(R.id.btn_choose);
        btnLightSetTimer = (Button) findViewById(R.id.btn_light_set_timer);

        etMac = (EditText) findViewById(R.id.et_mac);
        // Keeps MAC and the stored preference in step with the address field on every edit.
        etMac.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end after each edit, including the setText from
                // initData.
                etMac.setSelection(etMac.getText().length());
                String mac = String.valueOf(s);
                // Only 12 characters (no separators) or 17 characters (with separators) are
                // accepted; partial or other-length input leaves MAC and the preference unchanged,
                // so MAC keeps the last complete value.
                if (mac != null && (mac.length() == 12 || mac.length() == 17)) {
                    SpUtils.setString(LIGHT_MAC, mac);
                    MAC = mac;
                }
            }
        });

        seekR.setOnSeekBarChangeListener(this);
        seekG.setOnSeekBarChangeListener(this);
        seekB.setOnSeekBarChangeListener(this);
        seekY.setOnSeekBarChangeListener(this);
        seekW.setOnSeekBarChangeListener(this);

    }

    /**
     * Runs for user drags and for setProgress calls from setYBWRG and setRGBWY; the label is
     * updated in both cases, but only a drag sends a command.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_r:
                // Every label is computed against seekR's maximum, truncated to an int: with a
                // maximum of 1000, a progress of 344 shows "34%".
                tvRed.setText((int) ((double) progress / (double) seekR.getMax() * 100) + "%");
                break;
            case R.id.seek_g:
                tvGreen.setText((int) ((double) progress / (double) seekR.getMax() * 100) + "%");
                break;
            case R.id.seek_b:
                tvBule.setText((int) ((double) progress / (double) seekR.getMax() * 100) + "%");
                break;
            case R.id.seek_y:
                tvYellow.setText((int) ((double) progress / (double) seekR.getMax() * 100) + "%");
                break;
            case R.id.seek_w:
                tvWhite.setText((int) ((double) progress / (double) seekR.getMax() * 100) + "%");
                break;
        }

        // Programmatic changes stop here, so a preset that moves five bars sends a single command
        // from onClick instead of five.
        if (!fromUser) return;


        // A manual drag no longer matches any preset, so every preset highlight is cleared before
        // sending.
        btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
        btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
        btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
        btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
        btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
        btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
        btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
        btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
        btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

        sendTask();

    }

    /**
     * 拼接指令，发送任务
     */
    private void sendTask() {
        String rStr = (String) tvRed.getText();
        String gStr = (String) tvGreen.getText();
        String bStr = (String) tvBule.getText();
        String yStr = (String) tvYellow.getText();
        String wStr = (String) tvWhite.getText();

        // Only the bar positions feed the command, as lowercase hex without padding: a position of
        // 344 becomes "158" and 87 becomes "57".
        String r = Integer.toHexString(seekR.getProgress());
        String g = Integer.toHexString(seekG.getProgress());
        String b = Integer.toHexString(seekB.getProgress());
        String y = Integer.toHexString(seekY.getProgress());
        String w = Integer.toHexString(seekW.getProgress());

        // Each hex string goes through PlugCommand.string2Command with 4 and true before the
        // fields are joined.
        String r1 = PlugCommand.string2Command(r, 4, true);
        String g1 = PlugCommand.string2Command(g, 4, true);
        String b1 = PlugCommand.string2Command(b, 4, true);
        String y1 = PlugCommand.string2Command(y, 4, true);
        String w1 = PlugCommand.string2Command(w, 4, true);

        // Fields follow cmdHead in R, G, B, Y, W order, which differs from the Y, B, W, R, G
        // parameter order of setYBWRG.
        command = cmdHead + r1 + g1 + b1 + y1 + w1;
        // The verify code depends on the whole joined command, so it is updated after the fields
        // are appended and before the command is shown or sent.
        command = PlugCommand.updateVerifyCode(command);
        tvCommandReq.setText(command);

        // The copy depends on the choose button's enabled state, not on its "0"/"1" tag.
        if (btnLightChoose.isEnabled())
            timerCommand = command;

        // The task copies command in its constructor, so a later sendTask that overwrites command
        // does not change what an earlier task sends.
        new LightSettingTask(this).doExecute();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Each preset first moves the bars, then sets the highlights, then calls sendTask, so
        // sendTask reads the new positions; with the fromUser check in onProgressChanged, each
        // click sends one command.
        switch (v.getId()) {
            case R.id.btn_light_jinlong://87 112 424 344 344
                // Arguments map to Y=87, B=112, W=424, R=344, G=344, so sendTask emits the fields
                // for 344, 344, 112, 87, 424 in R, G, B, Y, W order.
                setYBWRG(87, 112, 424, 344, 344);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

                sendTask();
                break;
            case R.id.btn_light_honglong://0 264 0 656 272
                // Yellow and white are zero here; red 656 is the largest value any preset requests
                // and is clamped if the bar's maximum is lower.
                setYBWRG(0, 264, 0, 656, 272);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

                sendTask();
                break;
            case R.id.btn_light_yingwu://488 432 0 584 464
                setYBWRG(488, 432, 0, 584, 464);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

                sendTask();
                break;
            case R.id.btn_light_diaoyu://0 512 120 128 136
                setYBWRG(0, 512, 120, 128, 136);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

                sendTask();
                break;
            case R.id.btn_light_hongyu://304 432 576 240 352
                setYBWRG(304, 432, 576, 240, 352);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

                sendTask();
                break;
            case R.id.btn_light_jinyu:// 408 400 304 440 400
                setYBWRG(408, 400, 304, 440, 400);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

                sendTask();
                break;
            case R.id.btn_light_jinli:// 496 336 632 448 352
                setYBWRG(496, 336, 632, 448, 352);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

                sendTask();
                break;
            case R.id.btn_light_shuicao:// 288 456 640 296 496
                setYBWRG(288, 456, 640, 296, 496);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_white_bg);

                sendTask();
                break;
            case R.id.btn_light_close:
                // All five channels go to zero, and a command with zero fields is still built and
                // sent.
                setYBWRG(0, 0, 0, 0, 0);

                btnLightJinlong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHonglong.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightYingwu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightDiaoyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightHongyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinyu.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightJinli.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightShuicao.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                btnLightClose.setBackgroundResource(R.drawable.tv_cycle_blue_bg);

                sendTask();
                break;
            case R.id.btn_choose:
                // A tag that is neither "0" nor "1", such as no tag at all, falls to the else
                // branch, so the first click selects and sets the tag to "1".
                if ("1".equals(btnLightChoose.getTag())) {
                    btnLightChoose.setBackgroundResource(R.drawable.tv_cycle_white_bg);
                    btnLightChoose.setText("选择灯光");
                    btnLightChoose.setTag("0");
                } else {
                    btnLightChoose.setBackgroundResource(R.drawable.tv_cycle_blue_bg);
                    btnLightChoose.setText("点击以选择");
                    btnLightChoose.setTag("1");

                    // Clearing here means the set-timer button refuses until a later sendTask
                    // stores a new timerCommand.
                    timerCommand = null;
                }
                break;
            case R.id.btn_light_set_timer:
                // Rejects null and empty commands, so the timer screen is never started without
                // one.
                if (TextUtils.isEmpty(timerCommand)) {
                    showToast("灯光未选择");
                    return;
                }

                if ("0".equals(btnLightChoose.getTag()) && TextUtils.isEmpty(timerCommand)) {
                    showToast("灯光未选择");
                    return;
                }

                showToast("命令：" + timerCommand);

                // The command goes to DebugLightTimerSetting under the key "command" with request
                // code 100; the outcome arrives in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("command", timerCommand);
                startActivityForResult(100, bundle, DebugLightTimerSetting.class);

                break;
        }
    }

    /**
     * 设置数值
     */
    private void setYBWRG(int y, int b, int w, int r, int g) {
        seekY.setProgress(y);
        seekB.setProgress(b);
        seekW.setProgress(w);
        seekR.setProgress(r);
        seekG.setProgress(g);
    }

    /**
     * 弹窗对话框输入数字
     *
     * @param type {0:never,1:RED:2:GREEN;3:BLUE;4:WHITE;5:YELLOW}
     */
    private void setRGBWY(final int type) {
        if (type == 0) return;
        View contentView = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
        final EditText et = (EditText) contentView.findViewById(R.id.et);
        TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        String msg = "";
        switch (type) {
            case 1:
                msg = "红光数值：";
                break;
            case 2:
                msg = "绿光数值：";
                break;
            case 3:
                msg = "蓝光数值：";
                break;
            case 4:
                msg = "白光数值：";
                break;
            case 5:
                msg = "黄光数值：";
                break;
            default:
                break;
        }
        tvMsg.setText(msg);
        et.setHint("输入一个整数");
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener comfirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String cur = et.getText().toString();
                // The decimal entry is turned into hex, for example "255" becomes "ff"; an empty
                // or non-numeric entry makes parseInt throw NumberFormatException, and the dialog
                // has already been dismissed by then.
                cur = Integer.toHexString(Integer.parseInt(cur));
                switch (type) {
                    case 1:
                        tvRed.setText(cur);
                        // Parsing the hex back gives the original number, 255 here; if the
                        // progress changes, onProgressChanged then replaces the hex label text
                        // with a percentage.
                        seekR.setProgress(Integer.parseInt(cur, 16));
                        break;
                    case 2:
                        tvGreen.setText(cur);
                        seekG.setProgress(Integer.parseInt(cur, 16));
                        break;
                    case 3:
                        tvBule.setText(cur);
                        seekB.setProgress(Integer.parseInt(cur, 16));
                        break;
                    case 4:
                        tvWhite.setText(cur);
                        seekW.setProgress(Integer.parseInt(cur, 16));
                        break;
                    case 5:
                        tvYellow.setText(cur);
                        seekY.setProgress(Integer.parseInt(cur, 16));
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView).setNegativeButton("取消", cancel).setPositiveButton("确定", comfirm);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            showToast("定时设置成功");
        }
    }

    /**
     * Sends one command on a background thread through BaseLoadingTask and shows the reply or
     * error in tvCommandRes when it finishes.
     */
    class LightSettingTask extends BaseLoadingTask<Void, PassThroughBean> {
        private final String taskCommand;

        public LightSettingTask(Context context) {
            super(context);
            // Taking the command now, on the UI thread, freezes the value this task sends against
            // later calls of sendTask.
            taskCommand = command;
            setProgressDialog(false, "设置中...");
        }

        @Override
        protected PassThroughBean runInBackground(List<Void> params) {
            // MAC is read from preferences in initData and replaced by each valid value typed
            // later. A 12-character value gets
            // colons every two characters, e.g. "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF". The
            // field is overwritten, so later runs skip this step. A 17-character value is passed
            // on unchanged.
            if (MAC.length() == 12)
                MAC = MAC.substring(0, 2) + ":" + MAC.substring(2, 4) + ":" + MAC.substring(4, 6) + ":" + MAC.substring(6, 8) + ":" + MAC.substring(8, 10) + ":" + MAC.substring(10);

            // Logs taskCommand rather than the command field, which may already hold a newer
            // value.
            LogUtils.d("command = " + taskCommand);
            // Sends the copied command together with MAC in its colon-separated form when it was
            // entered as 12 characters.
            return BLNetworkHelper.getInstance().passThrough(taskCommand, MAC);
        }

        @Override
        protected void onTaskResult(PassThroughBean passThroughBean) {
            super.onTaskResult(passThroughBean);
            // Logs the address actually used, after any reformatting in runInBackground.
            LogUtils.e("MAC ：" + MAC + "\n" + "PassThroughBean : " + passThroughBean);
            // Code 0 shows the returned data; any other code shows that code with its message, for
            // example "-1 : " followed by the message text.
            if (passThroughBean.getCode() == 0) {
                tvCommandRes.setText("0 : " + passThroughBean.getData());
            } else {
                tvCommandRes.setText(String.format("%d : %s", passThroughBean.getCode(), passThroughBean.getMsg()));
            }
        }
    }

}
