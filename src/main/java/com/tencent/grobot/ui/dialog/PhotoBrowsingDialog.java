/*
 * A full-screen dialog that shows one image of a list at a time, a dot for each image with the
 * current one in its own colour, and, once it has an image, a save button that puts the shown
 * image into the album. A tap on the image shows the next one, after the last the first again.
 * Images are loaded through ImageService.
 */
package com.tencent.grobot.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.imageloader.ImageService;

import java.util.ArrayList;

/**
 * The dialog shares `images` and `currentIndex` among its methods. `setImagesAndShow` builds one
 * dot per URL, and `showImage` moves `currentIndex`. `paintDots` then colours each dot by
 * comparing its position with `currentIndex`, so dot i always stands for the URL at index i.
 */
public class PhotoBrowsingDialog extends Dialog {
    private final ImageView imageView;
    private final LinearLayout dots;
    private final ImageView saveButton;
    private ArrayList<String> images = new ArrayList<String>();
    private int currentIndex = 0;
    /**
     * The current dot is white and the other dots are gray until `setDotImageColor` replaces both
     * colours.
     */
    private int currentPageColor = Color.WHITE;
    private int pageColor = Color.GRAY;

    public PhotoBrowsingDialog(Context context) {
        // This theme makes the dialog full screen, with a black background and no title bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next index wraps round the list. With three images at index 2, (2 + 1) % 3 =
                // 0 shows the first image again.
                showImage((currentIndex + 1) % images.size());
            }
        });
        // With a height of 0 and a weight of 1, the image takes all the vertical space that the
        // dot row and the save button leave over.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        dots = new LinearLayout(context);
        root.addView(dots);
        saveButton = new ImageView(context);
        // The button stays hidden until `setSaveButtonImage` gives it a picture.
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = imageView.getDrawable();
                // Only a `BitmapDrawable` can be handed to the album. `insertImage` returns null
                // when the insert fails, so `saved` is false both for other drawables, such as
                // when nothing has loaded yet, and for a failed insert.
                boolean saved = drawable instanceof BitmapDrawable && MediaStore.Images.Media.insertImage(
                        getContext().getContentResolver(), ((BitmapDrawable) drawable).getBitmap(), "grobot", null) != null;
                // The first text is shown when saving worked, the second in every other case.
                Toast.makeText(getContext(), saved ? "\u4fdd\u5b58\u6210\u529f" : "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
        // These layout params are in pixels, so the button is 96 by 96 pixels on any screen
        // density.
        root.addView(saveButton, new LinearLayout.LayoutParams(96, 96));
        setContentView(root);
    }

    public void setImagesAndShow(ArrayList<String> urls, int index) {
        images = urls;
        // Old dots are removed first, so a second call replaces the row instead of adding to it.
        // Each URL then gets a 16-pixel square dot with an 8-pixel margin on every side.
        dots.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.setMargins(8, 8, 8, 8);
            dots.addView(new View(getContext()), lp);
        }
        // The image load and dot colours are set before the dialog appears. `index` must lie
        // inside `urls`, since `showImage` reads `images.get(index)`.
        showImage(index);
        show();
    }

    public void setSaveButtonImage(String url) {
        saveButton.setVisibility(View.VISIBLE);
        load(url, saveButton);
    }

    /**
     * `Color.parseColor` throws `IllegalArgumentException` for a string it can't read. If only the
     * second string is bad, `currentPageColor` has already changed but the dots are not repainted.
     */
    public void setDotImageColor(String currentColor, String color) {
        currentPageColor = Color.parseColor(currentColor);
        pageColor = Color.parseColor(color);
        paintDots();
    }

    private void showImage(int index) {
        currentIndex = index;
        load(images.get(index), imageView);
        paintDots();
    }

    private void paintDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundColor(i == currentIndex ? currentPageColor : pageColor);
        }
    }

    private void load(String url, ImageView view) {
        // The image service is looked up by its simple class name on every load, and the same path
        // serves the main image and the save button.
        ImageService imageService = (ImageService) GRobotManager.getInstance().getServices(ImageService.class.getSimpleName());
        imageService.load(getContext(), url, null, null, 0, view, null);
    }
}
