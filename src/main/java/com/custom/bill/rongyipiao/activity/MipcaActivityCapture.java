/*
 * Scans barcodes from the live camera preview and shows the decoded text. The camera is opened
 * once the preview surface exists, either in surfaceCreated or in onResume when the surface
 * survived a pause. Each preview frame goes through onPreviewFrame to one shared ZXing reader, and
 * the first successful decode stops the preview. The camera is released on pause and when the
 * surface is destroyed.
 */
package com.custom.bill.rongyipiao.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.custom.bill.jinshusdk.utils.ToastUtils;
import com.custom.bill.rongyipiao.R;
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
    @ViewInject(R.id.ry_capture_preview)
    private SurfaceView preview;
    @ViewInject(R.id.ry_capture_result)
    private TextView result;

    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set on the first successful decode and never cleared in this class, so every later frame
     * returns at once, even after a resume.
     */
    private boolean decoded = false;

    @Override
    protected int setContentViewId() {
        return R.layout.ry_activity_capture;
    }

    @Override
    protected void initViews() {
        preview.getHolder().addCallback(this);
    }

    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If Camera.open() finds no camera and returns null, the NullPointerException on the
            // next line is caught below like any other setup failure.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            ToastUtils.showShort(this, "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The whole frame is the crop. PlanarYUVLuminanceSource reads only the first
            // width*height bytes, which are the luminance plane of the default NV21 preview
            // format.
            Result text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
            decoded = true;
            result.setText("扫描结果：" + text.getText());
            camera.stopPreview();
        } catch (ReaderException e) {
            // 本帧没有识别到二维码
        } finally {
            reader.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = preview.getHolder();
        // When the surface outlives a pause, surfaceCreated does not fire again, so it is called
        // here. The camera == null check keeps a second camera from being opened.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches onPreviewFrame after the camera is
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
