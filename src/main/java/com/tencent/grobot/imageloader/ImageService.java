/*
 * The image service of the SDK: hands each load on to ImageLoader.
 */
package com.tencent.grobot.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.IServiceCallback;

public class ImageService implements IService {
    public void load(Context context, Object url, Object defaultRes, Object errorRes, int width, ImageView imageView, IServiceCallback callback) {
        ImageLoader.load(context, url, defaultRes, errorRes, width, imageView, callback);
    }
}
