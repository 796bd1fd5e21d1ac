/** Stand-in for Splunk Mint crash reporting: no reports are collected or sent. */
package com.splunk.mint;

import android.content.Context;

public class Mint {
    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
