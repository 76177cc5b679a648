/*
 * Adapts the banner library's ImageLoader so each slide is shown through Glide, using whatever
 * path object the banner passes.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 此类是自定义的图片加载类，可以使用自己熟悉的图片加载框架
 * 如：Picasso、Glide、ImageLoader等
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // The banner must pass an ImageView; any other View fails this cast.
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        // The application context keeps the request tied to the app rather than the calling
        // screen.
        Glide.with(context.getApplicationContext())
                .load(path)
                .into(imageView);
    }
}
