/*
 * Shows the back camera's preview under a square outline and, while spotting, turns preview frames
 * into QR text. The preview starts only once the camera is open and the surface exists, and
 * whichever comes second calls startPreview. Frames are asked for one at a time with a one-shot
 * callback, and only while spotting, camera and surface are all present. Each frame is decoded on
 * its own thread and the result is posted back to the main thread, where spotting is checked again
 * so a stop made during decoding drops the late result.
 */
package com.torsarix.spreaditapp.widget.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * QR code scanner view: the back camera's preview with a scan frame over it. While spotting, each
 * preview frame is decoded off the main thread; the first code found goes to the delegate and ends
 * the spotting until it is started again.
 */
public class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * onScanQRCodeSuccess runs on the main thread after spotting has already stopped;
     * onScanQRCodeOpenCameraError runs when no back camera opens or the preview can't be attached
     * to the surface.
     */
    public interface QRCodeDelegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final SurfaceView surfaceView;
    private final View scanBox;
    private QRCodeDelegate delegate;
    private Camera camera;
    /**
     * Filled in while searching for a back camera; after a successful open it holds that camera's
     * info, whose orientation displayOrientation uses.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private boolean surfaceReady;
    /**
     * Read on the main thread both when a frame arrives and when its decode result is posted, so
     * stopping in between discards the result.
     */
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBox = new ScanBoxView(context);
        scanBox.setVisibility(GONE);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(QRCodeDelegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            // The loop ends at the first back-facing camera; a failed Camera.open throws a
            // RuntimeException, which ends the search with no camera.
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(id);
                }
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        // Does nothing yet if the surface isn't created; surfaceCreated starts the preview then.
        startPreview();
    }

    public void stopCamera() {
        // Clears the one-shot callback while the camera is still valid, before it is released.
        stopSpotAndHiddenRect();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startSpotAndShowRect() {
        spotting = true;
        scanBox.setVisibility(VISIBLE);
        // Has no effect until camera and surface are ready; startPreview requests the first frame
        // then, so this may be called before startCamera.
        requestFrame();
    }

    public void stopSpot() {
        spotting = false;
        if (camera != null) {
            // A decode already running still finishes, but its posted result is dropped by the
            // spotting check.
            camera.setOneShotPreviewCallback(null);
        }
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        scanBox.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; a later surfaceCreated attaches the new holder and restarts the
        // preview.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            // A camera whose preview can't be shown is released, so a later startCamera opens it
            // afresh.
            stopCamera();
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        camera.setDisplayOrientation(displayOrientation());
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when listed as supported, since setParameters rejects
        // unsupported values with an exception.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        camera.startPreview();
        requestFrame();
    }

    private int displayOrientation() {
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        // A sensor mounted at 90 degrees gives 90 on a display at ROTATION_0, and (90 - 90 + 360)
        // % 360 = 0 at ROTATION_90.
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    private void requestFrame() {
        if (spotting && camera != null && surfaceReady) {
            // A one-shot callback delivers a single frame and then unregisters, so at most one
            // frame is decoded at a time and each further frame is asked for explicitly.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!spotting) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!spotting) {
                            return;
                        }
                        if (text != null && delegate != null) {
                            // Spotting stops before the delegate runs, so the delegate may call
                            // startSpotAndShowRect to scan again.
                            stopSpot();
                            delegate.onScanQRCodeSuccess(text);
                        } else {
                            // No code in this frame: ask for the next one, looping until a code is
                            // found or spotting stops.
                            requestFrame();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes a QR code from a preview frame's luminance plane (the first width × height bytes of
     * the NV21 data); null when none is found.
     */
    static String decode(byte[] data, int width, int height) {
        try {
            // The crop is the whole frame, not mirrored; QRCodeReader throws when no code is found
            // or it fails its checks.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static class ScanBoxView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScanBoxView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A centred square two thirds of the shorter side: a 1080 × 1920 view gives side 720,
            // left 180, top 600.
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
    }
}
