// Stand-in for the Umeng share SDK's UMImage: an image (here a URL) attached to shared media.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
