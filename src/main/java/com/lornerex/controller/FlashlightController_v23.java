/*
 * Torch control through the camera2 CameraManager for API 23 and above. setFlashlight records the
 * requested state in isFlashOn at once, then runs a small AsyncTask. That task's onPostExecute, on
 * the main thread, calls turnOnFlash or turnOffFlash. isFlashOn reports this recorded flag rather
 * than the hardware state; the one exception is a failed turn-on, which resets it to false.
 */
package com.lornerex.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.M)
public class FlashlightController_v23 implements FlashLightInterface {
    private boolean isFlashOn = false;
    private CameraManager cameraManager;
    private Context mContext;

    /**
     * The context is kept so the camera service can be fetched again later if the field is null.
     */
    public FlashlightController_v23(Context context) {
        this.mContext = context;
        cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public boolean isFlashOn() {
        return isFlashOn;
    }

    public void setFlashOn(boolean flashOn) {
        isFlashOn = flashOn;
    }

    @Override
    public void setFlashlight(boolean is) {
        // The flag is set before the task runs; a failed torch call sets it back off.
        if (is) {
            setFlashOn(true);
            new TurnOnFlashlight().execute();
        } else {
            setFlashOn(false);
            new TurnOffFlashlight().execute();
        }
    }

    @Override
    public void release() {

    }

    public void turnOnFlash() {
        // Fetched again when null, so a missing service at construction does not block later
        // calls.
        if (cameraManager == null) {
            cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            // Always uses the first camera id. Any exception here, including an empty id list,
            // leaves the torch off.
            String cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, true);
        } catch (Exception e) {
            setFlashOn(false);
        }
    }

    public void turnOffFlash() {
        if (cameraManager == null) {
            cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            // Same first-id choice as turnOnFlash. Only camera-access and illegal-argument
            // failures are caught here, and the flag, already false, stays as it is.
            String cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, false);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground only logs and returns true, so onPostExecute always goes on to turnOnFlash,
     * and the torch call itself runs on the main thread.
     */
    private class TurnOnFlashlight extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            Log.d("TEST", "Task ON Flashlight");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean is) {
            super.onPostExecute(is);
            if (is) {
                turnOnFlash();
            }
        }
    }

    /**
     * Same pattern as TurnOnFlashlight, without a result value: onPostExecute always calls
     * turnOffFlash.
     */
    private class TurnOffFlashlight extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Log.d("TEST", "Task OFF Flashlight");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            turnOffFlash();
        }
    }
}
