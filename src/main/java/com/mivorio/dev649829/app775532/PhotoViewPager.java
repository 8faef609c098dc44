package com.mivorio.dev649829.app775532;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The viewer's pager, inflated from photo_main. */
public class PhotoViewPager extends ViewPager {
    /** Cleared by the viewer whenever a page is selected. */
    Object e;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation of photo_main uses this two-argument constructor.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
