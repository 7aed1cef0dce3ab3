package com.talnora.flashlightadfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnora.flashlightadfree.R;

/**
 * A view binding class for the layout activity_screenlight.xml
 */
public final class ActivityScreenlightBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * The single child that ScreenlightActivity paints with the effect colours.
     */
    @NonNull
    public final View view;

    /**
     * Class constructor
     *
     * @param rootView The root view
     * @param view     The view to use for the screenlight
     */
    private ActivityScreenlightBinding(@NonNull LinearLayout rootView, @NonNull View view) {
        this.rootView = rootView;
        this.view = view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a layout using the specified LayoutInflater
     *
     * @param inflater The LayoutInflater used to inflate the layout
     * @return A new ActivityScreenlightBinding instance
     */
    @NonNull
    public static ActivityScreenlightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a layout using the specified LayoutInflater
     *
     * @param inflater      The LayoutInflater used to inflate the layout
     * @param parent        The parent ViewGroup to attach the inflated view to
     * @param attachToParent Whether the inflated view should be attached to the parent ViewGroup
     * @return A new ActivityScreenlightBinding instance
     */
    @NonNull
    public static ActivityScreenlightBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand afterwards. attachToParent set to true with a
        // null parent throws on addView.
        View root = inflater.inflate(R.layout.activity_screenlight, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires a LinearLayout root holding a child with id "view". A missing child throws
     * NullPointerException naming the id, and a root of another type throws ClassCastException.
     */
    @NonNull
    public static ActivityScreenlightBinding bind(@NonNull View rootView) {
        int id = R.id.view;
        View view = ViewBindings.findChildViewById(rootView, id);

        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ActivityScreenlightBinding((LinearLayout) rootView, view);
    }
}
