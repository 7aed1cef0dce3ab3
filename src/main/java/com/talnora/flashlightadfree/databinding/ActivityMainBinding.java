package com.talnora.flashlightadfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.talnora.flashlightadfree.R;

/**
 * A view binding class for the layout activity_main.xml
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The root view
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A reference to the Ad View
     */
    @NonNull
    public final AdView adView;

    /**
     * A reference to the Flashlight Button
     */
    @NonNull
    public final ImageButton btnFlashlight;

    /**
     * A reference to the Incoming Call Button
     */
    @NonNull
    public final ImageButton btnIncomingCall;
    @NonNull
    public final Button btnIncomingCallSpeed;
    @NonNull
    public final ImageButton btnParty;
    @NonNull
    public final ImageButton btnSiren;
    @NonNull
    public final ImageButton btnSos;
    @NonNull
    public final Button btnSosSpeed;
    @NonNull
    public final ImageButton btnWarning;
    @NonNull
    public final ImageView imgBatteryLevel;
    @NonNull
    public final ImageView imgCircle1;
    @NonNull
    public final ImageView imgCircle2;

    /**
     * A reference to the battery level text
     */
    @NonNull
    public final TextView txtBatteryLevel;

    /**
     * A reference to the flashlight status
     */
    @NonNull
    public final TextView txtFlashlightState;

    /**
     * Class constructor
     *
     * @param rootView               The root view
     * @param adView                 The Ad View
     * @param btnFlashlight          The Flashlight Button
     * @param btnIncomingCall        The Incoming Call Button
     * @param btnIncomingCallSpeed   The Incoming Call Speed Button
     * @param btnParty               The Party Button
     * @param btnSiren               The Siren Button
     * @param btnSos                 The Sos Button
     * @param btnSosSpeed            The Sos Speed Button
     * @param btnWarning             The Warning Button
     * @param imgBatteryLevel        The Battery Level Image
     * @param imgCircle1             The Circle 1 Image
     * @param imgCircle2             The Circle 2 Image
     * @param txtBatteryLevel        The battery level text
     * @param txtFlashlightState     The flashlight status
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
                                @NonNull ImageButton btnFlashlight, @NonNull ImageButton btnIncomingCall, @NonNull Button btnIncomingCallSpeed, @NonNull ImageButton btnParty, @NonNull ImageButton btnSiren, @NonNull ImageButton btnSos, @NonNull Button btnSosSpeed, @NonNull ImageButton btnWarning, @NonNull ImageView imgBatteryLevel, @NonNull ImageView imgCircle1, @NonNull ImageView imgCircle2, @NonNull TextView txtBatteryLevel, @NonNull TextView txtFlashlightState) {
        this.rootView = rootView;
        this.adView = adView;
        this.btnFlashlight = btnFlashlight;
        this.btnIncomingCall = btnIncomingCall;
        this.btnIncomingCallSpeed = btnIncomingCallSpeed;
        this.btnParty = btnParty;
        this.btnSiren = btnSiren;
        this.btnSos = btnSos;
        this.btnSosSpeed = btnSosSpeed;
        this.btnWarning = btnWarning;
        this.imgBatteryLevel = imgBatteryLevel;
        this.imgCircle1 = imgCircle1;
        this.imgCircle2 = imgCircle2;
        this.txtBatteryLevel = txtBatteryLevel;
        this.txtFlashlightState = txtFlashlightState;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a layout using the specified LayoutInflater
     *
     * @param inflater The LayoutInflater used to inflate the layout
     * @return A new ActivityMainBinding instance
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params are not resolved against any container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a layout using the specified LayoutInflater
     *
     * @param inflater The LayoutInflater used to inflate the layout
     * @param parent   The parent ViewGroup to attach the inflated view to
     * @param attachToParent Whether the inflated view should be attached to the parent ViewGroup
     * @return A new ActivityMainBinding instance
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Always inflates detached and attaches by hand afterwards. attachToParent set to true
        // with a null parent throws on addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child in a fixed order and fails fast on the first one missing. Only
     * that one is reported, even if others are also absent.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name
        int id;
        // Each failed lookup breaks out of this labelled block, skipping the return and falling
        // through to the error below. id still holds the id that failed.
        missingId:
        {
            id = R.id.ad_view;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.btn_flashlight;
            ImageButton btnFlashlight = ViewBindings.findChildViewById(rootView, id);
            if (btnFlashlight == null) {
                break missingId;
            }

            id = R.id.btn_incoming_call;
            ImageButton btnIncomingCall = ViewBindings.findChildViewById(rootView, id);
            if (btnIncomingCall == null) {
                break missingId;
            }

            id = R.id.btn_incoming_call_speed;
            Button btnIncomingCallSpeed = ViewBindings.findChildViewById(rootView, id);
            if (btnIncomingCallSpeed == null) {
                break missingId;
            }

            id = R.id.btn_party;
            ImageButton btnParty = ViewBindings.findChildViewById(rootView, id);
            if (btnParty == null) {
                break missingId;
            }

            id = R.id.btn_siren;
            ImageButton btnSiren = ViewBindings.findChildViewById(rootView, id);
            if (btnSiren == null) {
                break missingId;
            }

            id = R.id.btn_sos;
            ImageButton btnSos = ViewBindings.findChildViewById(rootView, id);
            if (btnSos == null) {
                break missingId;
            }

            id = R.id.btn_sos_speed;
            Button btnSosSpeed = ViewBindings.findChildViewById(rootView, id);
            if (btnSosSpeed == null) {
                break missingId;
            }

            id = R.id.btn_warning;
            ImageButton btnWarning = ViewBindings.findChildViewById(rootView, id);
            if (btnWarning == null) {
                break missingId;
            }

            id = R.id.img_battery_level;
            ImageView imgBatteryLevel = ViewBindings.findChildViewById(rootView, id);
            if (imgBatteryLevel == null) {
                break missingId;
            }

            id = R.id.img_circle_1;
            ImageView imgCircle1 = ViewBindings.findChildViewById(rootView, id);
            if (imgCircle1 == null) {
                break missingId;
            }

            id = R.id.img_circle_2;
            ImageView imgCircle2 = ViewBindings.findChildViewById(rootView, id);
            if (imgCircle2 == null) {
                break missingId;
            }

            id = R.id.txt_battery_level;
            TextView txtBatteryLevel = ViewBindings.findChildViewById(rootView, id);
            if (txtBatteryLevel == null) {
                break missingId;
            }

            id = R.id.txt_flashlight_state;
            TextView txtFlashlightState = ViewBindings.findChildViewById(rootView, id);
            if (txtFlashlightState == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // all lookups succeed.
            return new ActivityMainBinding((ConstraintLayout) rootView, adView, btnFlashlight,
                    btnIncomingCall, btnIncomingCallSpeed, btnParty, btnSiren, btnSos, btnSosSpeed,
                    btnWarning, imgBatteryLevel, imgCircle1, imgCircle2, txtBatteryLevel,
                    txtFlashlightState);
        }
        // getResourceName gives the full "package:type/entry" form, such as
        // "com.talnora.flashlightadfree:id/btn_sos".
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than returning a partial binding, so every
        // public field is non-null once bind returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
