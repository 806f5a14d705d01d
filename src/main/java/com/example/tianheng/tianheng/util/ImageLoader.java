/*
 * Sets the Fresco drawee's placeholder and failure images, then starts the load.
 */
package com.example.tianheng.tianheng.util;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {

    /**
     * Loads the url into the view, with the placeholder while loading and the error image when it
     * fails or the url is empty.
     */
    public static void load(Context context, String url, SimpleDraweeView view, int placeholderRes, int errorRes) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(placeholderRes);
        hierarchy.setFailureImage(errorRes);
        // An empty or null url starts no request, so the error image is set directly instead of
        // waiting for a failure.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(errorRes);
        } else {
            view.setImageURI(url);
        }
    }
}
