/*
 * Stand-in for TikTok's Business SDK (com.tiktok.TikTokBusinessSdk), which no registry here serves. It keeps the
 * configuration it is given and notes that tracking started; it sends nothing anywhere. Only the members the app
 * calls are here.
 */
package com.tiktok;

import android.content.Context;

public final class TikTokBusinessSdk {
    private static TTConfig config;
    private static boolean tracking;

    private TikTokBusinessSdk() {}

    public static void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
    }

    /** Tracking starts only once the SDK was initialised. */
    public static void startTrack() {
        tracking = config != null;
    }

    public static final class TTConfig {
        final Context context;
        final String accessToken;
        String appId;
        String ttAppId;

        public TTConfig(Context context, String accessToken) {
            this.context = context;
            this.accessToken = accessToken;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }
    }
}
