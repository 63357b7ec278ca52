/*
 * Shows a camera's live preview on a SurfaceView. The holder's callbacks give the surface to the
 * camera and start the preview once the surface exists, and restart it when the surface changes.
 * The camera comes from the constructor and is never opened, stopped on surface loss or released
 * here.
 */
package com.ixvolin.guesthotel;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's live preview on its surface.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // An IOException leaves the preview off and is not reported.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // The preview must be stopped before the camera takes the changed surface.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
        }
        surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
