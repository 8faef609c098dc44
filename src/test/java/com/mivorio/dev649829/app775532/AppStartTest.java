/*
 * The launcher activity is found through the package manager rather than named, so the test
 * follows whatever the manifest marks as MAIN/LAUNCHER. The grid is counted only after the image
 * loads finish. The picture is drawn from the decor view at the size the window was given.
 */
package com.mivorio.dev649829.app775532;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity, then writes a picture
 * of its window to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsOneCellPerPhoto() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev649829.app775532");
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the grid is counted.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Lets pending image loads complete so the thumbnails are in place before the picture is
        // drawn.
        TestUtil.finishImageLoads();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // One cell per entry in the photo index array; the count holds only if every cell is laid
        // out on the test screen.
        assertEquals(activity.getResources().getStringArray(R.array.Gallery142393_photo_index_files).length,
                grid.getChildCount());

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
