/*
 * Shows a full-screen colour effect picked by the "screenlightType" intent extra: "party" cycles a
 * colour array, "siren" flashes two colours between transparent steps, and "warning" blinks one
 * colour. onCreate inflates the binding, starts the effect through setScreenlight and reports
 * RESULT_OK. Each effect is a CountDownTimer whose onTick repaints the binding's view from the
 * shared counter field and whose onFinish restarts it. onDestroy cancels the stored timer.
 */
package com.talnora.flashlightadfree;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.talnora.flashlightadfree.databinding.ActivityScreenlightBinding;

import java.util.Objects;

public class ScreenlightActivity extends AppCompatActivity {

	private ActivityScreenlightBinding activityScreenlightBinding;
	/**
	 * Step index kept between ticks and shared by all three effects; it starts at 0 because only
	 * one effect runs per activity instance.
	 */
	private int counter = 0;
	/** The running effect's timer, cancelled when the activity is destroyed. */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityScreenlightBinding = ActivityScreenlightBinding.inflate(getLayoutInflater());
		setContentView(activityScreenlightBinding.getRoot());

		// A missing extra throws NullPointerException here; a string matching no case starts no
		// timer, so the view keeps its layout background.
		setScreenlight(Objects.requireNonNull(getIntent().getStringExtra("screenlightType")));

		// The result is set right away with an empty Intent, so the caller gets RESULT_OK however
		// the activity closes.
		setResult(RESULT_OK, new Intent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// countDownTimer stays null when the type matched no case, so there is nothing to cancel.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	private void setScreenlight(String screenlightType) {
		switch (screenlightType) {
			case "party":
				int[] partyArray = getResources().getIntArray(R.array.s_a_2_party);
				// The timer runs 900000 ms (15 minutes) with a tick every 150 ms. onFinish
				// restarts it, so the colours run until onDestroy cancels it.
				countDownTimer = new CountDownTimer(900000, 150) {
					@Override
					public void onTick(long millisUntilFinished) {
						// With a 3-colour array, counter 0, 1 and 2 show indices 0, 1 and 2; at
						// counter 3 index 0 is shown and counter becomes 1, so the next tick shows
						// index 1. The else branch needs a non-empty array.
						if (counter < partyArray.length) {
							activityScreenlightBinding.view.setBackgroundColor(partyArray[counter]);
							counter++;
						} else {
							activityScreenlightBinding.view.setBackgroundColor(partyArray[0]);
							counter = 1;
						}
					}

					// Restart so the effect keeps running
					@Override
					public void onFinish() {
						// Restarting the same instance keeps counter unchanged, so the colour
						// sequence carries on without a jump.
						start();
					}
				}.start();
				break;
			case "siren":
				// Three flashes of the first colour, then three of the second
				countDownTimer = new CountDownTimer(900000, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Twelve steps at 100 ms make a 1.2 s cycle. Even steps set a colour and
						// odd steps set Color.TRANSPARENT. Steps 0-5 use the first
						// colour and 6-11 the second.
						if (counter == 0) {
							activityScreenlightBinding.view.setBackgroundColor(getResources().getColor(R.color.s_a_2_siren_background_1));
							counter = 1;
						} else if (counter == 1) {
							activityScreenlightBinding.view.setBackgroundColor(Color.TRANSPARENT);
							counter = 2;
						} else if (counter == 2) {
							activityScreenlightBinding.view.setBackgroundColor(getResources().getColor(R.color.s_a_2_siren_background_1));
							counter = 3;
						} else if (counter == 3) {
							activityScreenlightBinding.view.setBackgroundColor(Color.TRANSPARENT);
							counter = 4;
						} else if (counter == 4) {
							activityScreenlightBinding.view.setBackgroundColor(getResources().getColor(R.color.s_a_2_siren_background_1));
							counter = 5;
						} else if (counter == 5) {
							activityScreenlightBinding.view.setBackgroundColor(Color.TRANSPARENT);
							counter = 6;
						} else if (counter == 6) {
							activityScreenlightBinding.view.setBackgroundColor(getResources().getColor(R.color.s_a_2_siren_background_2));
							counter = 7;
						} else if (counter == 7) {
							activityScreenlightBinding.view.setBackgroundColor(Color.TRANSPARENT);
							counter = 8;
						} else if (counter == 8) {
							activityScreenlightBinding.view.setBackgroundColor(getResources().getColor(R.color.s_a_2_siren_background_2));
							counter = 9;
						} else if (counter == 9) {
							activityScreenlightBinding.view.setBackgroundColor(Color.TRANSPARENT);
							counter = 10;
						} else if (counter == 10) {
							activityScreenlightBinding.view.setBackgroundColor(getResources().getColor(R.color.s_a_2_siren_background_2));
							counter = 11;
						} else if (counter == 11) {
							activityScreenlightBinding.view.setBackgroundColor(Color.TRANSPARENT);
							counter = 0;
						}
					}

					@Override
					public void onFinish() {
						start();
					}
				}.start();
				break;
			case "warning":
				// A 1000 ms tick with two states gives one second of colour, then one second of
				// transparency: a 2 s cycle.
				countDownTimer = new CountDownTimer(900000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (counter == 0) {
							activityScreenlightBinding.view.setBackgroundColor(getResources().getColor(R.color.s_a_2_warning_background));
							counter = 1;
						} else {
							activityScreenlightBinding.view.setBackgroundColor(Color.TRANSPARENT);
							counter = 0;
						}
					}

					@Override
					public void onFinish() {
						start();
					}
				}.start();
				break;
		}
	}
}
