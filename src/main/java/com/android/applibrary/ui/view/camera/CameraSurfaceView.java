package com.android.applibrary.ui.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Preview of the back camera (android.hardware.Camera), opened while the surface exists; takes
 * JPEG pictures and hands them over decoded, with the rotation that turns them upright.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private int rotationDegree;
    private boolean shouldAutoStartPreview = true;
    private TakePhotoListener takePhotoListener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * @param autoStart whether the preview goes on by itself after a picture (false: the caller
     *                  calls startPreview)
     */
    public void setShouldAutoStartPreview(boolean autoStart) {
        this.shouldAutoStartPreview = autoStart;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            rotationDegree = info.orientation;
            camera.setDisplayOrientation(rotationDegree);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w("CameraSurfaceView", "camera unavailable", e);
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void autoFocus() {
        try {
            if (camera != null) {
                camera.autoFocus(null);
            }
        } catch (RuntimeException e) {
            // the camera refuses while the preview is stopped (after a picture)
            Log.w("CameraSurfaceView", "auto focus failed", e);
        }
    }

    /**
     * Takes a picture; the listener gets it once the JPEG is decoded.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera shot) {
                if (shouldAutoStartPreview) {
                    startPreview();
                }
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null && takePhotoListener != null) {
                    takePhotoListener.onTakePhotoJpegCompelted(bitmap, rotationDegree);
                }
            }
        });
    }

    public interface TakePhotoListener {
        void onTakePhotoRawCompelted(Bitmap bitmap);

        /** @param rotationDegree clockwise rotation that turns the picture upright */
        void onTakePhotoJpegCompelted(Bitmap bitmap, int rotationDegree);
    }
}
