package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share's UMShareAPI: no share leaves the device, so no platform answers
 * through onActivityResult.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing, unlike Umeng's, which routes platform results back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
