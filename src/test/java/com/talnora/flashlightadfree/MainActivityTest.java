/*
 * Exercises MainActivity's own screen under Robolectric: first-run defaults and which views show,
 * the battery readout, the torch button and its circle animation, the no-flash path, SOS blinking
 * and its speed button, and back. Torch state is read from the shadow CameraManager through
 * Device, and Device.advance runs the main looper so broadcasts and blink timers fire. The
 * ActivityController from Device.started lets tests pause, stop and destroy the activity and then
 * check what the torch does.
 */
package com.talnora.flashlightadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context, used to send broadcasts and to reach the shadow package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsWithItsLayoutFontAndFirstRunDefaults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ConstraintLayout);
        TextView state = activity.findViewById(R.id.txt_flashlight_state);
        assertEquals("OFF", state.getText().toString());
        assertEquals("X3", text(activity, R.id.btn_sos_speed));
        assertEquals("X3 - OFF", text(activity, R.id.btn_incoming_call_speed));
        // Robolectric records the asset path as the typeface's family name, so this shows the
        // state text uses the bundled font.
        assertEquals("Fonts/MainFont.ttf", shadowOf(state.getTypeface()).getFontDescription().getFamilyName());

        // Mode 0 is MODE_PRIVATE, the same store IncomingCallTest reads.
        SharedPreferences saved = activity.getSharedPreferences("myReference", 0);
        assertEquals(500, saved.getInt("sos_speed", 0));
        assertEquals(500, saved.getInt("incoming_call_speed", 0));
        // The default is true, so assertFalse proves a stored false rather than a missing key.
        assertFalse(saved.getBoolean("incoming_call_state", true));

        int[] visible = {R.id.btn_flashlight, R.id.btn_siren};
        // On this fresh first run, only the flashlight and siren buttons show and every other
        // feature button is GONE.
        int[] gone = {R.id.btn_sos, R.id.btn_sos_speed, R.id.btn_incoming_call, R.id.btn_incoming_call_speed,
                R.id.btn_warning, R.id.btn_party};
        for (int id : visible) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        for (int id : gone) assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }

    @Test
    public void batteryBroadcastShowsLevelAndIcon() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView icon = activity.findViewById(R.id.img_battery_level);
        // Each level is paired with the icon it must select: 85 full, 50 half, 10 low. The exact
        // thresholds between them are not pinned.
        int[][] cases = {{85, R.drawable.ic_full_battery}, {50, R.drawable.ic_half_battery}, {10, R.drawable.ic_low_battery}};

        for (int[] c : cases) {
            // Only the "level" extra is sent, so the readout is built from it alone.
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", c[0]));
            Device.advance(0);
            assertEquals(c[0] + "%", text(activity, R.id.txt_battery_level));
            // getCreatedFromResId names the drawable resource the ImageView was given.
            assertEquals(c[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void flashlightButtonTogglesTorchAndCircles() throws Exception {
        ActivityController<MainActivity> controller = Device.started(true);
        MainActivity activity = controller.get();
        View circle1 = activity.findViewById(R.id.img_circle_1), circle2 = activity.findViewById(R.id.img_circle_2);

        activity.findViewById(R.id.btn_flashlight).performClick();
        assertTrue(Device.torch());
        assertEquals("ON", text(activity, R.id.txt_flashlight_state));
        // Started animators move both circles off their layout alpha of 1.
        assertNotEquals(1f, circle1.getAlpha(), 0.01f);
        assertNotEquals(1f, circle2.getAlpha(), 0.01f);

        activity.findViewById(R.id.btn_flashlight).performClick();
        assertFalse(Device.torch());
        assertEquals("OFF", text(activity, R.id.txt_flashlight_state));

        // The torch is switched on again so the pause below has something to turn off: leaving the
        // screen must leave the torch off.
        activity.findViewById(R.id.btn_flashlight).performClick();
        controller.pause();
        assertFalse(Device.torch());
    }

    @Test
    public void withoutFlashUnitShowsToastAndLeavesTorchAlone() {
        // No camera at all: any use of the torch, pressed or on leaving, would throw.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_flashlight).performClick();

        assertEquals(activity.getString(R.string.no_flashlight), ShadowToast.getTextOfLatestToast());
        assertEquals("OFF", text(activity, R.id.txt_flashlight_state));
        // Pausing must also get through with no camera present.
        controller.pause();
    }

    @Test
    public void sosBlinksAtItsSpeedAndExcludesTheTorch() throws Exception {
        ActivityController<MainActivity> controller = Device.started(true);
        MainActivity activity = controller.get();
        View sos = activity.findViewById(R.id.btn_sos), flashlight = activity.findViewById(R.id.btn_flashlight);

        // At the default 500 ms the torch is lit at the first tick, off after 500 ms and lit again
        // after another 500.
        sos.performClick();
        Device.advance(0);
        assertTrue(Device.torch());
        Device.advance(500);
        assertFalse(Device.torch());
        Device.advance(500);
        assertTrue(Device.torch());

        // A second press stops SOS with the torch off, and a full second more shows that no timer
        // remains.
        sos.performClick();
        assertFalse(Device.torch());
        Device.advance(1000);
        assertFalse(Device.torch());

        sos.performClick();
        // The flashlight pressed during SOS shows ON, and the torch stays lit past a whole SOS
        // period, so SOS has stopped.
        flashlight.performClick();
        assertEquals("ON", text(activity, R.id.txt_flashlight_state));
        Device.advance(1000);
        assertTrue(Device.torch());

        // Pressing SOS while the torch is on sets the state text to OFF and starts blinking: lit
        // at the first tick, off 500 ms later.
        sos.performClick();
        assertEquals("OFF", text(activity, R.id.txt_flashlight_state));
        Device.advance(0);
        assertTrue(Device.torch());
        Device.advance(500);
        assertFalse(Device.torch());

        // SOS goes on blinking behind other screens, and stops with the torch off once this one is gone.
        controller.pause();
        // After the pause, 500 ms more relights the torch, so blinking continues off screen.
        Device.advance(500);
        assertTrue(Device.torch());
        controller.stop().destroy();
        assertFalse(Device.torch());
        Device.advance(1000);
        assertFalse(Device.torch());
    }

    @Test
    public void sosSpeedCyclesAndRestartsRunningSos() throws Exception {
        MainActivity activity = Device.launch(true);
        View speed = activity.findViewById(R.id.btn_sos_speed);
        SharedPreferences saved = activity.getSharedPreferences("myReference", 0);
        // The same cycle as the incoming-call speed: 500, 250, 100, 1000, 750, 500, with X1 the
        // slowest.
        int[] speeds = {250, 100, 1000, 750, 500};
        String[] labels = {"X4", "X5", "X1", "X2", "X3"};

        for (int i = 0; i < speeds.length; i++) {
            speed.performClick();
            assertEquals(speeds[i], saved.getInt("sos_speed", 0));
            assertEquals(labels[i], text(activity, R.id.btn_sos_speed));
        }

        activity.findViewById(R.id.btn_sos).performClick();
        Device.advance(0);
        // Changing the speed while SOS runs must restart it at 250 ms. The current torch state is
        // read rather than assumed, and it must flip after 250 ms and return after 500.
        speed.performClick();
        Device.advance(0);
        boolean lit = Device.torch();
        Device.advance(250);
        assertNotEquals(lit, Device.torch());
        Device.advance(250);
        assertEquals(lit, Device.torch());
    }

    @Test
    public void backWithoutExitAdFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test expects the activity to finish on back, with no exit ad shown.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
