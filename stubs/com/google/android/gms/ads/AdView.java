// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain, empty view that
// the layout inflates where the banner would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
