// Stand-in for the banner library's ImageLoader: the app's subclass loads each banner image
// (a URL, file or resource) into the ImageView the banner gives it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);
}
