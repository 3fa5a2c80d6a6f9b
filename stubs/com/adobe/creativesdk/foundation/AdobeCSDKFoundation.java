package com.adobe.creativesdk.foundation;

import android.content.Context;

/**
 * Stand-in for the outside image editor SDK's set-up call, which no registry serves. The real SDK
 * signs in to its maker's service here; this stand-in only remembers the context.
 */
public class AdobeCSDKFoundation {
    static Context applicationContext;

    public static void initializeCSDKFoundation(Context context) {
        applicationContext = context;
    }
}
