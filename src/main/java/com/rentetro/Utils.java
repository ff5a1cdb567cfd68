package com.rentetro;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

class Utils {
    /** The URL for an image address from the feed, or null when it is malformed. */
    static URL getURL(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            Log.e("Utils", "Bad URL " + url + ": " + e);
            return null;
        }
    }
}
