/*
 * Drives the incoming-call flash feature from end to end under Robolectric. It covers the switch
 * on MainActivity, its READ_PHONE_STATE request and denial path, the speed button, and
 * IncomingCallService run from the exact intent the activity sent. Phone-state and shutdown
 * broadcasts go through the application, and Device.advance runs the main looper so receivers and
 * blink timers fire before each assert. State passes through the "myReference" preferences, which
 * several tests seed before the activity is created so that its create and resume checks see it.
 */
package com.talnora.flashlightadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.talnora.flashlightadfree.services.IncomingCallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * A single-element array, so one value serves grantPermissions, the request check and the
     * onRequestPermissionsResult arguments.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests seed this store and read it back, so its name and keys must match the ones
     * MainActivity uses; otherwise seeds and asserts would silently miss.
     */
    private final SharedPreferences saved = app.getSharedPreferences("myReference", Context.MODE_PRIVATE);

    /**
     * The label joins the speed tag and the on/off state, e.g. "X3 - OFF".
     */
    private static String label(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.btn_incoming_call_speed)).getText().toString();
    }

    /**
     * With the permission granted before launch, clicking the switch starts the service at once
     * instead of asking first.
     */
    private MainActivity grantedActivity() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        return Device.launch(true);
    }

    /**
     * Seeds the feature as left on at 500 ms, which the label shows as X3. first_time false keeps
     * the launch from writing the first-run defaults over these values, and commit writes them
     * before the activity reads them.
     */
    private void savedOn() {
        saved.edit().putBoolean("first_time", false).putBoolean("incoming_call_state", true)
                .putInt("incoming_call_speed", 500).commit();
    }

    /** Switches the feature on in MainActivity and runs the service from the intent it sent. */
    private ServiceController<IncomingCallService> startService() throws Exception {
        // The click queues a started-service intent on the shadow application, and
        // getNextStartedService takes it from that queue.
        grantedActivity().findViewById(R.id.btn_incoming_call).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) delivers onStartCommand with flags 0 and start id 1 after onCreate,
        // which is when the foreground notification is checked.
        return Robolectric.buildService(IncomingCallService.class, intent).create().startCommand(0, 1);
    }

    private void phoneState(String state) {
        // Only EXTRA_STATE is set, so the receiver's reaction rests on that extra alone.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        // advance(0) runs pending main-looper work, so the receiver has handled the broadcast
        // before the caller asserts.
        Device.advance(0);
    }

    private static void assertService(Intent intent) {
        // Only the target class is compared, so any start or stop intent addressed to the service
        // passes whatever extras it carries.
        assertEquals(IncomingCallService.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void switchAsksPermissionThenStartsAndStopsService() throws Exception {
        MainActivity activity = Device.launch(true);

        // Without the permission, the first click only requests it, with code 100, and starts
        // nothing.
        activity.findViewById(R.id.btn_incoming_call).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(PHONE[0], request.requestedPermissions[0]);

        // The grant is recorded on the shadow as well as in the result array, so a later
        // permission check agrees with the result.
        shadowOf(app).grantPermissions(PHONE);
        activity.onRequestPermissionsResult(100, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertService(shadowOf(app).getNextStartedService());
        assertEquals("X3 - ON", label(activity));

        activity.findViewById(R.id.btn_incoming_call).performClick();
        assertService(shadowOf(app).getNextStoppedService());
        assertEquals("X3 - OFF", label(activity));
    }

    @Test
    public void secondDontAskAgainDenialOpensAppSettings() throws Exception {
        MainActivity activity = Device.launch(true);
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // The first denial opens nothing. The second shows the toast and opens this package's
        // details in Settings, so two denials in a row are what lead to Settings here.
        activity.onRequestPermissionsResult(100, PHONE, denied);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(100, PHONE, denied);
        assertEquals(activity.getString(R.string.enable_incoming_call_permission), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.talnora.flashlightadfree", settings.getDataString());
    }

    @Test
    public void speedButtonCyclesWithState() throws Exception {
        MainActivity activity = grantedActivity();
        activity.findViewById(R.id.btn_incoming_call).performClick();
        // From the default 500 ms, each press steps 250, 100, 1000, 750 and back to 500. X1 is the
        // slowest (1000) and X5 the fastest (100), and "- ON" stays because the feature remains
        // on.
        int[] speeds = {250, 100, 1000, 750, 500};
        String[] labels = {"X4 - ON", "X5 - ON", "X1 - ON", "X2 - ON", "X3 - ON"};

        for (int i = 0; i < speeds.length; i++) {
            activity.findViewById(R.id.btn_incoming_call_speed).performClick();
            assertEquals(speeds[i], saved.getInt("incoming_call_speed", 0));
            assertEquals(labels[i], label(activity));
        }
    }

    @Test
    public void serviceNotifiesAndBlinksWhileRinging() throws Exception {
        // At 250 ms each on or off phase of the blink lasts 250 ms, which the advances below
        // follow.
        saved.edit().putBoolean("first_time", false).putInt("incoming_call_speed", 250).commit();
        ServiceController<IncomingCallService> service = startService();

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification must carry channel "1", the app icon and the tap-to-disable
        // text.
        assertEquals("1", notification.getChannelId());
        assertEquals(R.mipmap.icon, notification.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.tap_to_disable_flash_when_receive_incoming_call),
                notification.extras.getString(Notification.EXTRA_TEXT));

        // Both OFFHOOK and IDLE must end the blinking. Running the loop twice also shows that a
        // second call, after the first has ended, blinks again.
        String[] ends = {TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE};
        for (String end : ends) {
            // Ringing lights the torch at once; it is off after 250 ms and lit again after 500.
            phoneState(TelephonyManager.EXTRA_STATE_RINGING);
            assertTrue(Device.torch());
            Device.advance(250);
            assertFalse(Device.torch());
            Device.advance(250);
            assertTrue(Device.torch());

            phoneState(end);
            assertFalse(Device.torch());
            // A full second with the torch still off shows that no leftover timer relights it.
            Device.advance(1000);
            assertFalse(Device.torch());
        }

        assertTrue(saved.getBoolean("incoming_call_state", false));
        // While the service runs, the saved state stays true until ACTION_SHUTDOWN is handled,
        // which writes it false.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        Device.advance(0);
        assertFalse(saved.getBoolean("incoming_call_state", true));

        // Stopped while ringing, the service ends the blinking with the torch off, and a later call
        // finds no receiver.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        service.destroy();
        assertFalse(Device.torch());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Device.advance(1000);
        assertFalse(Device.torch());
    }

    @Test
    public void notificationTapStopsServiceAndFinishes() throws Exception {
        // contentIntent is the notification's tap action; getSavedIntent returns the activity
        // intent it wraps.
        Notification notification = shadowOf(startService().get()).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // Only create() runs: the tap intent makes MainActivity finish and send a stop to the
        // service during creation.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).create().get();
        assertTrue(activity.isFinishing());
        assertService(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void savedOnWithoutPermissionIsResetOnCreate() throws Exception {
        // No permission is granted here, so the saved on state is reset during create, a stop is
        // sent and the label reads OFF.
        savedOn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(saved.getBoolean("incoming_call_state", true));
        assertService(shadowOf(app).getNextStoppedService());
        assertEquals("X3 - OFF", label(activity));
    }

    @Test
    public void savedOnIsResetOnResumeOnceServiceIsGone() throws Exception {
        // The camera is set up without launching, because the activity is built by hand after the
        // running-service list is seeded.
        Device.camera(true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, IncomingCallService.class);
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Listing IncomingCallService as running, with the permission granted and the state saved
        // on, makes the activity show ON.
        shadowOf(activityManager).setServices(Collections.singletonList(running));
        savedOn();
        shadowOf(app).grantPermissions(PHONE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("X3 - ON", label(controller.get()));

        // With the service gone from the list, pause and resume make the activity check again,
        // clear the saved state and show OFF.
        shadowOf(activityManager).setServices(Collections.emptyList());
        controller.pause().resume();
        assertFalse(saved.getBoolean("incoming_call_state", true));
        assertEquals("X3 - OFF", label(controller.get()));
    }
}
