/*
 * Tests for the Gallery142393_Content photo viewer, opened through an intent extra that picks the
 * starting page. Storage permission is granted before each test. The helpers open the viewer,
 * fetch a page's view from the pager adapter, and pick options-menu items as if the user tapped
 * them. The tests check page content and Up navigation, and caption toggling across pages and
 * recreation. They also cover the share intent and wallpaper exports that get new file names. The
 * last two check the storage rationale dialog and the wallpaper-changed toast.
 */
package com.mivorio.dev649829.app775532;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Kept so that a test can recreate the same activity and go on with the new instance.
     */
    private ActivityController<Gallery142393_Content> controller;

    @Before
    public void grantStorage() {
        // Granted before each test so wallpaper exports can write; the rationale test denies it
        // again after opening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Gallery142393_Content openAt(int position) {
        // The extra is the zero-based page to start on, so openAt(1) expects pager item 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery142393_Content.class)
                .putExtra("index_position", position);
        // setup runs the activity through create, start, resume and making it visible before the
        // test touches it.
        controller = Robolectric.buildActivity(Gallery142393_Content.class, intent).setup();
        return controller.get();
    }

    private static View page(Gallery142393_Content viewer, int position) {
        // Assumes the adapter hands back a PhotoViewerFragment whose view already exists for that
        // position.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
    }

    private static void choose(Gallery142393_Content viewer, int itemId) {
        // Each call builds a fresh options menu through TestUtil.optionsMenu and passes the item
        // with that id on, as if tapped.
        viewer.onOptionsItemSelected(TestUtil.optionsMenu(viewer).findItem(itemId));
    }

    @Test
    public void startsAtTheGivenPhotoWithItsTitleCaptionAndImage() throws Exception {
        Gallery142393_Content viewer = openAt(1);
        // Image decoding runs on the AsyncTask serial executor, so the drawable is only set after
        // this wait and main-looper idle.
        TestUtil.finishImageLoads();

        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green circle", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertTrue(((ImageView) page.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);

        // Up is shown and leads to the gallery.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(Gallery142393.class.getName(), viewer.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        Gallery142393_Content viewer = openAt(1);
        choose(viewer, R.id.captions);
        // Pages 0 and 2 sit on either side of the current page, so hiding must reach pages already
        // created, not only the shown one.
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.GONE, page(viewer, position).findViewById(R.id.caption).getVisibility());
        }
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.title).getVisibility());

        // recreate destroys and rebuilds the activity; the hidden-caption state must come back
        // without choosing again.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption).getVisibility());

        // A second toggle on the new instance shows captions again, on the current page and its
        // neighbour.
        choose(viewer, R.id.captions);
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption).getVisibility());
        assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareSendsTheCurrentPhoto() {
        Gallery142393_Content viewer = openAt(2);
        choose(viewer, R.id.share);

        // The started activity wraps the send intent in EXTRA_INTENT, so the send intent is read
        // from there.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Page 2 is the third photo, so the stream is photo_3.jpg, served as a FileAssetProvider
        // content URI.
        assertEquals(Uri.parse("content://com.mivorio.dev649829.app775532.provider.FileAssetProvider/"
                + "Gallery142393/gallery_775532_649829_142393/photo_3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperNeverOverwritesAnEarlierExport() {
        // Installed before the viewer opens, so the exported file's path-based MediaStore row goes
        // to this in-memory provider.
        LegacyMediaStore.install();
        Gallery142393_Content viewer = openAt(0);
        choose(viewer, R.id.set_as_wallpaper);
        // The same photo is exported twice into the same folder.
        choose(viewer, R.id.set_as_wallpaper);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Ready Player One Wallpaper");
        assertTrue(new File(folder, "wallpaper.jpg").exists());
        // The second export gets a number added to its name rather than replacing wallpaper.jpg.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void theRationaleDialogsOkAsksForStorage() {
        Gallery142393_Content viewer = openAt(0);
        // Denied after opening, so the permission check happens when the menu item is chosen. With
        // rationale set to true, a dialog comes before any request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(viewer, R.id.set_as_wallpaper);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // 2 is the request code this test expects the viewer to use for storage.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppToTakeThePhotoItIsSetDirectlyAndReportedOnce() {
        LegacyMediaStore.install();
        // No app can take the photo, so choosing the wallpaper item sets it directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery142393_Content viewer = openAt(0);
        // A change the app did not make stays silent.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast before the toast count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        choose(viewer, R.id.set_as_wallpaper);
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts follow a single set, yet only one toast may appear.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
