// Stand-in for the AppBrain ad SDK, which no registry here serves: it has no ad to show, so
// maybeShow always answers false and the caller goes on as if the ad were skipped.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public final class InterstitialBuilder {
    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    public boolean maybeShow(Context context) {
        return false;
    }
}
