/*
 * Runs the main screen of a flashlight app: a torch toggle, a blinking SOS mode, speed pickers for
 * SOS and for an incoming-call flash service, buttons that open ScreenlightActivity in one of
 * three modes, and a battery readout. Every button press arrives in onClick, which updates state
 * and sends lamp changes through setFlashlight. setFlashlight updates the on-screen state and then
 * drives either the legacy Camera API or CameraManager torch mode, depending on API level.
 * Settings such as the two blink intervals and whether the call service is on live in SaveSystem
 * and are read back whenever a label is redrawn. onCreate and onResume bring the stored
 * call-service flag back in line with the granted permission and the running services, while
 * onPause and onDestroy switch the lamp off and release the camera.
 */
package com.talnora.flashlightadfree;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.talnora.flashlightadfree.databinding.ActivityMainBinding;
import com.talnora.flashlightadfree.functions.SaveSystem;
import com.talnora.flashlightadfree.services.IncomingCallService;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Registered as the click listener of every button on the screen, so onClick tells them apart by
 * view ID.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preloaded in onCreate for the exit ad slot; onBackPressed asks it to show an ad before the
     * screen closes.
     */
    private InterstitialBuilder interstitialBuilder;
    /**
     * Stays null when the activity is started from the notification, because that path finishes
     * before the layout is inflated.
     */
    private ActivityMainBinding activityMainBinding;
    private SaveSystem saveSystem;

    /**
     * Legacy camera and its parameters, used only below API 23. setFlashlight opens them together
     * on first use and onPause releases the camera, so both are rebuilt on the next use.
     */
    private Camera.Parameters parameters;
    private Camera camera;

    /**
     * Fetched on the first torch change at API 23 and above, then reused.
     */
    private CameraManager cameraManager;

    /**
     * sosRunning is true while the SOS timer is running. sosLampOn is the current blink phase, true
     * while the lamp is on.
     */
    private boolean flashlightState = false, sosRunning = false, sosLampOn = false;

    /**
     * Loaded in setAnimation and aimed at the two circle images. They run while the plain
     * flashlight is on and are paused, not reset, when it goes off.
     */
    private ObjectAnimator animCircle1, animCircle2;
    /**
     * Built in getBatteryLevel, registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver batteryBroadcastReceiver;
    /**
     * Kept so a new SOS press or a speed change can cancel the previous timer before another one
     * starts.
     */
    private CountDownTimer countDownTimer;

    /**
     * Looked up on the first onResume and reused afterwards.
     */
    private ActivityManager activityManager;

    private int interstitialAdsCounter = 1;

    /**
     * Cleared and refilled on every onResume with the class names of running services, to check
     * whether IncomingCallService is alive.
     */
    private ArrayList<String> runningServicesArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppBrain.init(this);

        interstitialBuilder = InterstitialBuilder.create()
                .setAdId(AdId.EXIT)
                .setFinishOnExit(this)
                .preload(this);

        // When the activity is opened from the service's notification, it stops
        // IncomingCallService and closes without building any UI.
        if (getIntent().getBooleanExtra("notification_is_clicked", false)) {
            stopService(new Intent(MainActivity.this, IncomingCallService.class));
            finish();
        } else {
            activityMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
            setContentView(activityMainBinding.getRoot());

            saveSystem = new SaveSystem(this);

            // Writes the defaults once and clears the flag, so later launches keep the user's
            // choices. Both blink intervals start at 500 ms, which the speed labels show as X3.
            if (saveSystem.loadBooleanData("first_time")) {
                saveSystem.saveBooleanData("first_time", false);
                saveSystem.saveBooleanData("incoming_call_state", false);
                saveSystem.saveIntegerData("incoming_call_speed", 500);
                saveSystem.saveIntegerData("sos_speed", 500);
                saveSystem.saveBooleanData("don't_ask_again_for_incoming_call", false);
            }

            // If READ_PHONE_STATE has been revoked while the stored state still says the call
            // flash is on, the stored flags are reset and the service is stopped, so the saved
            // state matches what the app may do.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (saveSystem.loadBooleanData("incoming_call_state")) {
                    Intent incomingCallServiceIntent = new Intent(MainActivity.this, IncomingCallService.class);
                    saveSystem.saveBooleanData("incoming_call_state", false);
                    saveSystem.saveBooleanData("don't_ask_again_for_incoming_call", false);
                    stopService(incomingCallServiceIntent);
                }
            }

            // Order matters. getBatteryLevel must build the receiver before it is registered
            // below. setAnimation must run before any flashlight-type setFlashlight call, which
            // uses both animators. The two speed setters need saveSystem from above.
            setFonts();
            getBatteryLevel();
            setAnimation();
            setIncomingCallSpeed();
            setSosSpeed();

            activityMainBinding.btnFlashlight.setOnClickListener(this);
            activityMainBinding.btnSos.setOnClickListener(this);
            // These buttons are hidden but still get listeners, so code can still trigger them
            // with performClick, as the flashlight and speed handlers do with the SOS button.
            activityMainBinding.btnSos.setVisibility(View.GONE);
            activityMainBinding.btnSosSpeed.setOnClickListener(this);
            activityMainBinding.btnSosSpeed.setVisibility(View.GONE);
            activityMainBinding.btnIncomingCall.setOnClickListener(this);
            activityMainBinding.btnIncomingCall.setVisibility(View.GONE);
            activityMainBinding.btnIncomingCallSpeed.setOnClickListener(this);
            activityMainBinding.btnIncomingCallSpeed.setVisibility(View.GONE);
            activityMainBinding.btnWarning.setOnClickListener(this);
            activityMainBinding.btnWarning.setVisibility(View.GONE);
            activityMainBinding.btnSiren.setOnClickListener(this);
            activityMainBinding.btnParty.setOnClickListener(this);
            activityMainBinding.btnParty.setVisibility(View.GONE);

            // Battery-changed is a sticky broadcast, so the receiver gets the current level right
            // away rather than only at the next change.
            registerReceiver(batteryBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_flashlight) {
            if (isDeviceHasFlashlight()) {
                // A running SOS is stopped first by replaying its button click. That cancels the
                // timer and turns the lamp off before the steady torch is toggled.
                if (sosRunning) activityMainBinding.btnSos.performClick();

                if (flashlightState) {
                    setFlashlight("flashlight", false);
                    showInterstitialAds();
                } else setFlashlight("flashlight", true);
            }
        } else if (view.getId() == R.id.btn_sos) {
            if (isDeviceHasFlashlight()) {
                // In the same way, a steady torch is switched off first. Any earlier timer is
                // cancelled whether this press starts or stops SOS.
                if (flashlightState) activityMainBinding.btnFlashlight.performClick();
                if (countDownTimer != null) countDownTimer.cancel();

                if (sosRunning) {
                    setFlashlight("sos", false);
                    sosRunning = false;
                    showInterstitialAds();
                } else {
                    // With sos_speed 500 the timer ticks about every 500 ms over 900000 ms, which
                    // is 15 minutes. Each tick flips the lamp, giving 500 ms on and 500 ms off,
                    // and onFinish restarts the timer so blinking goes on until it is cancelled.
                    countDownTimer = new CountDownTimer(900000, saveSystem.loadIntegerData("sos_speed")) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (sosLampOn) {
                                setFlashlight("sos", false);
                            } else {
                                setFlashlight("sos", true);
                            }
                        }

                        @Override
                        public void onFinish() {
                            start();
                        }
                    }.start();
                    sosRunning = true;
                }
            }
        } else if (view.getId() == R.id.btn_sos_speed) {

            // Each press shortens the interval by one step, from 500 to 250 to 100, then wraps to
            // 1000 and 750. A stored value outside these five is left unchanged.
            switch (saveSystem.loadIntegerData("sos_speed")) {
                case 100:
                    saveSystem.saveIntegerData("sos_speed", 1000);
                    break;
                case 250:
                    saveSystem.saveIntegerData("sos_speed", 100);
                    break;
                case 500:
                    saveSystem.saveIntegerData("sos_speed", 250);
                    break;
                case 750:
                    saveSystem.saveIntegerData("sos_speed", 500);
                    break;
                case 1000:
                    saveSystem.saveIntegerData("sos_speed", 750);
                    break;
            }

            setSosSpeed();

            // sosRunning is cleared before the simulated click so the SOS branch takes its start
            // path. The running blink then restarts at the new interval.
            if (sosRunning) {
                sosRunning = false;
                activityMainBinding.btnSos.performClick();
            }
        } else if (view.getId() == R.id.btn_incoming_call) {
            if (isDeviceHasFlashlight()) {
                // Request code 100 is matched in onRequestPermissionsResult. On a grant, that
                // handler clicks this button again, which then reaches the else branch.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                } else {
                    Intent incomingCallServiceIntent = new Intent(MainActivity.this, IncomingCallService.class);

                    // Flips the stored flag and starts or stops the foreground service to match.
                    // Only switching it off may show an interstitial.
                    if (saveSystem.loadBooleanData("incoming_call_state")) {
                        saveSystem.saveBooleanData("incoming_call_state", false);
                        stopService(incomingCallServiceIntent);
                        showInterstitialAds();
                    } else {
                        saveSystem.saveBooleanData("incoming_call_state", true);
                        ContextCompat.startForegroundService(MainActivity.this, new Intent(MainActivity.this, IncomingCallService.class));
                    }

                    // The speed button's label shows both the speed and the on/off state, so it is
                    // redrawn after either one changes.
                    setIncomingCallSpeed();
                }
            }
        } else if (view.getId() == R.id.btn_incoming_call_speed) {

            // Same step order as the SOS speed: 500, 250, 100, 1000, 750, then back to 500. The
            // change takes effect the next time the service reads the setting.
            switch (saveSystem.loadIntegerData("incoming_call_speed")) {
                case 100:
                    saveSystem.saveIntegerData("incoming_call_speed", 1000);
                    break;
                case 250:
                    saveSystem.saveIntegerData("incoming_call_speed", 100);
                    break;
                case 500:
                    saveSystem.saveIntegerData("incoming_call_speed", 250);
                    break;
                case 750:
                    saveSystem.saveIntegerData("incoming_call_speed", 500);
                    break;
                case 1000:
                    saveSystem.saveIntegerData("incoming_call_speed", 750);
                    break;
            }

            setIncomingCallSpeed();
        } else if (view.getId() == R.id.btn_warning || view.getId() == R.id.btn_siren || view.getId() == R.id.btn_party) {
            // The screenlightType extra picks the mode. Request code 200 is matched in
            // onActivityResult.
            Intent screenlightActivityIntent = new Intent(MainActivity.this, ScreenlightActivity.class);

            if (view.getId() == R.id.btn_warning) {
                screenlightActivityIntent.putExtra("screenlightType", "warning");
            } else if (view.getId() == R.id.btn_siren) {
                screenlightActivityIntent.putExtra("screenlightType", "siren");
            } else if (view.getId() == R.id.btn_party) {
                screenlightActivityIntent.putExtra("screenlightType", "party");
            }

            startActivityForResult(screenlightActivityIntent, 200);
        }

    }

    private void setFonts() {
        // Loads the font from the app's assets and applies it to the two speed buttons and the two
        // status texts.
        Typeface mainFont = Typeface.createFromAsset(getAssets(), "Fonts/MainFont.ttf");

        activityMainBinding.btnSosSpeed.setTypeface(mainFont);
        activityMainBinding.btnIncomingCallSpeed.setTypeface(mainFont);
        activityMainBinding.txtFlashlightState.setTypeface(mainFont);
        activityMainBinding.txtBatteryLevel.setTypeface(mainFont);
    }

    private void getBatteryLevel() {
        // Shows the raw EXTRA_LEVEL value with a percent sign, using 0 if the extra is missing.
        // The icon comes from thresholds: 85 gives full, 50 gives half, 39 gives low.
        batteryBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                activityMainBinding.txtBatteryLevel.setText(level + "%");

                if (level >= 80) {
                    activityMainBinding.imgBatteryLevel.setImageResource(R.drawable.ic_full_battery);
                } else if (level >= 40) {
                    activityMainBinding.imgBatteryLevel.setImageResource(R.drawable.ic_half_battery);
                } else {
                    activityMainBinding.imgBatteryLevel.setImageResource(R.drawable.ic_low_battery);
                }
            }
        };
    }

    /**
     * Type flashlight updates the animators and the ON/OFF text; type sos only records the blink
     * phase in sosLampOn. In both cases the physical lamp is then set to match state. Any other
     * type skips the first part but still switches the lamp.
     */
    private void setFlashlight(String type, boolean state) {

        if (type.equals("flashlight") && state) {
            // Resume continues the circles from where they paused. start is used the first time,
            // or when either animator is not paused, and plays them from the beginning.
            if (animCircle1.isPaused() && animCircle2.isPaused()) {
                animCircle1.resume();
                animCircle2.resume();
            } else {
                animCircle1.start();
                animCircle2.start();
            }

            flashlightState = true;
            activityMainBinding.txtFlashlightState.setText(getResources().getString(R.string.on));
        } else if (type.equals("flashlight")) {
            // Pauses only when both circles are running, so an off call made before any on call
            // leaves the animators alone.
            if (animCircle1.isRunning() && animCircle2.isRunning()) {
                animCircle1.pause();
                animCircle2.pause();
            }

            flashlightState = false;
            activityMainBinding.txtFlashlightState.setText(getResources().getString(R.string.off));
        } else if (type.equals("sos") && state) {
            sosLampOn = true;
        } else if (type.equals("sos")) {
            sosLampOn = false;
        }

        // Below API 23 the older Camera API is used. The camera is opened when needed and kept until
        // onPause, and the torch is driven through the flash mode plus the preview.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Opens the default camera lazily. The parameters object is cached with it and reused
            // for every later flash-mode change.
            if (camera == null) {
                camera = Camera.open();
                parameters = camera.getParameters();
            }

            if (state) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);

                camera.startPreview();
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);

                camera.stopPreview();
            }
        } else {
            // Objects.requireNonNull throws at once if the camera service is unavailable, instead
            // of failing later with a less clear error.
            if (cameraManager == null) cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);

            try {
                // The torch uses only the first ID in the camera list. A CameraAccessException is
                // printed and the lamp stays as it was.
                String cameraID = Objects.requireNonNull(cameraManager).getCameraIdList()[0];
                if (state) {
                    cameraManager.setTorchMode(cameraID, true);
                } else {
                    cameraManager.setTorchMode(cameraID, false);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Must run after the layout is inflated, because the animators are aimed at views from the
     * binding.
     */
    private void setAnimation() {
        animCircle1 = (ObjectAnimator) AnimatorInflater.loadAnimator(MainActivity.this, R.animator.anim_cirlce_1);
        animCircle1.setTarget(activityMainBinding.imgCircle1);

        animCircle2 = (ObjectAnimator) AnimatorInflater.loadAnimator(MainActivity.this, R.animator.anim_circle_2);
        animCircle2.setTarget(activityMainBinding.imgCircle2);
    }

    private void setIncomingCallSpeed() {
        // Turns the stored interval into a speed label, where a shorter interval means faster: 100
        // ms shows X5, 1000 ms shows X1, and an unknown value falls back to X1. The ON or OFF part
        // comes from the stored incoming_call_state.
        String speedString = "X1";

        switch (saveSystem.loadIntegerData("incoming_call_speed")) {
            case 100:
                speedString = "X5";
                break;
            case 250:
                speedString = "X4";
                break;
            case 500:
                speedString = "X3";
                break;
            case 750:
                speedString = "X2";
                break;
            case 1000:
                speedString = "X1";
                break;
        }

        if (saveSystem.loadBooleanData("incoming_call_state")) {
            activityMainBinding.btnIncomingCallSpeed.setText(speedString + " - " + getResources().getString(R.string.on));
        } else {
            activityMainBinding.btnIncomingCallSpeed.setText(speedString + " - " + getResources().getString(R.string.off));
        }
    }

    private void setSosSpeed() {
        // Uses the same interval-to-label mapping as the incoming-call speed, without the on/off
        // part.
        String speedString = "X1";

        switch (saveSystem.loadIntegerData("sos_speed")) {
            case 100:
                speedString = "X5";
                break;
            case 250:
                speedString = "X4";
                break;
            case 500:
                speedString = "X3";
                break;
            case 750:
                speedString = "X2";
                break;
            case 1000:
                speedString = "X1";
                break;
        }

        activityMainBinding.btnSosSpeed.setText(speedString);
    }

    /**
     * Shows a long toast whenever it returns false, so each flash-dependent button press tells the
     * user why nothing happened.
     */
    private boolean isDeviceHasFlashlight() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return true;
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.no_flashlight), Toast.LENGTH_LONG).show();
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only answers request code 100 from the incoming-call button. An empty result array,
        // which comes from a cancelled request, does nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                activityMainBinding.btnIncomingCall.performClick();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                // A denial with no rationale to show means the system will not show the prompt
                // again. The first such result only records this; a later press is told to enable
                // the permission and is sent to this app's settings page.
                if (!saveSystem.loadBooleanData("don't_ask_again_for_incoming_call")) {
                    saveSystem.saveBooleanData("don't_ask_again_for_incoming_call", true);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.enable_incoming_call_permission), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ScreenlightActivity is started with request code 200. Only a RESULT_OK return leads to
        // an interstitial.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                showInterstitialAds();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (activityManager == null) activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        runningServicesArray.clear();
        // Every running service's class name is gathered so the check below can see whether the
        // call service is still alive after the app was away.
        for (ActivityManager.RunningServiceInfo service : Objects.requireNonNull(activityManager).getRunningServices(Integer.MAX_VALUE)) {
            runningServicesArray.add(service.service.getClassName());
        }

        // If the service is gone but the stored flag says on, the flag and the don't-ask flag are
        // reset and the label is redrawn to show OFF.
        if (!runningServicesArray.contains(IncomingCallService.class.getName())) {
            if (saveSystem.loadBooleanData("incoming_call_state")) {
                saveSystem.saveBooleanData("incoming_call_state", false);
                saveSystem.saveBooleanData("don't_ask_again_for_incoming_call", false);
                setIncomingCallSpeed();
            }
        }
    }

    @Override
    public void onPause() {
        // The torch is switched off whenever the activity leaves the foreground, on a device with a
        // flash; without one it was never switched on. This runs before super.onPause.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) setFlashlight("flashlight", false);
        // The legacy camera is given back to other apps; setFlashlight opens it again when needed.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A running SOS is switched off, as its timer would outlive this screen, and the battery
        // receiver from onCreate is removed.
        if (sosRunning) activityMainBinding.btnSos.performClick();
        // Releases the legacy camera if it is still held at this point.
        if (camera != null) camera.release();
        if (batteryBroadcastReceiver != null) unregisterReceiver(batteryBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // maybeShow returns false when no ad is shown, and the screen then closes at once. When an
        // ad is shown, closing is left to the builder, which was set up in onCreate with
        // setFinishOnExit for this activity.
        if (!interstitialBuilder.maybeShow(this)) {
            MainActivity.this.finish();
            super.onBackPressed();
        }
    }

    private void showInterstitialAds() {
    }

}
