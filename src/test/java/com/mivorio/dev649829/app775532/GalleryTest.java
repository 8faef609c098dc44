/*
 * Drives the gallery screen under Robolectric on a 360x640 dp xxhdpi screen, which at density 3 is
 * 1080 px wide. A fresh activity is built before each test, and its grid supplies the cells for
 * clicks and context menus. The tests cover cell sizing and image loading, opening the viewer,
 * sharing and exporting a wallpaper through the context menu, the menus of a user who may not set
 * wallpapers, and the store item. Position n in the grid maps to photo_(n+1).jpg, as the share and
 * wallpaper tests compare against photo_2.jpg for position 1.
 */
package com.mivorio.dev649829.app775532;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryTest {
    private static final String PHOTOS = "Gallery142393/gallery_775532_649829_142393/";

    private Gallery142393 activity;
    private RecyclerView grid;

    @Before
    public void startGallery() {
        activity = Robolectric.buildActivity(Gallery142393.class).setup().get();
        grid = activity.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        // findViewHolderForAdapterPosition returns null for a position the grid has not laid out,
        // so this is used only with positions visible on the test screen.
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private static byte[] bytes(InputStream in) throws Exception {
        // try-with-resources closes the stream after readAllBytes, for both asset and
        // content-resolver streams.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void gridShowsEachPhotoInACellOfTheComputedSize() throws Exception {
        String[] files = activity.getResources().getStringArray(R.array.Gallery142393_photo_index_files);
        assertEquals(files.length, grid.getChildCount());
        // A top-level screen has no Up.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // 1080 px wide: three columns of 360 px.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Image loads run as async tasks and are finished here before the drawables and tags are
        // checked.
        TestUtil.finishImageLoads();
        for (int i = 0; i < files.length; i++) {
            assertEquals(360, thumbnail(i).getLayoutParams().width);
            assertTrue(thumbnail(i).getDrawable() instanceof BitmapDrawable);
            // A null tag shows the image was applied, either from the cache or by a finished
            // ImageLoadTask.
            assertNull(thumbnail(i).getTag());
        }

        // The photo is already cached by now, so get returns it without executing the task, which
        // therefore stays PENDING.
        ImageLoadTask task = new ImageLoadTask(thumbnail(0), PHOTOS + files[0]);
        assertNotNull(ImageCache.getInstance(activity).get(PHOTOS + files[0], task));
        assertEquals(AsyncTask.Status.PENDING, task.getStatus());
    }

    @Test
    public void tappingACellOpensThatPhoto() {
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery142393_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the adapter position of the tapped cell under "index_position".
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareFromTheContextMenuStreamsThePhoto() throws Exception {
        // Item 1 is the wallpaper entry, present here because the user may set wallpapers; item 3
        // is share.
        Menu menu = TestUtil.contextMenu(grid.findViewHolderForAdapterPosition(1).itemView);
        assertNotNull(TestUtil.item(menu, 1));
        activity.onContextItemSelected(TestUtil.item(menu, 3));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream URI must yield exactly the bytes of photo_2.jpg, the photo at position
        // 1.
        assertArrayEquals(bytes(activity.getAssets().open(PHOTOS + "photo_2.jpg")),
                bytes(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void wallpaperAsksForStorageThenExportsAndOffersThePhoto() throws Exception {
        LegacyMediaStore.install();
        activity.onContextItemSelected(TestUtil.item(
                TestUtil.contextMenu(grid.findViewHolderForAdapterPosition(1).itemView), 1));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Nothing but the permission request starts before the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Robolectric does not deliver the result by itself: the grant is recorded on the shadow,
        // then the callback is called by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The export goes to a fixed file in a folder under public Pictures, overwritten on each
        // export.
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Ready Player One Wallpaper/wallpaper.jpg");
        assertArrayEquals(bytes(activity.getAssets().open(PHOTOS + "photo_2.jpg")), Files.readAllBytes(exported.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at a MediaStore images row, not at the exported file path.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getDataString());
    }

    @Test
    public void aUserWhoMayNotSetWallpapersGetsNoWallpaperEntries() {
        // The restriction is set before a new activity is built, so that activity's wallpaper
        // checks see it; the one built in startGallery does not.
        shadowOf(WallpaperManager.getInstance(activity)).setIsSetWallpaperAllowed(false);
        Gallery142393 restricted = Robolectric.buildActivity(Gallery142393.class).setup().get();
        RecyclerView restrictedGrid = (RecyclerView) restricted.findViewById(R.id.recycler);
        Menu menu = TestUtil.contextMenu(restrictedGrid.findViewHolderForAdapterPosition(0).itemView);
        // The wallpaper entry is gone while share stays, so only wallpaper items depend on the
        // restriction.
        assertNull(TestUtil.item(menu, 1));
        assertNotNull(TestUtil.item(menu, 3));

        Gallery142393_Content viewer = Robolectric.buildActivity(Gallery142393_Content.class).setup().get();
        assertNull(TestUtil.item(TestUtil.contextMenu(viewer.findViewById(R.id.photo)), 1));
        // The viewer drops the wallpaper item from both its context menu and its options menu.
        assertNull(TestUtil.optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
    }

    @Test
    public void theStoreItemOpensTheAppsStorePage() {
        activity.onOptionsItemSelected(TestUtil.optionsMenu(activity).findItem(R.id.store));

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The store link is the Google Play market URI for this app's package.
        assertEquals("market://details?id=com.mivorio.dev649829.app775532", view.getDataString());
    }
}
