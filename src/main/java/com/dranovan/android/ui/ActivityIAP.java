/*
 * Downloads a firmware image, checks it against a SHA-256 sum and writes it to a plug device in
 * 200-byte frames, sent as pass-through commands through BLNetworkHelper to the plug's MAC. Each
 * run splits the image on disk into an A half and a B half. The device's reply to the start
 * request gives the first frame number, and that number decides which half is sent and which frame
 * is the last before a possible CRC check. A worker thread does the splitting and sending, and it
 * reaches the UI through what-codes posted to a Handler on the main thread, which drives the
 * progress ring, the status text and the failure counters. Handler message 0 starts a run, and the
 * worker's finally block may post it again, so runs can repeat.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.common.PlugResultCode;
import com.dranovan.android.common.Types;
import com.dranovan.android.http.ProgressResponseBody;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.CRCUtil;
import com.dranovan.android.utils.FileUtil;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.MD5Util;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.utils.StringUtils;
import com.dranovan.android.widget.CircleProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * As a Handler.Callback, handleMessage receives the worker's what-codes on the main thread,
 * because mHandler is built in initData, which runs from onCreate.
 */
public class ActivityIAP extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private PlugBean mPlugInfo;
    private CircleProgress cpb;
    private File bin, binA, binB;
    private TextView tvDownFile, tvUpdata, tvDebug;
    private Button btnOut, btnSend;
    /**
     * What-codes posted to mHandler. handleMessage matches some cases by these names and others by
     * their literal values 2, 3, 4 and 6. It also uses 0, which has no constant here, to start an
     * upgrade run.
     */
    private static final int IAP_FAIL_WITH_RESULT = 1, IAP_FAIL_WITH_OUT_OF_FRAME = 2, IAP_SECCUSE = 3, IAP_UPDATA_UI = 4, IAP_FAIL_WITH_CRC_ERR = 5, IAP_FAIL_WITH_BIN_WRITE_ERR = 6, IAP_FAIL_FRAME_ERR = 7;
    /**
     * Built in initData as the hex of the target major number followed by the hex of the minor
     * number, and sent in the start request. debugResetData overwrites it.
     */
    private String versionCMD;
    /**
     * The device's current version, parsed from the oldVersion extra. getTypeCommand and
     * debugResetData both branch on whether it is below 3.
     */
    private double version;
    private Handler mHandler;
    /**
     * 固件升级线程
     */
    private Thread thread;
    /**
     * 是否继续更新标志位
     */
    private boolean notStop = true;
    /**
     * Set only when the image must be downloaded. checkIsIAP uses it to cancel calls that are
     * still pending.
     */
    private OkHttpClient client;
    private PowerManager.WakeLock mWakeLock;
    String mBinFilePath;//bin文件地址

    String mLastFrame;//最后一帧的命令
    byte[] mLastByteOfA;//A区最后一kB数据
    byte[] mMidFrameBytes;//中间帧读取出来，包含A的头和B的尾
    int mlastFrameA;//A区读取一kB次数
    int mFirstFrameB;//B区出现的第一次
    int mlastFrameBytesOfA;//A区最后一kB长度
    int mlastFrameBytesOfB;//B区最后一kB长度
    /**
     * Written by the download progress callback and by the worker thread, then read on the main
     * thread when IAP_UPDATA_UI is handled. lastFrameCheck sets both to 1 so the ring shows full.
     */
    private int mMax = 1, mProgress = 1;
    /**
     * md5BytesF holds the region's bytes as read from its split file, and md5BytesS holds the
     * bytes actually put into frames. The two must hash to the same MD5 before the last frame is
     * sent.
     */
    byte[] md5BytesF;//整个文件总的md5，
    byte[] md5BytesS;//升级过程解析的出来的总的md5
    String md5StringF;//整个文件总的md5，
    String md5StringS;//升级过程解析的出来的总的md5
    boolean isUpdateInA;//是否在A区升级
    /**
     * Holds one frame of 200 bytes. For a short closing frame, startSendBinBytes replaces it with
     * a shorter array.
     */
    byte[] mBinBytes = new byte[200];
    int mSendCountOfIAPCommand = 0;//发送IAP命令的次数
    int mByteCountOfBin = 0;//bin文件的字段数
    int mReadNumberOfBytes;
    /**
     * One CRC string for each 1024-byte chunk of the region being sent. lastFrameCheck sends them
     * all in a single command, and startUpdataNew replaces the list for each run.
     */
    private List<String> mCRCCodes = new ArrayList<>();
    List<String> md5DataList = new ArrayList<>();//读取的200长度字节转的String放入该集合
    int BCount = 0;
    private ProgressResponseBody.ProgressListener listener;
    private PassThroughBean mThroughBean;

    /**
     * These counters only ever grow. handleMessage shows them in tvDebug when case 0 starts a new
     * run.
     */
    private int mIAPSuccess = 0;//IAP成功次数
    private int mIAPFailWithCodeWifiErr = 0;//W失败次数 -5或者-100
    private int mIAPFailWithCodeVersionErr = 0;//FF固件版本错误失败次数
    private int mIAPFailWithCodeDataLost = 0;//FE 数据丢失错误次数
    private int mIAPFailWithCodeDeviceCant = 0;//FD 设备不支持错误次数
    private int mIAPFailWithCodeCRCMCU = 0;//04校验命令返回错误次数
    private int mIAPFailWithOutOfFrame = 0;//重复或跳过当前帧错误次数
    private int mIAPFailWithCRCAndroid = 0;//最后一帧发送前校验错误次数
    private int mIAPFailWithBinSever = 0;//服务器下载的bin文件分割后，校验失败次数
    private int mIApFailWithLastReadErr = 0;//B文件读取错误(-1)
    private int mIAPCount = 0;
    private int lowToLow = 0;//低版本升级低版本
    private int lowToHigh = 0;//低版本升级高版本
    private int HighToLow = 0;//高版本升级低版本
    private int HighToHigh = 0;//高版本升级高版本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Device search is stopped for the whole upgrade, and onDestroy starts it again.
        FishApplication.getInstance().stopSearch();
        mPlugInfo = FishApplication.getInstance().getPlugInfo();
        // Without a plug MAC there is nothing to send to. finish() returns here before the wake
        // lock exists, which is why onDestroy null-checks mWakeLock and mPlugInfo.
        if (mPlugInfo == null || mPlugInfo.getMac() == null) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_iap);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on (dimmed) for the whole life of the activity. onDestroy releases it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep_screen_on_tag");
        mWakeLock.acquire();
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button goes through checkIsIAP, so a running upgrade is not left without
        // confirmation.
        if (id == android.R.id.home) {
            checkIsIAP();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        cpb = (CircleProgress) findViewById(R.id.cpb);
        tvDownFile = (TextView) findViewById(R.id.tv_down_file);
        tvUpdata = (TextView) findViewById(R.id.tv_updata);
        btnOut = (Button) findViewById(R.id.btn_out);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnOut.setOnClickListener(this);
        tvDebug = (TextView) findViewById(R.id.tv_debug);
        // The debug text and the manual send button start hidden. btnSend is not given a click
        // listener here.
        tvDebug.setVisibility(View.GONE);
        btnSend.setVisibility(View.GONE);
        cpb.setProgress(0);
        tvUpdata.setVisibility(View.GONE);
    }

    /**
     * Reads the target version, the sum and the URL from the Intent. It then either posts message
     * 0 at once for a verified local file, or downloads the file first and posts 0 after verifying
     * it.
     */
    private void initData() {
        mHandler = new Handler(this);
        Intent intent = getIntent();
        String version = intent.getStringExtra("version");
        String substring = version.split("@")[1];
        String[] split = substring.split("\\.");
        versionCMD = Integer.toHexString(Integer.parseInt(split[0])) + Integer.toHexString(Integer.parseInt(split[1]));
        String sum = intent.getStringExtra("sum");
        String url = intent.getStringExtra("url");
        this.version = Double.parseDouble(intent.getStringExtra("oldVersion"));
        LogUtils.d("version = " + version + ",,,oldversion = " + this.version + ",,, sum = " + sum + ",,, url = " + url);
        File dir;
        String state = Environment.getExternalStorageState();
        // The external app files directory is used only when storage is mounted. Otherwise the
        // internal files directory holds the image and its halves.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dir = getExternalFilesDir(null);
            LogUtils.d("sd dir = " + dir);
        } else {
            dir = getFilesDir();
            LogUtils.d("dir = " + dir);
        }
        // With no directory, the user only sees a toast. No download starts and no run is posted.
        if (dir == null) {
            showToast(getString(R.string.activity_iap_sd_dir_err));
            return;
        }
        tvDownFile.setText(getString(R.string.activity_iap_bin_download));
        // Files are named after the SHA-256 sum. An existing bin that passes the sum check is
        // reused without downloading it again.
        bin = new File(dir + "/" + sum + ".bin");
        binA = new File(dir + "/" + sum + "_A.bin");
        binB = new File(dir + "/" + sum + "_B.bin");
        LogUtils.e("file  path = " + bin.getPath());
        if (bin.exists() && FileUtil.validateFile(FileUtil.TypeEnum.SHA256, sum, bin)) {
            LogUtils.d("文件已存在，开始直接升级");
            cpb.setMax(1);
            tvDownFile.setText(getString(R.string.activity_iap_bin_download_success));
            tvUpdata.setVisibility(View.VISIBLE);
            tvUpdata.setText(getString(R.string.activity_iap_bin_passthrough));
            // Message 0 makes handleMessage call startUpdataNew, so the local file is used right
            // away.
            mHandler.sendEmptyMessage(0);
        } else {
            //下载进度更新
            listener = new ProgressResponseBody.ProgressListener() {
                @Override
                public void update(final long bytesRead, final long contentLength, boolean isFinish) {
                    mMax = (int) contentLength;
                    mProgress = (int) bytesRead;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cpb.setMax(mMax);
                            cpb.setProgress(mProgress);
                            if (isFinish) {
                                tvDownFile.setText(getString(R.string.activity_iap_bin_download_success));
                                tvUpdata.setVisibility(View.VISIBLE);
                                tvUpdata.setText(getString(R.string.activity_iap_bin_passthrough));
                            }
                        }
                    });
                }
            };
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            final Response response = chain.proceed(chain.request());
                            return response.newBuilder()
                                    .body(new ProgressResponseBody(response.body(), listener))
                                    .build();
                        }
                    })
                    .build();
            // enqueue runs the call on OkHttp's own threads, so both callbacks below must hand
            // their UI work back to the main thread.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    LogUtils.d("fail   e = " + e + "call = " + call);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvDownFile.setText(getString(R.string.activity_iap_bin_download_fail));
                            Toast.makeText(ActivityIAP.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is copied to bin in 2048-byte chunks. An IOException during the
                    // copy is only printed, and the SHA-256 check below then decides the result: a
                    // partial file fails it and posts IAP_FAIL_WITH_CRC_ERR.
                    InputStream is = response.body().byteStream();
                    try {
                        OutputStream os = new FileOutputStream(bin);
                        byte[] buf = new byte[2048];
                        int len = -1;
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                        }
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtils.d("下载完成");
                    if (FileUtil.validateFile(FileUtil.TypeEnum.SHA256, sum, bin)) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(IAP_FAIL_WITH_CRC_ERR);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key gets the same confirm-before-leaving handling as the Up button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkIsIAP();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void checkIsIAP() {
        // A confirmation dialog is shown only while the worker thread is alive. Otherwise the
        // activity simply finishes.
        if (thread != null && thread.isAlive()) {
            DialogInterface.OnClickListener cancleListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming cancels any pending download. It also interrupts the worker,
                    // which wakes a Thread.sleep with an InterruptedException that run() catches,
                    // and it clears notStop so the send loop stops at its next check.
                    if (client != null) {
                        client.dispatcher().cancelAll();
                    }
                    if (thread != null && thread.isAlive()) {
                        thread.interrupt();
                        notStop = false;
                    }
                    finish();
                }
            };
            NoticeDialogUtil.showNoticeDialog(ActivityIAP.this, getString(R.string.notice_title_api_cancel), getString(R.string.notice_cancel),
                    cancleListener, getString(R.string.notice_ok), confirmListener);
        } else {
            finish();
        }
    }

    /**
     * 开始升级
     */
    private void startUpdataNew() {
        // All per-run state is reset here, because message 0 can start another run in the same
        // activity while counters and the files on disk remain.
        cpb.setProgress(0);
        notStop = true;
        mBinFilePath = bin.getPath();
        btnOut.setVisibility(View.GONE);
        mBinBytes = new byte[200];
        mSendCountOfIAPCommand = 0;
        mByteCountOfBin = 0;
        mCRCCodes = new ArrayList<>();
        md5DataList = new ArrayList<>();
        BCount = 0;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("IAP", "path = " + mBinFilePath);
                    if (mBinFilePath == null) {
                        return;
                    }
                    InputStream fis = new FileInputStream(mBinFilePath);
                    final OutputStream fosA = new FileOutputStream(binA);
                    final OutputStream fosB = new FileOutputStream(binB);
                    // available() on a fresh FileInputStream is used as the file's byte count N.
                    // Every frame number and split size below comes from it.
                    mByteCountOfBin = fis.available();
                    // For N = 1000: there are 5 frames of 200 bytes, half is 500, mlastFrameA =
                    // ceil(2.5) = 3, and 500 % 200 = 100. So mFirstFrameB = 3, mlastFrameBytesOfA
                    // = 100, and frame 3 holds the end of A and the start of B.
                    mSendCountOfIAPCommand = (int) Math.ceil(mByteCountOfBin / 200.d);
                    mlastFrameA = (int) Math.ceil(mByteCountOfBin / 2 / 200d);//A区帧数
                    if ((mByteCountOfBin / 2) % 200 == 0) {
                        mFirstFrameB = mlastFrameA + 1;
                    } else {
                        mFirstFrameB = mlastFrameA;
                    }
                    mlastFrameBytesOfA = (mByteCountOfBin / 2) % 200;
                    mlastFrameBytesOfB = mByteCountOfBin % 200;
                    InputStream fisA = new FileInputStream(binA);
                    //开始分割
                    int indexF = 0;
                    // Frames are counted from 1. Each read fills mBinBytes with up to 200 bytes,
                    // and one frame can be written to A, to B, or split across both.
                    while (-1 != (mReadNumberOfBytes = fis.read(mBinBytes))) {
                        indexF++;
                        if (indexF < mlastFrameA) {
                            fosA.write(mBinBytes);
                        } else if (indexF == mlastFrameA) {
                            // In the mixed frame, the first mlastFrameBytesOfA bytes end A. A copy
                            // of them is kept in mLastByteOfA, so that a B-side run can later
                            // count them as sent data.
                            if ((mlastFrameA) == mFirstFrameB) {//前一kB包含A区后一部分和B区的前一部分
                                LogUtils.w(String.format("第%d次读取。A区最后一KB,长度为：%d。同B区混合", indexF, mlastFrameBytesOfA));
                                fosA.write(mBinBytes, 0, mlastFrameBytesOfA);//写入A
                                mMidFrameBytes = mBinBytes;
                                mLastByteOfA = new byte[mlastFrameBytesOfA];
                                System.arraycopy(mBinBytes, 0, mLastByteOfA, 0, mlastFrameBytesOfA);
                            } else if ((mlastFrameA + 1) == mFirstFrameB) {//A区的帧标和B区的帧标不连续
                                //A区最后一帧满1K
                                fosA.write(mBinBytes);//写入A
                                mMidFrameBytes = new byte[0];
                                mLastByteOfA = new byte[0];
                                LogUtils.w(String.format("第%d次读取。A区最后一KB,长度为：%d。不同B区混合", indexF, mReadNumberOfBytes));
                            }
                            LogUtils.d(String.format("A的长度：%d", fisA.available()));
                        }
                        if (indexF == mFirstFrameB) {
                            // The write starts at offset mlastFrameBytesOfA. In the N = 1000 case
                            // B gets bytes 100 to 199 of frame 3, and in the N = 800 case it gets
                            // all 200 bytes of frame 3.
                            fosB.write(mBinBytes, mlastFrameBytesOfA, mBinBytes.length - mlastFrameBytesOfA);//写入B
                            LogUtils.w(String.format("第%d次读取。B区第一KB。长度为：%d", indexF, mBinBytes.length - mlastFrameBytesOfA));
                        }
                        if (indexF > mFirstFrameB && indexF != mSendCountOfIAPCommand) {
                            fosB.write(mBinBytes);//写入B
                        }
                        // The final read may be shorter than 200 bytes, so only mReadNumberOfBytes
                        // bytes are written. With N = 1000, frames 4 and 5 add 400 bytes, giving B
                        // its 500.
                        if (indexF == mSendCountOfIAPCommand) {
                            fosB.write(mBinBytes, 0, mReadNumberOfBytes);
                            LogUtils.w(String.format("第%d次读取。B区。最后一帧，长度：%d", indexF, mReadNumberOfBytes));
                        }
                    }
                    InputStream fisB = new FileInputStream(binB);
                    int fisNumberA = fisA.available();
                    int fisNumberB = fisB.available();
                    LogUtils.d(String.format("A文件长度：%d。B文件长度：%d。", fisA.available(), fisB.available()));
                    fis.close();
                    fisA.close();
                    fisB.close();
                    fosA.close();
                    fosB.close();
                    // Both split files must be exactly half of N (integer division). If not, the
                    // run ends with IAP_FAIL_WITH_BIN_WRITE_ERR before anything is sent.
                    if (fisNumberA != fisNumberB || fisNumberA != mByteCountOfBin / 2) {
                        mHandler.sendEmptyMessage(IAP_FAIL_WITH_BIN_WRITE_ERR);
                        return;
                    }

                    // The ring's maximum is about half the frame count plus 2. For N = 1000 this
                    // gives 5 / 2 + 2 = 4.
                    mMax = (mSendCountOfIAPCommand) / 2 + 2;
                    mProgress = 0;
                    mHandler.sendEmptyMessage(IAP_UPDATA_UI);
                    String countOfIAPCommand = PlugCommand.string2Command(Integer.toHexString(mSendCountOfIAPCommand), 4, true);
                    String fileLength = PlugCommand.string2Command(Integer.toHexString(mByteCountOfBin), 6, true);
                    // The start request carries the type code, versionCMD, the frame count and the
                    // file length after a fixed prefix. The count and length are formatted by
                    // PlugCommand.string2Command with widths 4 and 6.
                    String command = "A5A55A5A" + "AAAA" + "020B" + "08" + "000000" + getTypeCommand() + versionCMD + countOfIAPCommand + fileLength;
                    mThroughBean = BLNetworkHelper.getInstance().passThrough(command, mPlugInfo.getMac());
                    LogUtils.d("发起升级请求 command = " + command + "共需上传次数：" + mSendCountOfIAPCommand + "，需上传字节数：" + mByteCountOfBin
                            + "\nresult = " + mThroughBean.toString());


                    // Only a zero code with a reply that isCommandAccordant accepts goes on. The
                    // reply's last four hex characters are taken as the tag of the frame the
                    // device wants first.
                    if (mThroughBean.getCode() == 0 && PlugCommand.isCommandAccordant(command, mThroughBean.getData())) {
                        String commandTemp1 = mThroughBean.getData().substring(mThroughBean.getData().length() - 4);
                        String commandTemp2 = mThroughBean.getData().substring(mThroughBean.getData().length() - 4);
                        if (commandTemp1.equalsIgnoreCase(commandTemp2)) {
                            startSendBinBytes(commandTemp1);
                        } else {
                            mHandler.sendEmptyMessage(IAP_FAIL_WITH_RESULT);
                        }
                    } else {
                        mHandler.sendEmptyMessage(IAP_FAIL_WITH_RESULT);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // startSendBinBytes runs on this same thread and returns only when sending has
                    // ended. The split files are therefore deleted after every outcome.
                    if (binA.exists()) {//删除A区文件
                        binA.delete();
                    }
                    if (binB.exists()) {//删除B区文件
                        binB.delete();
                    }
                    if (!FishApplication.IAPUpdateType) {
                        // When FishApplication.IAPUpdateType is false, another run is posted 20
                        // seconds later. That repeat is how the debug counters build up over many
                        // runs.
                        mHandler.sendEmptyMessageDelayed(0, 20000);
                    }
                }

            }
        });
        thread.start();

    }

    /**
     * 读取bin文件，逐帧发送升级数据
     *
     * @param commandH 设备返回的起始帧号
     */
    private void startSendBinBytes(String commandH) throws InterruptedException, IOException {
        // The whole image is read again from the start in 200-byte frames, so that frame numbers
        // match the numbers used when the file was split.
        InputStream fis = new FileInputStream(mBinFilePath);
        String typeCommand = getTypeCommand();
        String commandHead = commandH.substring(2);
        // A tag is two hex bytes with the low byte first, so it is swapped before parsing. For
        // example, "0300" becomes "0003", which is 3, and "0100" gives 1.
        int start = Integer.parseInt(commandHead + commandH.substring(0, 2), 16);
        // Start frame 1 means region A is sent, and its last frame is mlastFrameA. Any other start
        // means region B, which ends at the image's last frame.
        if (start == 1) {
            mLastFrame = PlugCommand.string2Command(Integer.toHexString(mlastFrameA), 4, true);//A区最后一帧
        } else {
            mLastFrame = PlugCommand.string2Command(Integer.toHexString(mSendCountOfIAPCommand), 4, true);//B区最后一帧
        }
        InputStream fisA;
        String commandData;
        String commandResult;
        int index = 0;

        //读取待升级分区文件，计算每1kB的CRC及整体数据
        byte[] bytesMD5 = new byte[1024];
        md5BytesF = new byte[mByteCountOfBin / 2];
        if (start == 1) {
            fisA = new FileInputStream(binA);
            isUpdateInA = true;
            md5BytesS = new byte[mByteCountOfBin / 2];
        } else {
            fisA = new FileInputStream(binB);
            isUpdateInA = false;
            // For B, the sent data also holds A's bytes from the mixed frame. For N = 1000 the
            // buffer is 100 + 500 = 600 bytes: frames 3, 4 and 5 in full.
            md5BytesS = new byte[mByteCountOfBin / 2 % 200 + mByteCountOfBin / 2];
            index = 0;
        }
        int readCountMD5;
        // The region file is read in 1024-byte chunks. Each chunk, including a short last one,
        // adds one CRC and is copied into md5BytesF at (index - 1) * 1024. A 500-byte half gives a
        // single chunk and a single CRC.
        while (-1 != (readCountMD5 = fisA.read(bytesMD5))) {
            if (readCountMD5 == 1024) {
                //读一个kB
                index++;
                String crcCode1 = CRCUtil.getCRC(bytesMD5);
                commandData = PlugCommand.string2Command(crcCode1, 4, true);
                System.arraycopy(bytesMD5, 0, md5BytesF, (index - 1) * 1024, readCountMD5);
                mCRCCodes.add(commandData);
                LogUtils.d("CRC校验：次数：" + (index) + "，，读取到的数据长度：" + readCountMD5 + "CRC：" + commandData);
            } else {
                index++;
                //读不足1kB
                byte[] bytesMD5B = new byte[readCountMD5];
                System.arraycopy(bytesMD5, 0, bytesMD5B, 0, readCountMD5);
                String crcCode2 = CRCUtil.getCRC(bytesMD5B);
                commandData = PlugCommand.string2Command(crcCode2, 4, true);
                LogUtils.d("最后1K的数据；" + FileUtil.toHumanString(bytesMD5B, false));
                System.arraycopy(bytesMD5, 0, md5BytesF, (index - 1) * 1024, readCountMD5);
                mCRCCodes.add(commandData);
                LogUtils.d("CRC校验：次数：" + (index) + "，，读取到的数据长度：" + readCountMD5 + "CRC：" + commandData);
            }
        }
        if (!isUpdateInA) {
            //B区升级整合A区最后一帧。A区最后一帧可能包含B区数据，其合成数据在下载解析文件时已生成，在此添加。
            byte[] bytes = new byte[mByteCountOfBin / 2 + mLastByteOfA.length];
            System.arraycopy(mLastByteOfA, 0, bytes, 0, mLastByteOfA.length);
            System.arraycopy(md5BytesF, 0, bytes, mLastByteOfA.length, md5BytesF.length);
            md5BytesF = bytes;
            LogUtils.d(String.format("B区升级，需将A区最后一帧加入到B区数据中。\n计算的A区最后一帧长度：%d。md5BytesF长度：%d", mLastByteOfA.length, md5BytesF.length));
        }
        fisA.close();
        mBinBytes = new byte[200];//数据块，一次读取200字节
        // index is the frame number over the whole image, counted from 1, while start is the
        // device's first wanted frame.
        index = 1;
        try {
            readLoop:
            while (-1 != (mReadNumberOfBytes = fis.read(mBinBytes)) && notStop) {//读字节，首次读200个数组
                if (index - start >= 0) {
                    mProgress = index - start;
                    if (mProgress > mMax) {
                        mProgress = mMax;
                    }
                } else {
                    mProgress = 0;
                }
                mHandler.sendEmptyMessage(IAP_UPDATA_UI);
                commandData = PlugCommand.string2Command(Integer.toHexString(index), 4, true);
                // Frames before start are read and passed over, so a B-side run, or a resumed one,
                // begins at the frame the device asked for.
                if (index < start) {
                    //判断跳帧了.  ,跳过已经升级的部分
                    LogUtils.d("第" + index + "帧跳过");
                    index++;
                    continue;
                } else if (index > start) {
                    if (!commandData.equalsIgnoreCase(commandH)) {
                        //当前帧没跟上。跳帧了
                        LogUtils.d(String.format("未发送第%d帧", index));
                        notStop = false;
                        mHandler.sendEmptyMessage(IAP_FAIL_WITH_OUT_OF_FRAME);
                        break;
                    }
                }

                LogUtils.d("第" + index + "帧");
                if (index != mSendCountOfIAPCommand) {
                    // Only A's last frame in an A-side run is cut short, and only when A does not
                    // end on a frame edge. For N = 1000, frame 3 is cut to its first 100 bytes, so
                    // that A's 500 bytes are sent exactly.
                    if (index != mlastFrameA || start != 1 || mlastFrameBytesOfA == 0) {//读最后一次前，判断是否A区最后一次读取，并且A区合包过
                        LogUtils.d(String.format("在第%d添加了%d个字符", BCount, mBinBytes.length));
                        System.arraycopy(mBinBytes, 0, md5BytesS, BCount, mBinBytes.length);
                    } else {//准备生成由A、B合成的最后一帧数据
                        //最后一帧长度短，加入到md5计算中
                        LogUtils.d("最后一帧长度为" + mReadNumberOfBytes + "内容：" + FileUtil.toHumanString(mBinBytes, false));
                        LogUtils.d("最后一帧长度为" + mReadNumberOfBytes + "内容：" + StringUtils.encodeHexStr(mBinBytes, true));
                        byte[] destinationA = mBinBytes.clone();
                        LogUtils.d("clone  length = " + destinationA.length + "data = " + Arrays.toString(destinationA));
                        destinationA = new byte[mlastFrameBytesOfA];
                        System.arraycopy(mBinBytes, 0, destinationA, 0, mlastFrameBytesOfA);
                        mBinBytes = destinationA;
                        LogUtils.d(String.format("在第%d添加了%d个字符", BCount, mBinBytes.length));
                        System.arraycopy(mBinBytes, 0, md5BytesS, BCount, mBinBytes.length);
                    }
                } else {
                    //最后一帧长度短，加入到md5计算中
                    LogUtils.d("最后一帧长度为" + mReadNumberOfBytes + "内容：" + FileUtil.toHumanString(mBinBytes, false));
                    LogUtils.d("最后一帧长度为" + mReadNumberOfBytes + "内容：" + StringUtils.encodeHexStr(mBinBytes, true));
                    byte[] destinationB = new byte[mReadNumberOfBytes];
                    System.arraycopy(mBinBytes, 0, destinationB, 0, mReadNumberOfBytes);
                    LogUtils.d("clone  length = " + mBinBytes.length + "data = " + Arrays.toString(mBinBytes));
                    mBinBytes = destinationB;
                    LogUtils.d(String.format("在第%d添加了%d个字符", BCount, mBinBytes.length));
                    System.arraycopy(mBinBytes, 0, md5BytesS, BCount, mBinBytes.length);
                }
                // BCount is the write offset into md5BytesS. It grows by the length of each frame
                // as sent, so it reaches the buffer's full size on the last frame.
                BCount += mBinBytes.length;
                String commandData1 = StringUtils.encodeHexStr(mBinBytes);
                md5DataList.add(commandData1);
                // Just before the region's last frame is sent, the MD5 of the file-side bytes must
                // equal the MD5 of the frame-side bytes. A mismatch stops the run with
                // IAP_FAIL_WITH_CRC_ERR and sends nothing more.
                if (commandH.equalsIgnoreCase(mLastFrame)) {//是否是result返回帧标
                    //最后一帧发送前，比较两份数据的md5
                    md5StringF = MD5Util.getMD5String(md5BytesF);
                    md5StringS = MD5Util.getMD5String(md5BytesS);
                    LogUtils.w("最后一帧发送前校验：直接由升级文件中读取出来的MD5：" + md5StringF +
                            "\n由发送的命令中的数据生成的 = " + md5StringS
                            + "\n由单纯的A区的  md5FilebinA = " + MD5Util.getFileMD5String(binA)
                            + "\n由单纯的B区的  md5FilebinB = " + MD5Util.getFileMD5String(binB)
                    );
                    if (!md5StringF.equalsIgnoreCase(md5StringS)) {
                        mHandler.sendEmptyMessage(IAP_FAIL_WITH_CRC_ERR);
                        break;
                    }
                }
                LogUtils.d("commandOrder = " + commandH);
                LogUtils.d("第" + index + "帧升级" + " , commandData = " + commandData1);
                LogUtils.d("data 的 长度 = " + commandData1.length());
                String commandDataCRC1 = CRCUtil.getCRC(mBinBytes);
                commandDataCRC1 = PlugCommand.string2Command(commandDataCRC1, 4, true);
                LogUtils.d("crc = " + commandDataCRC1);
                // A frame is a fixed prefix, then the requested tag, the CRC of this frame's bytes
                // formatted to width 4, and the bytes as hex.
                String commandIAP1 = "A5A55A5AXXXX020B" + "00" + "000000" + "0203" + commandH + commandDataCRC1 + commandData1;
                LogUtils.d("commandIAP = " + commandIAP1 + "commandDataCRC = " + commandDataCRC1 + "commandData.length() = " + commandData1.length());
                mThroughBean = BLNetworkHelper.getInstance().passThrough(commandIAP1, mPlugInfo.getMac());
                LogUtils.d("第" + index + "帧升级，" + " command = " + commandIAP1 + "升级帧号为：" + commandH + "CRC校验：" + commandDataCRC1 + "固件数据为：" + commandData1 + ", 长度为："
                        + commandData1.length() + "\niapBean = " + mThroughBean);
                // A usable reply is 34 hex characters long. Characters 24 to 34 are read as a
                // 4-character type code, a 2-character operation and a 4-character frame tag, and
                // the last 4 characters are that same tag.
                if (mThroughBean.getCode() == 0 && !TextUtils.isEmpty(mThroughBean.getData()) && mThroughBean.getData().length() == 34) {
                    commandResult = mThroughBean.getData().substring(24, 34);
                    String commandDel = mThroughBean.getData().substring(mThroughBean.getData().length() - 4);
                    int newHead1 = index + 1;
                    String head1 = PlugCommand.string2Command(Integer.toHexString(newHead1), 4, true);//得到发送下一帧的头
                    // The device asking for index + 1 means this frame was taken. After a 300 ms
                    // pause, the loop reads the next frame under the tag from the reply.
                    if (commandResult.equalsIgnoreCase(typeCommand + "03" + head1)) {
                        LogUtils.d("第" + index + "帧升级成功, 开始下一帧：" + head1);
                        Thread.sleep(300);
                        commandH = commandDel;
                        index = newHead1;
                    } else if (commandResult.equalsIgnoreCase(typeCommand + "03" + commandH)) {//重发
                        mThroughBean = BLNetworkHelper.getInstance().passThrough(commandIAP1, mPlugInfo.getMac());
                        String resendData = mThroughBean.getData();
                        for (int failTimes = 1; ; failTimes++) {
                            if (mThroughBean.getCode() == 0 && !TextUtils.isEmpty(mThroughBean.getData()) && resendData.length() == 34
                                    && resendData.substring(24, 34).equalsIgnoreCase(typeCommand + "03" + head1)) {
                                LogUtils.w(String.format("成功，重复发送帧号：%d，第%d次。result = %s", index, failTimes, mThroughBean));
                                // As after a first send that is taken, the next pass reads the
                                // next 200 bytes under the frame number the device asks for.
                                commandH = resendData.substring(resendData.length() - 4);
                                index = newHead1;
                                continue readLoop;
                            }
                            // On the fourth failed check, the out-of-frame failure is posted and
                            // the whole send loop ends.
                            if (failTimes > 3) {
                                mHandler.sendEmptyMessage(IAP_FAIL_WITH_OUT_OF_FRAME);
                                break readLoop;
                            }
                            LogUtils.w(String.format("重复发送帧号：%d，第%d次。result = %s", index, failTimes, mThroughBean));
                            Thread.sleep(1000);
                        }
                    } else if (commandResult.equalsIgnoreCase(typeCommand + "04" + commandResult.substring(commandResult.length() - 4))) {
                        LogUtils.w("准备发送校验命令");
                        lastFrameCheck();
                        break;
                    } else if (commandResult.equalsIgnoreCase(typeCommand + "03" + commandResult.substring(commandResult.length() - 4))) {
                        //检测当前是第几帧
                        String commandCheckFrame = commandResult.substring(commandResult.length() - 4);
                        int iapFrame = Integer.parseInt(commandCheckFrame.substring(2) + commandCheckFrame.substring(0, 2), 16);
                        Message msg = new Message();
                        msg.what = IAP_FAIL_FRAME_ERR;
                        Bundle bundle = new Bundle();
                        bundle.putInt("frame_err", iapFrame);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        break;
                    } else {
                        // 未返回指定命令和帧标。失败处理
                        LogUtils.d("未知错误，进入result处理逻辑");
                        LogUtils.w("1111111111111 \n" + commandResult + "\n" + typeCommand + "03" + head1 + "\n" + typeCommand + "03" + head1 + "\n" + typeCommand + "04" + commandResult.substring(commandResult.length() - 4));
                        mHandler.sendEmptyMessage(IAP_FAIL_WITH_RESULT);
                        break;
                    }
                } else {
                    //第二次判断，防错，重发三次
                    int time = 3;
                    int i = 1;
                    retryLoop:
                    while (i <= time) {
                        LogUtils.d("第" + index + "帧数据透传失败，1秒后开始第" + i + "次尝试");
                        i++;
                        Thread.sleep(1 * 1000);
                        LogUtils.d("commandIAP = " + commandIAP1 + "commandDataCRC = " + commandDataCRC1 + "commandData.length() = " + commandData1.length());
                        mThroughBean = BLNetworkHelper.getInstance().passThrough(commandIAP1, mPlugInfo.getMac());
                        LogUtils.d("第" + index + "帧升级，" + " command = " + commandIAP1 + "升级帧号为：" + commandH + "CRC校验：" + commandDataCRC1 + "固件数据为：" + commandData1 + ", 长度为："
                                + commandData1.length() + "\niapBean = " + mThroughBean);
                        if (mThroughBean.getCode() == 0 && !TextUtils.isEmpty(mThroughBean.getData()) && mThroughBean.getData().length() == 34) {
                            commandResult = mThroughBean.getData().substring(24, 34);
                            String commandDel = mThroughBean.getData().substring(mThroughBean.getData().length() - 4);
                            int newHead2 = index + 1;
                            String head2 = PlugCommand.string2Command(Integer.toHexString(newHead2), 4, true);//得到发送下一帧的头
                            if (commandResult.equalsIgnoreCase(typeCommand + "03" + head2)) {
                                Thread.sleep(300);
                                commandH = commandDel;
                                index = newHead2;
                                break;
                            } else if (commandResult.equalsIgnoreCase(typeCommand + "03" + commandH)) {//重发
                                for (int failTimes = 1; ; failTimes++) {
                                    mThroughBean = BLNetworkHelper.getInstance().passThrough(commandIAP1, mPlugInfo.getMac());
                                    if (mThroughBean.getCode() == 0) {
                                        // Setting the code to -1 makes the tests below treat an
                                        // empty or wrongly sized reply as failed, without reading
                                        // its data.
                                        if (TextUtils.isEmpty(mThroughBean.getData()) || 34 != mThroughBean.getData().length()) {
                                            mThroughBean.setCode(-1);
                                        } else {
                                            commandResult = mThroughBean.getData().substring(24, 34);
                                        }
                                    }
                                    if (mThroughBean.getCode() == 0 && commandResult.equalsIgnoreCase(typeCommand + "03" + head2)) {
                                        LogUtils.w(String.format("成功，重复发送帧号：%d，第%d次。result = %s", index, failTimes, mThroughBean));
                                        commandH = mThroughBean.getData().substring(mThroughBean.getData().length() - 4);
                                        index = newHead2;
                                        break retryLoop;
                                    } else if (mThroughBean.getCode() == 0 && commandResult.equalsIgnoreCase(typeCommand + "04" + commandResult.substring(commandResult.length() - 4))) {
                                        lastFrameCheck();
                                        break readLoop;
                                    } else {
                                        if (failTimes > 3) {
                                            mHandler.sendEmptyMessage(IAP_FAIL_WITH_OUT_OF_FRAME);
                                            break readLoop;
                                        }
                                        LogUtils.w(String.format("重复发送帧号：%d，第%d次。result = %s", index, failTimes, mThroughBean));
                                        Thread.sleep(300);
                                    }
                                }
                            } else if (commandResult.equalsIgnoreCase(typeCommand + "04" + commandResult.substring(commandResult.length() - 4))) {
                                lastFrameCheck();
                                break readLoop;
                            } else {
                                // 未返回指定命令和帧标。失败处理
                                LogUtils.d("第" + index + "帧数据透传第" + i + "次尝试失败");
                                if (i >= time) {
                                    mHandler.sendEmptyMessage(IAP_FAIL_WITH_RESULT);
                                    break readLoop;
                                }
                                i++;
                            }
                        } else {
                            LogUtils.d("第" + index + "帧数据透传第" + i + "次尝试失败.result = " + mThroughBean);
                            if (i < time) {
                                i++;
                                continue;
                            }
                            mHandler.sendEmptyMessage(IAP_FAIL_WITH_RESULT);
                            break readLoop;
                        }
                    }
                }
            }
        } finally {
            LogUtils.w("最后一次读取的数据长度：" + mReadNumberOfBytes + "flag = " + notStop);
            // mReadNumberOfBytes is -1 only when the loop ended because the image ran out, not
            // through a break. That case is added to mIApFailWithLastReadErr.
            if (mReadNumberOfBytes == -1) {
                mIApFailWithLastReadErr++;
            }
            fis.close();
        }
    }

    /**
     * 获取更新的命令
     */
    private String getTypeCommand() {
        // The default type code is "0201". Only devices at version 3 or above in the I8 group get
        // "0204", and those in the I3 group get "0205". For example, oldVersion "2.9" always gives
        // "0201", and "3.0" on an I3 gives "0205".
        String typeCommand = "0201";
        if (!(version < 3)) {
            String type = mPlugInfo.getType();
            switch (type) {
                case Types.PLUG_TYPE_I8PLUS:
                case Types.PLUG_TYPE_I8:
                case Types.PLUG_TYPE_I8S:
                    typeCommand = "0204";
                    break;
                case Types.PLUG_TYPE_I3:
                case Types.PLUG_TYPE_I3PLUS:
                    typeCommand = "0205";
                    break;
            }
        }
        return typeCommand;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wake lock exists only if onCreate got past its plug check.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        // Searching starts again and plug info is requested once more for the same MAC, so the app
        // sees the device after its upgrade.
        if (mPlugInfo != null && mPlugInfo.getMac() != null) {
            FishApplication.getInstance().startSearchPlug();
            FishApplication.getInstance().getPlugInfo(mPlugInfo.getMac());
        }
        if (mHandler != null) {
            // Removing all messages also drops a repeat run posted 20 seconds ahead by the
            // worker's finally block.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Clearing the flag makes a still-running send loop stop at its next frame.
        notStop = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Case 0 first shows the counters from the runs so far, then counts and starts a
                // new run through startUpdataNew.
                tvDebug.setText(String.format("升级成功：%d\n-5或者-100等失败次数：%d\n固件版本错误失败次数：%d\n数据丢失错误次数：%d\n设备不支持错误次数：%d\n校验命令返回错误次数：%d" +
                                "\n最后一帧发送前校验错误次数：%d\n重复或跳过当前帧错误次数：%d\nBin文件分割错误：%d\nB文件读取错误(-1)：%d\n总次数：%d" +
                                "\nL-H%d,L-L%d,H-L%d,H-H%d",
                        this.mIAPSuccess, this.mIAPFailWithCodeWifiErr, this.mIAPFailWithCodeVersionErr, this.mIAPFailWithCodeDataLost,
                        this.mIAPFailWithCodeDeviceCant, this.mIAPFailWithCodeCRCMCU, this.mIAPFailWithCRCAndroid,
                        this.mIAPFailWithOutOfFrame, this.mIAPFailWithBinSever, this.mIApFailWithLastReadErr,
                        this.mIAPCount, this.lowToHigh, this.lowToLow, this.HighToLow, this.HighToHigh
                ));
                mIAPCount++;
                startUpdataNew();
                break;
            case IAP_FAIL_WITH_RESULT://升级请求失败
                // mThroughBean is the last reply the worker stored. It may come from the start
                // request, a frame or the CRC command, depending on where the failure came from.
                int code = mThroughBean.getCode();
                if (code == 0) {
                    String data = mThroughBean.getData();
                    // The two characters six to four before the end choose the reply type, and the
                    // next two hold the result. For example, data ending in "02FE" plus two more
                    // characters counts as FE, data lost.
                    if (!TextUtils.isEmpty(data) && data.substring(data.length() - 6, data.length() - 4).equalsIgnoreCase("02")) {//为这个模块的升级返回值
                        String strResultCode = data.substring(data.length() - 4, data.length() - 2);
                        if ("FF".equalsIgnoreCase(strResultCode)) {
                            mIAPFailWithCodeVersionErr++;
                            tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail_file_verson_fail);
                            tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                        } else if ("FE".equalsIgnoreCase(strResultCode)) {
                            tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail_lost_data);
                            tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                            mIAPFailWithCodeDataLost++;
                        } else if ("FD".equalsIgnoreCase(strResultCode)) {
                            tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail_device_nonsupport);
                            tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                            mIAPFailWithCodeDeviceCant++;
                        } else {
                            tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail);
                            tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                        }
                    } else if (!TextUtils.isEmpty(data) && data.substring(data.length() - 6, data.length() - 4).equalsIgnoreCase("04")) {//是校验命令返回
                        tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail_crc_err);
                        tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                        showToast(R.string.activity_iap_bin_passthrough_fail_crc_err);
                        btnOut.setVisibility(View.VISIBLE);
                        mIAPFailWithCodeCRCMCU++;
                    } else {
                        tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail);
                        tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                        showToast(R.string.activity_iap_bin_passthrough_fail);
                        btnOut.setVisibility(View.VISIBLE);
                    }
                } else {//失败
                    // A non-zero code is a pass-through failure. PlugResultCode turns it into text
                    // that is added after the general failure message.
                    String errMsg = PlugResultCode.getCodeString(code);
                    tvUpdata.setText(getString(R.string.activity_iap_bin_passthrough_fail) + errMsg);
                    tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                    showToast(R.string.activity_iap_bin_passthrough_fail);
                    btnOut.setVisibility(View.VISIBLE);
                    mIAPFailWithCodeWifiErr++;
                }
                break;
            // 2 is IAP_FAIL_WITH_OUT_OF_FRAME, posted when the device's frame tags don't follow
            // the frames sent.
            case 2:
                tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail);
                tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                showToast(R.string.activity_iap_bin_passthrough_fail);
                btnOut.setVisibility(View.VISIBLE);
                mIAPFailWithOutOfFrame++;
                break;
            case 3://升级最终成功
                // 3 is IAP_SECCUSE. The ring is filled to mMax, whatever progress the send loop
                // last posted.
                mIAPSuccess++;
                cpb.setProgress(mMax);
                tvUpdata.setText(R.string.activity_iap_bin_passthrough_success);
                showToast(R.string.activity_iap_bin_passthrough_success);
                btnOut.setVisibility(View.VISIBLE);
                break;
            // 4 is IAP_UPDATA_UI. It copies the shared mMax and mProgress into the ring.
            case 4:
                cpb.setMax(mMax);
                cpb.setProgress(mProgress);
                break;
            case IAP_FAIL_WITH_CRC_ERR://发送前校验失败
                tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail_with_crc_err);
                tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                showToast(R.string.activity_iap_bin_passthrough_fail);
                btnOut.setVisibility(View.VISIBLE);
                mIAPFailWithCRCAndroid++;
                break;
            // 6 is IAP_FAIL_WITH_BIN_WRITE_ERR, posted when the two split files are not both half
            // the image.
            case 6:
                tvUpdata.setText(R.string.activity_iap_bin_passthrough_fail_with_crc_err);
                tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                showToast(R.string.activity_iap_bin_passthrough_fail);
                btnOut.setVisibility(View.VISIBLE);
                mIAPFailWithBinSever++;
                break;
            case IAP_FAIL_FRAME_ERR:
                // The frame number posted in the bundle is not shown here, only this fixed text.
                tvUpdata.setText("-20425");
                tvUpdata.setTextColor(getResources().getColor(R.color.text_red));
                showToast(R.string.activity_iap_bin_passthrough_fail);
                btnOut.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well. A Handler built with
        // only a callback does nothing more.
        return false;
    }

    private void debugResetData() {
        // Picks a direction at random and counts it under low or high, based on whether the
        // current version is below 3. It then points versionCMD and the three files at one of two
        // fixed sums.
        int updateType = (int) (Math.random() * 100) % 2;
        int toLow = 1;
        if (updateType == 0) {
            if (version < 3) {
                lowToLow++;
            } else {
                HighToLow++;
            }
            LogUtils.e("重复：往低版本升级");
        } else {
            if (version < 3) {
                lowToHigh++;
            } else {
                HighToHigh++;
            }
            toLow = 0;
            LogUtils.e("重复：往高版本升级");
        }
        versionCMD = "31";
        String sum;
        if (toLow != 0) {
            sum = "3fdbd090a1146dfad3a1124127117b51050c45524a2511ad562e13e22619bb93";
        } else {
            sum = "b9929942335917cc69339f59c4d263c9c490f8fbab15c53ac64b890db825ab80";
        }
        LogUtils.e(",,,oldversion = " + this.version + ",,, sum = " + sum);
        File dir;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dir = getExternalFilesDir(null);
            LogUtils.e("sd dir = " + dir);
        } else {
            dir = getFilesDir();
            LogUtils.e("dir = " + dir);
        }
        // The files are named as in initData, so a later run verifies and splits the chosen image
        // in the same way.
        bin = new File(dir + "/" + sum + ".bin");
        binA = new File(dir + "/" + sum + "_A.bin");
        binB = new File(dir + "/" + sum + "_B.bin");
        LogUtils.e("file  path = " + bin.getPath());
    }

    private void lastFrameCheck() throws InterruptedException {
        // This reads the reply that carried operation "04". The two characters four to two before
        // its end tell whether the device wants the CRC list.
        String data = mThroughBean.getData();
        String sumFlag = data.substring(data.length() - 4, data.length() - 2);
        // Flag "00" means no CRC check, so the run is reported as a success at once and the ring
        // is set to 1 of 1.
        if ("00".equalsIgnoreCase(sumFlag)) {//不做校验命令
            LogUtils.e("该设备无校验功能");
            mMax = 1;
            mProgress = 1;
            mHandler.sendEmptyMessage(IAP_SECCUSE);
            mHandler.sendEmptyMessage(IAP_UPDATA_UI);
        } else if ("01".equalsIgnoreCase(sumFlag)) {//校验命令
            // The length field is twice the number of CRCs, followed by every CRC in chunk order.
            // For a 500-byte half there is one CRC, so the length is 2 and one CRC follows.
            String commandCRC = "A5A55A5AXXXX020B" + "00" + "000000" + "02" + "FF" + PlugCommand.string2Command(Integer.toHexString(mCRCCodes.size() * 2), 4, true);
            for (int i = 0; i < mCRCCodes.size(); i++) {
                LogUtils.w(String.format("第%d个CRC：%s", i, mCRCCodes.get(i)));
                commandCRC += mCRCCodes.get(i);
            }
            mThroughBean = BLNetworkHelper.getInstance().passThrough(commandCRC, mPlugInfo.getMac());
            LogUtils.d("数据CRC校验：command = " + commandCRC + "\n" + "result = " + mThroughBean);
            if (mThroughBean.getCode() == 0 && mThroughBean.getData() != null) {
                // A reply ending in "0200" means success and one ending in "0300" means failure.
                // Any other ending is only logged and posts no what-code, so the UI stays as it
                // is.
                if (mThroughBean.getData().substring(mThroughBean.getData().length() - 4).equalsIgnoreCase("0200")) {
                    mHandler.sendEmptyMessage(IAP_SECCUSE);
                } else if (mThroughBean.getData().substring(mThroughBean.getData().length() - 4).equalsIgnoreCase("0300")) {
                    mHandler.sendEmptyMessage(IAP_FAIL_WITH_RESULT);
                } else {
                    LogUtils.d("IAP的CRC校验返回未知命令：command = " + mThroughBean);
                }
            } else {
                // After a failed or empty reply the CRC command is sent once more, after 300 ms. A
                // second failure posts IAP_FAIL_WITH_RESULT.
                Thread.sleep(300);
                mThroughBean = BLNetworkHelper.getInstance().passThrough(commandCRC, mPlugInfo.getMac());
                LogUtils.e("数据CRC校验第二次：command = " + commandCRC + "\n" + "result = " + mThroughBean);
                if (mThroughBean.getCode() == 0 && mThroughBean.getData() != null) {
                    if (mThroughBean.getData().substring(mThroughBean.getData().length() - 4).equalsIgnoreCase("0200")) {
                        mHandler.sendEmptyMessage(IAP_SECCUSE);
                    } else if (mThroughBean.getData().substring(mThroughBean.getData().length() - 4).equalsIgnoreCase("0300")) {
                        mHandler.sendEmptyMessage(IAP_FAIL_WITH_RESULT);
                    } else {
                        LogUtils.e("IAP的CRC校验返回未知命令：command = " + mThroughBean);
                    }
                } else {
                    mHandler.sendEmptyMessage(IAP_FAIL_WITH_RESULT);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The exit button opens the main screen and closes this one. It is shown only after a run
        // has ended in success or failure.
        if (v.getId() == R.id.btn_out) {
            startActivity(ActivityMain.class);
            finish();
        } else if (v.getId() == R.id.btn_send) {
            // The send button starts a new run through message 0, like the worker's delayed
            // repeat.
            mHandler.sendEmptyMessage(0);
        }
    }
}
