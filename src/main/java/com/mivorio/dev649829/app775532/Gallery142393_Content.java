/*
 * Shows bundled photo assets in a swipeable pager, where each page is a PhotoViewerFragment built
 * from three parallel string arrays (file, title and caption) that share the same position. One
 * captionsVisible flag survives restarts and is pushed to the current page, to the neighbouring
 * page during a scroll, and to every weakly held fragment when it is toggled from the options
 * menu. The menus lead either to sharing through a content URI chooser or to the wallpaper flow.
 * The wallpaper flow first checks for storage write permission, then copies the asset to public
 * storage, registers it with the media store and offers a set-as chooser, with WallpaperManager as
 * the fallback.
 */
package com.mivorio.dev649829.app775532;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery142393_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	int selectedPosition = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the starting intent.
	 */
	private boolean applyIntentIndex = true;
	/**
	 * Fixed at construction; it gates the wallpaper menu entries and the body of setWallpaper.
	 */
	private boolean wallpaperAvailable = !FeatureChecker.isWallpaperUnsupported();
	private boolean shareAvailable = true;
	/**
	 * Sets the caption visibility on a fresh start and decides whether the captions menu item is
	 * kept.
	 */
	private boolean captionsDefault = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
	 * unregisterReceiver throws IllegalArgumentException.
	 */
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();

	/**
	 * Set just before a direct WallpaperManager write and cleared on IOException or by the
	 * receiver, so the success toast appears only for changes this activity started.
	 */
	private boolean wallpaperPending = false;

	private Uri saveWallpaperImage(int position, boolean formatForAttach) {
		Uri imageUri = null;

		String fileLocation = getPhotoPath(position);

		if (!fileLocation.isEmpty()) {
			imageUri = Uri.parse(fileLocation);

			if (imageUri != null) {
				String fileName = imageUri.getLastPathSegment();
				String fileType = fileName.substring(fileName.lastIndexOf("."));

				// Choose the base name and extension of the saved copy
				if (formatForAttach) {
					if (fileName != null && !"".equals(fileName)) {
						fileType = fileName.substring(fileName.lastIndexOf("."));
						// For example, asset "photo3.png" keeps the extension ".png" with base
						// "wallpaper", so the copy is wallpaper.png, or wallpaper1.png and upward
						// if that name is taken.
						fileName = "wallpaper";
					} else {
						fileType = ".jpg";
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileType = ".jpg";
						fileName = "image";
					}
				}

				File fileFolder;
				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the pictures path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					fileFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ready Player One Wallpaper");
				} else {
					fileFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ready Player One Wallpaper");
				}

				// The result of mkdirs is not checked; if it fails, the copy below throws
				// IOException, which is caught, logged and shown as a failure.
				if (!fileFolder.exists()) {
					fileFolder.mkdirs();
				}

				String uniquePath = fileFolder.getAbsolutePath();
				if (uniquePath != null) {
					uniquePath = uniqueFilePath(uniquePath, fileName, fileType);
				}

				File newFile = null;
				if (uniquePath != null) {
					imageUri = Uri.parse(uniquePath);
					if (imageUri != null) {
						newFile = new File(imageUri.getPath());
					}
				} else {
					imageUri = null;
				}

				if (newFile != null) {
					try {
						// openFd works only on assets stored uncompressed in the package;
						// otherwise it throws an IOException, which ends in the failure toast.
						AssetFileDescriptor afd = getResources().getAssets().openFd(fileLocation);
						copyAssetToFile(afd, newFile);
						// Tell the media scanner about the new file so it
						// immediately
						// is available to the user.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return imageUri;
	}

	private static String uniqueFilePath(String parentPathString, String baseFileName, String baseFileExtension) {
		String uniqueString = baseFileName + baseFileExtension;
		File file = new File(parentPathString, uniqueString);

		for (int i = 1; file.exists(); i++) {
			uniqueString = baseFileName + i + baseFileExtension;
			file = new File(parentPathString, uniqueString);
		}

		return "file://" + parentPathString + File.separator + uniqueString;
	}

	/**
	 * Set to 2 before any request so that the dialog's request matches the case handled in
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;

	/**
	 * Guards both wallpaper menu entries. With write access already granted, it sets the current
	 * page as wallpaper at once. Otherwise it requests the permission, first showing an
	 * explanation dialog when the system says a rationale is due, and leaves the wallpaper step to
	 * onRequestPermissionsResult.
	 */
	private void requestStoragePermission() {
		this.permissionRequestCode = 2;
		final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this, permission)) {

				DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons share this listener; only OK sends the request, while
						// Cancel matches no case and the dialog simply closes.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery142393_Content.this,
										new String[]{permission},
										Gallery142393_Content.this.permissionRequestCode);
								break;
						}
					}
				};

				String message = this
						.getString(R.string.file_save_permission_request);

				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, dialogButtonClickListener)
						.setNegativeButton(android.R.string.cancel, dialogButtonClickListener).create().show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * On a grant, the wallpaper flow continues with the page that is current when the answer
	 * arrives, not the page from the time of the request; a denial or cancelled request does
	 * nothing further.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are
				// empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(this.pager.getCurrentItem());
				}
				return;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
		}
	}

	/**
	 * Fires on any wallpaper change; it reports success only while wallpaperPending is set and
	 * then clears the flag, so later changes stay silent.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Overwritten in onCreate and onRestoreInstanceState from the saved "CaptionState" key.
	 */
	private boolean captionsVisible = captionsDefault;

	/**
	 * Taken in onCreate and handed to every page fragment.
	 */
	private ImageCache imageCache = null;

	// Although we don't change the dataset for our gallery, we do manage the
	// fragments that are created

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each position to the fragment last instantiated there. Entries are cleared on
		 * destroy rather than removed, so get() may return null; there is at most one entry per
		 * position.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count comes from the file array only; getItem indexes the title and caption
			// arrays by the same position, so they must be at least this long.
			return getResources().getStringArray(R.array.Gallery142393_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frag = null;

			Resources res = getResources();

			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery142393_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery142393_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery142393_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The asset folder prefix must match the one in getPhotoPath, which the share
					// and wallpaper code use for the same page.
					frag = PhotoViewerFragment.newInstance("Gallery142393/gallery_775532_649829_142393/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
				}
			}
			return frag;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			WeakReference<Fragment> fragRef = fragmentRefs.get(position);
			if (fragRef != null) {
				fragRef.clear();
			}
		}

		/*
		 * Keep a weak reference to every fragment created here so that its
		 * caption state can be updated later.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for position, or creates one,
			// so updateFragmentCaptions can call this as a lookup; each call replaces the stored
			// weak reference.
			PhotoViewerFragment frag = (PhotoViewerFragment) super.instantiateItem(container, position);
			if (frag != null) {
				WeakReference<Fragment> fragRef = fragmentRefs.get(position);
				if (fragRef != null) {
					fragRef.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(frag));
			}
			return frag;
		}
	}

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * Ignores positions outside 0..count-1, such as position + 1 on the last page during a scroll;
	 * otherwise it fetches the page's fragment through the adapter and passes it the flag.
	 */
	private void updateFragmentCaptions(int position, boolean visible, boolean fromOptionsMenu) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			Object fragment = pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				((PhotoViewerFragment) fragment).setCaptionsVisible(visible, fromOptionsMenu);
			}
		}
	}


	private static ParentChecker parentChecker = new ParentChecker();

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}



	/**
	 * Maps the unpinned detail styles to their pinned forms, for example UnpinnedNoImage to
	 * PinnedNoImage; any other style id is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int id = super.getDetailOverridesResId();
		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			id = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
			id = R.style.DetailOverrides_PinnedNoImage;
		}
		return id;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}


	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery142393_activity_title);
	}

	/**
	 * Returns the asset path for a position, or "" when the position is out of range or the entry
	 * is empty.
	 */
	private String getPhotoPath(int position) {
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery142393_photo_files);
		if (position >= 0 && position < photoFiles.length) {
			if (!"".equals(photoFiles[position])) {
				return "Gallery142393/gallery_775532_649829_142393/" + photoFiles[position];
			}
		}
		return "";
	}

	/**
	 * Streams the descriptor's bytes into targetFile, creating or truncating it, closes both
	 * streams in finally, and prints then rethrows any IOException to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
		BufferedInputStream br = null;
		BufferedOutputStream bw = null;
		try {
			byte data[] = new byte[8192];
			int count;

			br = new BufferedInputStream(afd.createInputStream());
            bw = new BufferedOutputStream(new FileOutputStream(targetFile));

			while ((count = br.read(data)) != -1) {
                // Only count bytes are written because the last read may fill the buffer partly;
                // for example, a 20000-byte asset is written as 8192, 8192 and 3616.
                bw.write(data, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	/**
	 * Wraps an image/jpeg ACTION_SEND in a chooser, with the stream set to a content URI made of
	 * the provider authority plus the asset path. Returns null when sharing is off or the position
	 * has no asset.
	 */
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;

		if (shareAvailable) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String selectedFileLocation = getPhotoPath(position);
			if (!selectedFileLocation.isEmpty()) {
				Uri uri = Uri.parse(
						"content://com.mivorio.dev649829.app775532.provider.FileAssetProvider/" + selectedFileLocation);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			} else {
				shareIntent = null;
			}

			if (shareIntent != null) {
				shareIntent = Intent.createChooser(
						shareIntent,
						getString(R.string.share_using));
			}
		}

		return shareIntent;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * When the chooser route is possible (API 9 or later, or supportsSetAsChooser), the asset is
	 * copied out, given a media store content URI and offered through an ACTION_ATTACH_DATA
	 * chooser. Otherwise, or when no activity takes the chooser and no custom picker exists, the
	 * asset stream goes straight to WallpaperManager.
	 */
	private void setWallpaper(int position) {
		if (wallpaperAvailable) {
			boolean useStream = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD);
			if (!useStream || WallpaperSupport.supportsSetAsChooser()) {
				String selectedFileLocation = getPhotoPath(position);
				if (!selectedFileLocation.isEmpty()) {
					Uri imageUri = saveWallpaperImage(position, wallpaperAvailable);
					File file = new File(imageUri.getPath());

					String path = file.getAbsolutePath();
					// Looks the copy up by file path to get a media store id. The scan broadcast
					// may not have indexed it yet, so when no row exists, a row holding just the
					// path is inserted instead.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
							new String[]{path}, null);

					if (cursor != null && cursor.moveToFirst()) {
						int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						// For example, a row with id 57 gives EXTERNAL_CONTENT_URI/57.
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					} else {
						if (file.exists()) {
							ContentValues value = new ContentValues();
							value.put(MediaStore.Images.Media.DATA, path);

							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
						} else {
							imageUri = null;
						}
					}
					if (cursor != null) {
						cursor.close();
					}
					if (imageUri != null) {
						Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(imageUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");

						// Lets the app chosen in the chooser open the media store URI.
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent wallIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
						wallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();

						try {
							startActivity(wallIntent);
						} catch (ActivityNotFoundException ex) {
							if (WallpaperSupport.hasCustomPicker()) {
								WallpaperSupport.openCustomPicker(this);
							} else {
								try {
									try {
										// Set before setStream so that the wallpaper-changed
										// broadcast caused by this write finds the flag set.
										wallpaperPending = true;
										InputStream stream = getResources().getAssets().open(selectedFileLocation);
										WallpaperManager wallMan = WallpaperManager.getInstance(this);
										wallMan.setStream(stream);
										stream.close();
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								} catch (NullPointerException e) {
									// Keep the activity open if the
									// fallback fails.
								}
							}
						}
					}
				}
			} else {
				String selectedFileLocation = getPhotoPath(position);
				if (!selectedFileLocation.isEmpty()) {
					try {
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(selectedFileLocation);
						WallpaperManager wallMan = WallpaperManager.getInstance(this);
						wallMan.setStream(stream);
						stream.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a drag, both the page leaving on the left (position) and the one entering from
		// the right (position + 1) follow the caption flag.
		updateFragmentCaptions(position, captionsVisible, false);
		updateFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.e = null;
		updateFragmentCaptions(position, captionsVisible, false);
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Dispatches by the group ids added in onCreateContextMenu: 3 shares, 1 starts the wallpaper
	 * flow through the permission check, and 2 is consumed with no action. Other groups, or a
	 * missing current page, go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
			case 3:
				if (shareAvailable) {
					Intent shareIntent = createShareIntent(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}

				handled = true;
				break;
			case 1:
				if (wallpaperAvailable) {
					requestStoragePermission();
				}

				handled = true;
				break;
			case 2:
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery142393_activity_title);



		if (savedInstanceState != null) {
			// If the key is missing, captions default to visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		} else {
			captionsVisible = captionsDefault;
		}

		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperSetReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Converts a 16dp page gap to pixels; for example, 32 pixels at a display density of 2.0.
		int marginPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(marginPixels);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (applyIntentIndex) {
			Intent startingIntent = getIntent();
			int position = -1;

			Bundle extras = startingIntent.getExtras();
			if (extras != null) {
				// A missing extra gives -1, which leaves the pager on its first page.
				position = extras.getInt("index_position", -1);
			}

			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}

        AdLoader.loadBanner(
                this,
                findViewById(R.id.contentAdLayout),
                AdLayout.Slot.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAvailable) {
			// The menu group id, not the item id, is what onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareAvailable) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Inflates the menu, drops the captions and wallpaper items when those features are off, and
	 * adds share at runtime as an always-visible action icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperAvailable) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareAvailable) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperSetReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.captions:
			captionsVisible = !captionsVisible;

			int selectedFragment = pager.getCurrentItem();
			updateFragmentCaptions(selectedFragment, captionsVisible, true);

			// HACK: manually update the pages (hidden from view) to the proper
			// state so that
			// it is properly set once they roll into view again
			for (int n = 0; n < pagerAdapter.getCount(); ++n) {
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(n);
				PhotoViewerFragment frag = (PhotoViewerFragment) (ref != null ? ref
						.get() : null);
				if (n != selectedFragment && frag != null) {
					frag.setCaptionsVisible(captionsVisible, false);
				}
			}

			handled = true;
			break;
		case R.id.share:
			int position = pager.getCurrentItem();
			Intent shareIntent = createShareIntent(position);
			startActivity(shareIntent);

			handled = true;
			break;
		case R.id.set_as_wallpaper:
			requestStoragePermission();

			handled = true;
			break;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Stored under the same key that onCreate and onRestoreInstanceState read.
			outState.putBoolean("CaptionState", captionsVisible);
		}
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
	protected void setContentView() {
		// The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate looks up.
		setContentView(R.layout.photo_main);
	}
}
