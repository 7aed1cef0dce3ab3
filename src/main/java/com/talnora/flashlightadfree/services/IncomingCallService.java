/*
 * Blinks the camera flash while the phone rings. onStartCommand registers a phone-state receiver
 * that starts a repeating CountDownTimer on RINGING, and stops it with the torch off on IDLE or
 * OFFHOOK. A second receiver stores incoming_call_state as false on device shutdown. The blinking
 * and torchOn flags are shared by the receiver, the timer ticks and onDestroy. setFlashlight
 * drives the torch through the legacy Camera below API 23 and through CameraManager from API 23.
 * From API 26 the service also runs in the foreground with a notification.
 */
package com.talnora.flashlightadfree.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.talnora.flashlightadfree.MainActivity;
import com.talnora.flashlightadfree.R;
import com.talnora.flashlightadfree.functions.SaveSystem;

import java.util.Objects;

public class IncomingCallService extends Service {

    private BroadcastReceiver incomingCallBroadcastReceiver;

    /**
     * blinking is true while a blink timer runs; torchOn holds the torch state
     * last requested through setFlashlight.
     */
    private boolean blinking = false, torchOn = false;

    private BroadcastReceiver shutDownBroadcastReceiver;

    private CountDownTimer countDownTimer;

    private CameraManager cameraManager;

    /**
     * Used only below API 23; parameters is read once when the camera is first opened and reused
     * for each flash-mode change.
     */
    private Camera camera;
    private Camera.Parameters parameters;

    private SaveSystem saveSystem;

    public IncomingCallService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Created again on every start; the receivers and the timer read settings through this
        // field.
        saveSystem = new SaveSystem(this);

        // A repeated start replaces the receivers of the earlier one.
        if (incomingCallBroadcastReceiver != null) {
            this.unregisterReceiver(incomingCallBroadcastReceiver);
        }

        if (shutDownBroadcastReceiver != null) {
            this.unregisterReceiver(shutDownBroadcastReceiver);
        }

        incomingCallBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // An intent without an action throws NullPointerException here; any action other
                // than phone-state changes falls through unhandled.
                switch (Objects.requireNonNull(intent.getAction())) {
                    case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                        // The extras bundle must be present, but a missing EXTRA_STATE only skips
                        // all handling.
                        String extraState = Objects.requireNonNull(intent.getExtras()).getString(TelephonyManager.EXTRA_STATE);
                        if (extraState != null) {
                            // The call ended or was missed: a running blink is stopped and the
                            // torch switched off.
                            if (extraState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                if (blinking) {
                                    blinking = false;
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    setFlashlight(false);
                                }
                            } else if (extraState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                if (blinking) {
                                    blinking = false;
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    setFlashlight(false);
                                }
                            } else if (extraState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                // Repeated RINGING broadcasts during one call would otherwise
                                // start a second timer alongside the first.
                                if (!blinking) {
                                    blinking = true;

                                    // Runs for 900000 ms, or 15 minutes, ticking at the stored
                                    // incoming_call_speed interval; for example, a stored 500
                                    // toggles the torch every 500 ms, giving 500 ms on and 500 ms
                                    // off.
                                    countDownTimer = new CountDownTimer(900000, saveSystem.loadIntegerData("incoming_call_speed")) {
                                        @Override
                                        public void onTick(long l) {
                                            // Each tick inverts the torch, relying on torchOn,
                                            // which setFlashlight updates on every call.
                                            if (torchOn) {
                                                setFlashlight(false);
                                            }else {
                                                setFlashlight(true);
                                            }
                                        }

                                        // Because onFinish restarts the timer, blinking lasts
                                        // until the call state leaves RINGING or the service stops.
                                        @Override
                                        public void onFinish() {
                                            // restart the timer
                                            start();
                                        }
                                    }.start();
                                }
                            }
                        }
                        break;
                }
            }
        };

        shutDownBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                switch (Objects.requireNonNull(intent.getAction())) {
                    case Intent.ACTION_SHUTDOWN:
                        saveSystem.saveBooleanData("incoming_call_state",false);
                        break;
                }
            }
        };

        // Both receivers are registered at runtime, so they receive broadcasts only while this
        // service instance keeps them.
        this.registerReceiver(incomingCallBroadcastReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        this.registerReceiver(shutDownBroadcastReceiver,new IntentFilter(Intent.ACTION_SHUTDOWN));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, MainActivity.class)
                    .putExtra("notification_is_clicked", true);

            // Tapping the notification opens MainActivity with notification_is_clicked set;
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 1.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationChannel notificationChannel = new NotificationChannel("1", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);

            Notification notification = new Notification.Builder(this, "1")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentText(getResources().getString(R.string.tap_to_disable_flash_when_receive_incoming_call))
                    .build();

            // Uses notification id 1 on channel "1", which is created just before.
            startForeground(1, notification);

            // The system will not recreate the service after killing it on API 26 and above.
            return START_NOT_STICKY;
        } else {
            // Below API 26 there is no foreground notification, and START_STICKY asks the system
            // to restart the service after it is killed.
            return START_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Receivers are unregistered only if onStartCommand ran and created them.
        if (incomingCallBroadcastReceiver != null) {
            this.unregisterReceiver(incomingCallBroadcastReceiver);
        }

        if (shutDownBroadcastReceiver != null) {
            this.unregisterReceiver(shutDownBroadcastReceiver);
        }

        // A blink still running is stopped with the torch off, and the legacy camera is released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The torch is switched off only if the last request turned it on, so a blink cut off
        // mid-cycle leaves no light burning.
        if (torchOn) {
            setFlashlight(false);
        }

        if (camera != null) {
            camera.release();
        }
    }

    private void setFlashlight(boolean state){
        // The flag is set before the hardware call, so it records the request even when the camera
        // call below fails.
        torchOn = state;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // lower than api 23

            // The legacy camera is opened once and then kept for later calls, until onDestroy.
            if (camera == null) {
                camera = Camera.open();
                parameters = camera.getParameters();
            }

            if (state) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                // With the legacy API, torch mode takes effect only while a preview is running, so
                // the preview is started here and stopped when switching off.
                camera.startPreview();
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
            }

        } else {

            if (cameraManager == null) {
                // Fetched once and then reused for later toggles.
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            }

            try {
                // Uses the first camera id the system lists, on every call.
                String cameraId = Objects.requireNonNull(cameraManager).getCameraIdList()[0];
                if (state) {
                    cameraManager.setTorchMode(cameraId, true);
                } else {
                    cameraManager.setTorchMode(cameraId, false);
                }
            } catch (CameraAccessException e) {
                // The failure is only printed, so torchOn may then disagree with the real torch
                // state.
                e.printStackTrace();
            }

        }
    }
}
