/*
 * Shows a scrollable grid of bundled photo thumbnails whose size is worked out from the display,
 * opens a detail screen when one is tapped, and offers a long-press menu to share a photo or set
 * it as wallpaper. Thumbnails and the full-size files are looked up by the same adapter position
 * in two string arrays, so both arrays must list the photos in the same order. The wallpaper
 * action asks for storage write permission first and remembers the chosen position across that
 * request. It then either streams the asset straight to WallpaperManager or copies it into the
 * public Pictures folder and hands a MediaStore URI to a "set as" chooser. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, shows a success toast only after a
 * wallpaper set that this screen itself started.
 */
package com.mivorio.dev649829.app775532;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery142393 extends MivorioActivity {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter photoAdapter;

    /**
     * Minus one means no theme resolved yet; onCreate fills it in only in that case.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Read once when the activity is built; when false, no wallpaper menu entry is added and
     * applyWallpaper does nothing.
     */
    private boolean wallpaperAllowed = !FeatureChecker.isRestricted();
    private boolean shareAllowed = true;
    /**
     * Set just before a direct WallpaperManager call and cleared on failure or when the change
     * broadcast arrives, so the receiver toasts only for wallpapers set from here.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Selects the layout manager in onCreate: 0 gives a vertical list, 1 gives a grid with
     * spacing, and any other value falls back to a list.
     */
    private int layoutMode = 1;
    /**
     * Request code used by the rationale dialog; the context-menu path sets it to 2, which
     * onRequestPermissionsResult matches.
     */
    int writePermissionCode;
    /**
     * Adapter position of the photo awaiting wallpaper; it has to outlive the permission request
     * so the result callback can finish the job.
     */
    private int pendingItemId;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver must be registered before any wallpaper action, and onDestroy undoes it, so
        // the two calls stay paired.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId==-1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery142393_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side, then widens the column count until
            // the row fills the width. For 1080x1920 that gives 360 px and 3 columns (3*360 equals
            // 1080, so no extra column). For 1920x1080 it gives 360 px and 5 columns; 1800 is
            // under 1920, so there are 6 columns of 320 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if ((thumbnailSize * columnCount) < display.getWidth()) {
                columnCount++;
            }
            // Recomputing the size from the final column count makes the tiles split the full
            // width evenly.
            thumbnailSize = display.getWidth() / columnCount;

            // Every tile has the fixed size computed above, so the list does not need to
            // re-measure when its contents change.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new GalleryAdapter(this);

            if (layoutMode == 1) {
                // Spacing applies only to the grid layout; the list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Fills the content ad slot of this layout with a banner once the grid is set up.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdLayout.Slot.CONTENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142393_activity_title);
    }

    /**
     * Context menu items carry the adapter position as their item id and the action as their group
     * id: 1 is wallpaper, 3 is share, and 2 is accepted but does nothing. An id of -1 (no adapter
     * position) and any other group go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        final int position = item.getItemId();

        if (position!=-1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperAllowed) {
                        // Fixes the request code for the rationale dialog and stores the position
                        // before the permission check, because a granted request returns only
                        // through onRequestPermissionsResult.
                        writePermissionCode = 2;
                        pendingItemId = position;
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            applyWallpaper(pendingItemId);
                        } else {
                            // When the system says a rationale is due, the request is made only if
                            // the user presses OK in the explanation dialog; Cancel leaves nothing
                            // pending.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                String[] permissions = new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                ActivityCompat.requestPermissions(Gallery142393.this, permissions, writePermissionCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (shareAllowed) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // To set a mime type you use:
                        shareIntent.setType("image/jpeg");
                        // An empty path means the photo has no full-size file listed, and in that
                        // case nothing is shared.
                        String assetPath = getPhotoAssetPath(position);
                        if (!assetPath.isEmpty()) {
                            // The stream URI names the file-asset provider's authority followed by
                            // the asset path, so the receiving app reads the photo through that
                            // provider and not from a file.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev649829.app775532.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }

                default: {
                    result = super.onContextItemSelected(item);
                    break;
                }
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Builds the asset path of the full-size photo at a position from the photo-files array,
     * returning an empty string when that entry is blank. The position is used as an index without
     * a bounds check, so callers must pass a valid adapter position.
     */
    private String getPhotoAssetPath(int position) {
        String assetPath = "";
        String photoFiles[] = getResources().getStringArray(R.array.Gallery142393_photo_files);
        if (!"".equals(photoFiles[position])) {
            assetPath = "Gallery142393" + "/" + "gallery_775532_649829_142393" + "/" + photoFiles[position];
        }
        return assetPath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);

    }

    /**
     * Binds thumbnail assets from the index array to grid cells through the shared image cache;
     * the item count is the length of that array.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {

        String[] photoNames;
        int photoArrayRes = R.array.Gallery142393_photo_index_files;
        Resources resources = getResources();
        private Context context;
        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        public GalleryAdapter(Context context) {
            // The thumbnail names are read once here, so the item count stays fixed for the
            // adapter's lifetime.
            this.photoNames = resources.getStringArray(this.photoArrayRes);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return this.photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if (thumbnailHolder!=null) {
                if (thumbnailHolder.thumbnail!=null) {
                    final String assetFolder = "Gallery142393";
                    final String resName = "gallery_775532_649829_142393";
                    // The path is the asset folder, then the gallery resource folder, then the
                    // thumbnail file name, matching the layout getPhotoAssetPath uses for
                    // full-size files.
                    final String assetName = assetFolder + "/" + resName + "/" + this.photoNames[position];

                    ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetName);
                    // The tag records which asset the view is waiting for. It is cleared when the
                    // cache returns a drawable at once, so a tag left set marks a view whose image
                    // was not set here.
                    thumbnailHolder.thumbnail.setTag(assetName);

                    BitmapDrawable drawable = this.imageCache.get(assetName, task);
                    if (drawable!=null) {
                        thumbnailHolder.thumbnail.setImageDrawable(drawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        /**
         * Each tile is sized to thumbnailSize and owns both tap handling and the long-press menu
         * for its position.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The long-press menu is registered only if at least one action is allowed, so a
                // tile with nothing to offer opens no empty menu.
                if (wallpaperAllowed || shareAllowed) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail!=null) {
                    // Square layout parameters of the size computed in onCreate make each tile
                    // fill exactly one grid cell.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // The detail activity is looked up by class name at run time. If that class cannot
                // be loaded, the exception is swallowed and the tap does nothing.
                final int position = getAdapterPosition();
                String contentActivityClassName = "com.mivorio.dev649829.app775532.Gallery142393_Content";
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(contentActivityClassName);
                    Intent intent = new Intent(Gallery142393.this, clazz);
                    // An existing content activity on the stack is reused, not stacked again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the tapped position under "index_position".
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery142393.this, intent);
                }
                catch(ClassNotFoundException e) {
                    // Do nothing
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id, which onContextItemSelected reads
                // back; the group ids 1 and 3 must match the cases there.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty results array, which can happen when the request is interrupted, counts
                // as a denial, so no wallpaper is set.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Sets the photo at the given position as wallpaper when wallpaperAllowed is true. Old
     * platforms without a set-as chooser stream the asset straight to WallpaperManager; others
     * export a copy and offer it to a chooser, falling back to a custom picker or a direct set if
     * no app handles it.
     */
    private void applyWallpaper(int photoIndex) {
        if (wallpaperAllowed) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.supportsSetAsChooser()) {
                // Use old fashioned method
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if (!photoAssetPath.isEmpty()) {
                    try {
                        // Flagged before the call so the change broadcast, which can arrive at any
                        // time after setStream, finds the flag set.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoAssetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(is);
                        is.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if (!photoAssetPath.isEmpty()) {
                    // Copies the asset into the public Pictures folder, because the chooser path
                    // needs a real file that MediaStore can index.
                    Uri newUri = exportToPictures(photoIndex, wallpaperAllowed);
                    File file = new File(newUri.getPath());
                    Uri uri = null;
                    String filename = file.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    // Looks for an existing MediaStore row whose data path equals the exported
                    // file. If none is found and the file exists, a row is inserted, so either
                    // branch yields a content URI for the image.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] {filename}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filename);

                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed whether or not a row matched, once the URI has been
                    // taken from it.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri!=null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The receiving app gets read and write grants on the MediaStore URI.
                        // NEW_TASK lets the chooser open as its own task.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent openInChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(openInChooser);
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no activity can take the chooser intent; a custom
                            // picker is preferred, otherwise the asset is streamed directly.
                            if (WallpaperSupport.hasCustomPicker()) {
                                WallpaperSupport.openCustomPicker(this);
                            } else {
                                // No app handles the chooser, set the wallpaper directly
                                try {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(photoAssetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(is);
                                        is.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                } catch (NullPointerException e1) {
                                    // Do nothing
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportToPictures(int index, boolean wallpaperAllowed) {
        Uri result = null;
        String photoAssetPath = getPhotoAssetPath(index);
        if (!photoAssetPath.isEmpty()) {
            Uri uri = Uri.parse(photoAssetPath);
            if (uri!=null) {
                File file = null;
                String name = uri.getLastPathSegment();
                // The extension runs from the last dot to the end, so "beach.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                if (wallpaperAllowed) {
                    if (name==null || "".equals(name)) {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                } else {
                    if (name==null || "".equals(name)) {
                        name = "image";
                        extension = ".jpg";
                    }
                }

                final File folderFile;
                // From Froyo on, the public Pictures directory comes from the platform. Older
                // versions build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folderFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ready Player One Wallpaper");
                } else {
                    folderFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ready Player One Wallpaper");
                }

                // mkdirs creates any missing parent folders too; its result is not checked, so a
                // failure shows up later when the copy fails.
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }

                String filename = folderFile.getAbsolutePath();
                if (filename!=null) {
                    // Never overwrites an earlier export: a clash adds a number to the name.
                    filename = buildUniqueFileUri(filename, name, extension);
                }
                if (filename != null) {
                    result = Uri.parse(filename);
                    if (result!=null) {
                        file = new File(result.getPath());
                    }
                }
                if (file!=null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps and can be found by the MediaStore query in applyWallpaper.
                        Intent fileScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(fileScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return result;
    }

    private static String buildUniqueFileUri(String folderPath, String baseName, String extension) {
        File file = new File(folderPath, baseName + extension);
        int ordinal = 0;
        while (file.exists()) {
            ++ordinal;
            file = new File(folderPath, baseName + ordinal + extension);
        }
        return "file://" + folderPath + File.separator + file.getName();
    }

    /**
     * Eight KiB per read keeps memory use small while copying.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Copies an asset file descriptor's contents into the target file in buffer-sized chunks until
     * read returns -1. Open or copy failures are logged and rethrown to the caller. Both streams
     * are closed in the finally block, and an error while closing is also rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File result) throws IOException {
        int n;
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[BUFFER_SIZE];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(result));
            while ((n = in.read(buf))!= -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output stream flushes its remaining bytes to the file,
                    // so an error here can mean the copy is incomplete.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Listens for the system's wallpaper-changed broadcast and toasts success only when
     * wallpaperPending shows this screen started the change. It then clears the flag so a later
     * change made elsewhere stays silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent data) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
