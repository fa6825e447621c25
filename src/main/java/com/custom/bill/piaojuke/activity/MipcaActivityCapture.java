/*
 * Opens the camera once the preview surface exists, hands every preview frame to a ZXing
 * MultiFormatReader, and stops at the first frame that decodes, writing its text into the result
 * view. The decoded flag is the shared stop signal: later frames return early and onResume will
 * not reopen the camera. The camera lives in one field and closeCamera releases it on surface
 * destruction, on pause, on a failed open and on success, leaving the field null each time so the
 * next open starts clean.
 */
package com.custom.bill.piaojuke.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.piaojuke.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 扫一扫：相机预览中识别二维码，显示扫描结果
 */
public class MipcaActivityCapture extends MyBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.pj_capture_preview)
    private SurfaceView preview;
    @ViewInject(R.id.pj_capture_result)
    private TextView result_text;

    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean decoded;

    @Override
    protected int setContentViewId() {
        return R.layout.pj_activity_capture;
    }

    @Override
    protected void initViews() {
        preview.getHolder().addCallback(this);
    }

    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only what is drawn on the surface by 90 degrees; the frame bytes passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure in the open sequence releases whatever was already acquired, so camera
            // is null again and onResume can retry.
            closeCamera();
            ToastUtils.showShort(this, "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still be delivered between success and the callback being cleared, so decoded
        // keeps a second result from overwriting the first.
        if (decoded || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The luminance source reads the first width × height bytes of the frame as the
            // brightness plane and crops from (0,0) at full size, so the whole frame is scanned; a
            // 640×480 preview reads 307200 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            decoded = true;
            result_text.setText("扫描结果：" + result.getText());
            closeCamera();
        } catch (ReaderException | IllegalArgumentException e) {
            // 本帧没有识别到二维码，继续扫描
        } finally {
            // Runs after every attempt, whether it decoded, failed or threw, so each frame starts
            // from a fresh reader state.
            reader.reset();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no further frame reaches onPreviewFrame while the
            // preview stops and the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // surfaceCreated is not called again when the surface survives a pause, so the camera is
        // reopened here by hand, but only if no camera is open, no code has been read yet and the
        // surface is still valid.
        if (camera == null && !decoded && preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
            surfaceCreated(preview.getHolder());
        }
    }
}
