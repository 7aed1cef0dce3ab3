// Stand-in for the AppBrain ad SDK, which no registry here serves: the ad placements the app names.
package com.appbrain;

public enum AdId {
    EXIT
}
