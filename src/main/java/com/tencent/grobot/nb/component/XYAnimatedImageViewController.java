/*
 * Registers the view with Hippy under the name XYAnimatedImageView and maps the images, duration,
 * repeatCount and animating props onto it. Image names from the images prop are turned into file
 * paths under the NB files directory before being handed to the view.
 */
package com.tencent.grobot.nb.component;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.up.nb.update.download.storage.DownloadFileManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

@HippyController(name = "XYAnimatedImageView")
public class XYAnimatedImageViewController extends HippyViewController<XYAnimatedImageView> {

    @Override
    protected XYAnimatedImageView createViewImpl(Context context) {
        return new XYAnimatedImageView(context);
    }

    @Override
    protected void onManageChildComplete(XYAnimatedImageView view) {
        TLog.d("MyViewController", "onManageChildComplete");
    }

    @Override
    public void dispatchFunction(XYAnimatedImageView view, String functionName, HippyArray dispatchFunctionParams) {
        super.dispatchFunction(view, functionName, dispatchFunctionParams);
    }

    /**
     * The prop is a JSON object whose images field holds the list as text. Parse failures,
     * including the default empty string, are printed and leave the view's URLs unchanged.
     */
    @HippyControllerProps(name = "images", defaultType = HippyControllerProps.STRING, defaultString = "")
    public void setImageUrls(XYAnimatedImageView view, String jsonPropertiesConfig) {
        try {
            JSONObject params = new JSONObject(jsonPropertiesConfig);
            String imagesContent = params.optString("images");
            if (imagesContent == null || TextUtils.isEmpty(imagesContent)) {
                return;
            }
            // Drops the first character and the last two, then splits on commas, e.g.
            // ["a.png","b.png"] becomes "a.png","b.png and splits into two names.
            String imageString = imagesContent.substring(1, imagesContent.length() - 2);
            String[] images = imageString.split(",");
            if (images == null || images.length == 0) {
                return;
            }
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < images.length; i++){
                // Quotes and backslashes are stripped after the directory prefix is added, so the
                // example yields dir/a.png and dir/b.png.
                urls.add(getLocalBitmapPath(images[i]).replace("\"","").replace("\\",""));
            }
            view.setImageUrls(urls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getLocalBitmapPath(String imageURI) {
        return DownloadFileManager.getNBRealUseFilesDir() + File.separator + imageURI;
    }

    @HippyControllerProps(name = "duration", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void setDuration(XYAnimatedImageView view, double duration) {
        view.setDuration(duration);
    }

    /**
     * With the default 0, the first wrap of a pass already meets repeatCount, so one pass plays.
     */
    @HippyControllerProps(name = "repeatCount", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void setRepeatCount(XYAnimatedImageView view, int value) {
        view.setRepeatCount(value);
    }

    @HippyControllerProps(name = "animating", defaultType = HippyControllerProps.BOOLEAN, defaultBoolean = false)
    public void setAnimating(final XYAnimatedImageView view, final boolean animating) {
        // Starting or stopping is posted to the main thread, where the view's frame steps also
        // run.
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                view.startImageAnimation(animating);
            }
        });
    }
}
