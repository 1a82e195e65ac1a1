/*
 * Builds a Glide request for a string URL and either shows the image in an ImageView or only
 * fetches it into Glide's caches. The request prefers RGB_565, takes optional placeholder and
 * error images, and caches source data on disk. The nested transformation gives bitmaps rounded
 * corners with a radius set in dp.
 */
package com.tencent.grobot.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.IServiceCallback;

import java.security.MessageDigest;

public class ImageLoader {

    /**
     * Placeholder and error images may each be a Drawable or an Integer resource id; values of any
     * other type are ignored. A null context or url is rejected with IllegalArgumentException
     * before any Glide work starts.
     */
    public static void load(Context context, Object url,Object defaultRes,Object errorRes,int width,  ImageView imageView, IServiceCallback callback) {
        if (context == null || url == null) {
            throw new IllegalArgumentException("ImageBridge has illegal argument!!");
        }
        String newUrl = (String)url;
        TLog.d("ImageLoader", "url = " +newUrl);
        // Asks Glide to prefer the two-byte-per-pixel RGB_565 format, halving memory compared with
        // ARGB_8888.
        RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
        if (defaultRes != null) {
            if (defaultRes instanceof Drawable) {
                options.placeholder((Drawable) defaultRes);
            } else if (defaultRes instanceof Integer) {
                options.placeholder((Integer) defaultRes);
            }
        }else{
            // With no default, the placeholder is explicitly cleared, so the view shows nothing
            // while loading.
            options.placeholder( null);
        }
        if(errorRes != null ){
            if(errorRes instanceof  Drawable){
                options.error((Drawable) errorRes);
            }else if(errorRes instanceof  Integer){
                options.error((Integer) errorRes);
            }
        }
        // DATA caches only the fetched source bytes on disk, so later loads decode again but skip
        // the fetch.
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        options.disallowHardwareConfig();
        if (url instanceof String ) {
            RequestBuilder<Drawable> builder =  Glide.with(context).load(newUrl).apply(options);
            loadReal(defaultRes,errorRes,imageView, callback,builder);
        }
    }

    /**
     * With a target view, the request is bound to that view and replaces any earlier request on
     * it; with a null view, the image is only fetched into Glide's caches.
     */
    private static void loadReal(Object defaultRes,Object errorRes,ImageView imageView, IServiceCallback callback,RequestBuilder<Drawable> builder){
        if (imageView != null) {
            builder.into(imageView);
        }else{
            //预加载
            builder.preload();
        }
    }

    /**
     * Draws the whole source onto a same-sized bitmap as a rounded rectangle with transparent
     * corners; the output keeps the source's size rather than outWidth and outHeight.
     */
    public static class GlideRoundTransform extends BitmapTransformation {
        private static final String ID = "com.tencent.grobot.imageloader.GlideRoundTransform";
        private float radius = 0f;

        public GlideRoundTransform(int dp) {
            super();
            // The dp value is turned into pixels with the system display density, e.g. 8 dp at
            // density 3.0 gives a 24 px radius.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // A pooled bitmap of the exact size is reused when available, otherwise a new one is
            // allocated; ARGB_8888 lets the cut corners be transparent.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        public String getId() {
            return ID + Math.round(radius);
        }

        /**
         * Instances with the same radius are equal and share the hash and disk cache key of their
         * ID.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).getId().equals(getId());
        }

        @Override
        public int hashCode() {
            return getId().hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(getId().getBytes(CHARSET));
        }
    }

}
