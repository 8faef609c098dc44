/*
 * Builds each page from its arguments, and the cache passed to newInstance is held only in a
 * field. A page the system re-creates gets no cache, so onCreateView falls back to the shared
 * ImageCache. The photo's tag is set to the asset path before the cache lookup, because an
 * ImageLoadTask started on a miss later fills the view only while that tag still matches.
 * setCaptionsVisible can be called before or after the view exists.
 */
package com.mivorio.dev649829.app775532;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo with its title and caption. What it shows, the caption state
 * included, is kept in its arguments so that a re-created page shows the same.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        titleView = view.findViewById(R.id.title);
        titleView.setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // Reads the stored state back, so a re-created page keeps the caption visibility last set.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);

        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getContext());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.get(assetPath, new ImageLoadTask(photo, assetPath));
        // On a cache hit no task was started, so the page sets the drawable itself and clears the
        // tag, just as a finished task would.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press opens the activity's menu with the wallpaper and share items.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean fromOptionsMenu) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Before onCreateView the text views are null, so only the stored flag changes.
        if (titleView != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
