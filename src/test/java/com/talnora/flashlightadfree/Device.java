package com.talnora.flashlightadfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

/** Robolectric's device as the tests set it: camera 0 and its torch, the flash feature, the clock. */
final class Device {
    private Device() {
    }

    static CameraManager cameraManager() {
        return (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
    }

    /** Camera 0 with its torch off; the flash feature on when asked. */
    static void camera(boolean flash) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        shadowOf(cameraManager()).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager().setTorchMode("0", false);
    }

    /** MainActivity started as Android starts it, on this device. */
    static MainActivity launch(boolean flash) throws Exception {
        return started(flash).get();
    }

    /** The same start, with its controller kept to move MainActivity on through its life. */
    static ActivityController<MainActivity> started(boolean flash) throws Exception {
        camera(flash);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static boolean torch() {
        return shadowOf(cameraManager()).getTorchMode("0");
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
