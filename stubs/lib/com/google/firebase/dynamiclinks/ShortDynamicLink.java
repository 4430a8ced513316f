package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Stand-in for Firebase Dynamic Links' built link (a Google cloud service). Only the members the
 * app calls.
 */
public interface ShortDynamicLink {

    Uri getShortLink();
}
