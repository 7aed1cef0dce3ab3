package com.talnora.flashlightadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsLayoutFontAndFirstRunDefaults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ConstraintLayout);
        TextView state = activity.findViewById(R.id.txt_flashlight_state);
        assertEquals("OFF", state.getText().toString());
        assertEquals("X3", ((TextView) activity.findViewById(R.id.btn_sos_speed)).getText().toString());
        assertEquals("X3 - OFF", ((TextView) activity.findViewById(R.id.btn_incoming_call_speed)).getText().toString());
        assertEquals("Fonts/MainFont.ttf", shadowOf(state.getTypeface()).getFontDescription().getFamilyName());

        SharedPreferences saved = activity.getSharedPreferences("myReference", 0);
        assertEquals(500, saved.getInt("sos_speed", 0));
        assertEquals(500, saved.getInt("incoming_call_speed", 0));
        assertEquals(false, saved.getBoolean("incoming_call_state", true));

        int[] visible = {R.id.btn_flashlight, R.id.btn_siren};
        int[] gone = {R.id.btn_sos, R.id.btn_sos_speed, R.id.btn_incoming_call, R.id.btn_incoming_call_speed,
                R.id.btn_warning, R.id.btn_party};
        for (int id : visible) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        for (int id : gone) assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }
}
