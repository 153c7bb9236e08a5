package com;

import android.net.Uri;
import android.view.View;

// Maps a page address to what a web view loads: a path without a scheme is one of the app's assets
public final class CustomAssetManager {
    public static String open(View webView, String url) {
        if (url != null && Uri.parse(url).getScheme() == null) {
            return "file:///android_asset/" + url;
        }
        return url;
    }
}
