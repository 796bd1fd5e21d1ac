/** Stand-in for the AdColony SDK entry point: there is no video service, so these do nothing. */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
    private AdColony() {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
