/*
 * Scans a code from the live camera preview and returns its text to the caller. onCreate registers
 * for surface callbacks. onResume opens the camera, attaches it to the surface if that surface
 * already exists, and starts frames flowing into onPreviewFrame. onPause detaches and releases the
 * camera. The shared camera field lets the surface and the camera come up in either order, since
 * surfaceCreated binds only while the field is non-null. The first frame that decodes ends the
 * screen with RESULT_OK.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dranovan.android.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scans a device label: the camera's preview frames are decoded until a code is read, which is
 * returned as {@code result_string} with {@code result_type} 1.
 */
public class QPcodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Sent as result_type so the caller can tell what kind of result came back; 1 is the only type
     * this screen returns.
     */
    public static final int RESULT_TYPE_TEXT = 1;
    private Camera mCamera;
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qpcode);
        setTitle(R.string.activity_qpcode);
        SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened again on every resume because onPause releases it; Camera.open() with no id opens
        // the first back-facing camera.
        mCamera = Camera.open();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // A surface that stayed valid through a pause won't fire surfaceCreated again, so the
        // preview display is bound here instead.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before stopping so no frame reaches onPreviewFrame after
        // release. Nulling the field makes surfaceCreated skip binding until the next resume.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // On a first start the surface usually arrives after onResume, when the camera already
            // exists. If it doesn't exist yet, onResume does the binding.
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Each preview frame (NV21: its first width*height bytes are the luminance) is tried once. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame is wrapped from (0,0) at the preview's full size, unmirrored. For
        // example, a 640x480 preview reads the first 307200 bytes as luminance.
        Camera.Size size = camera.getParameters().getPreviewSize();
        LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws NotFoundException when the frame holds no code, so only a successful
            // read reaches the result lines below.
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result_type", RESULT_TYPE_TEXT);
            intent.putExtra("result_string", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        } finally {
            // Runs after every attempt, found or not, so no state from one frame carries into the
            // next.
            mReader.reset();
        }
    }
}
