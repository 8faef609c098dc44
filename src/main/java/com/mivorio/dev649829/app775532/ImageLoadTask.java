/*
 * Decodes one asset image for ImageCache, which starts this task from get() on a cache miss and
 * passes itself in, so doInBackground finds the cache at caches[0]. Decoding and the cache put
 * happen on the background thread, and only onPostExecute, on the main thread, touches the view.
 * The target size is fixed when the task is built, from the view's layout params at that moment.
 */
package com.mivorio.dev649829.app775532;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset off the main thread, down-sampled to the view's size where its layout
 * gives one, and puts it into the cache. The view gets the photo only if its tag still names the
 * asset, and the tag is then cleared.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final Resources resources;
    private final int targetWidth;
    private final int targetHeight;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        this.resources = view.getResources();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Negative layout values such as MATCH_PARENT or WRAP_CONTENT, and missing params (0),
        // fail the positive-size test in doInBackground, so the photo is decoded at full size.
        this.targetWidth = (params != null) ? params.width : 0;
        this.targetHeight = (params != null) ? params.height : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            // The sample size doubles only while both halved dimensions still reach the target, so
            // neither side drops below it: a 4000x3000 photo for a 360x360 cell goes 1, 2, 4, 8
            // and stops because 4000/16 = 250 < 360, giving 500x375.
            while (targetWidth > 0 && targetHeight > 0
                    && options.outWidth / (options.inSampleSize * 2) >= targetWidth
                    && options.outHeight / (options.inSampleSize * 2) >= targetHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The stream is reopened for this pass because the bounds pass has already read it; a
            // failed decode returns null and nothing enters the cache.
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            caches[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream stream = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A view reused for another asset carries a different tag, so a late result is dropped
        // rather than shown in the wrong place.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
