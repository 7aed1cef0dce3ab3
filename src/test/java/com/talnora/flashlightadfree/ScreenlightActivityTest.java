/*
 * Checks the three ScreenlightActivity modes, each opened as a user would. The matching
 * MainActivity button starts it for result with request code 200 and a screenlightType extra, and
 * that exact intent builds the activity under test. Colours are read from the background
 * ColorDrawable of R.id.view at steps of the main-looper clock.
 */
package com.talnora.flashlightadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenlightActivityTest {

    /**
     * Kept so a test can pause, stop and destroy the same screen it checked.
     */
    private ActivityController<ScreenlightActivity> controller;
    private ScreenlightActivity screenlight;

    /** Presses the button on the main screen and starts ScreenlightActivity from the intent it sent. */
    private View open(int button, String type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // Takes the intent the button started for result, which carries the mode that
        // ScreenlightActivity reads.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertEquals(type, started.intent.getStringExtra("screenlightType"));
        controller = Robolectric.buildActivity(ScreenlightActivity.class, started.intent).setup();
        screenlight = controller.get();
        return screenlight.findViewById(R.id.view);
    }

    /** Checks each colour in turn, one step apart, starting with the tick that comes at once. */
    private static void assertSteps(View view, long step, int... colors) {
        // Runs the tick that is due at once, so the first colour is already set.
        Device.advance(0);
        for (int color : colors) {
            assertEquals(color, ((ColorDrawable) view.getBackground()).getColor());
            Device.advance(step);
        }
    }

    @Test
    public void warningBlinksEachSecondAndReturnsOk() {
        View view = open(R.id.btn_warning, "warning");
        int warning = screenlight.getColor(R.color.s_a_2_warning_background);
        // Warning alternates between its colour and 0 (transparent) each second.
        assertSteps(view, 1000, warning, 0, warning);

        screenlight.finish();
        // Finishing hands back RESULT_OK to the main screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screenlight).getResultCode());

        // Once the screen is gone, its timer no longer changes the colour.
        controller.pause().stop().destroy();
        Device.advance(1000);
        // After the third step the background was left at 0. Without the destroy, another second
        // would bring the warning colour back, so 0 shows that the timer has stopped.
        assertEquals(0, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void sirenFlashesEachColourThreeTimes() {
        View view = open(R.id.btn_siren, "siren");
        int first = screenlight.getColor(R.color.s_a_2_siren_background_1);
        int second = screenlight.getColor(R.color.s_a_2_siren_background_2);
        // Siren shows the first colour and 0 three times, then the second colour the same way,
        // then returns to the first: 13 steps 100 ms apart.
        assertSteps(view, 100, first, 0, first, 0, first, 0, second, 0, second, 0, second, 0, first);
    }

    @Test
    public void partyStepsThroughItsColours() {
        View view = open(R.id.btn_party, "party");
        int[] party = screenlight.getResources().getIntArray(R.array.s_a_2_party);
        // The first two colours must differ, or a colour stuck on the first entry would pass.
        assertNotEquals(party[0], party[1]);
        // The expected colours are the array followed by its first colour again, which shows the
        // cycle wrapping to the start after the last one.
        int[] expected = new int[party.length + 1];
        System.arraycopy(party, 0, expected, 0, party.length);
        expected[party.length] = party[0];
        assertSteps(view, 150, expected);
    }
}
