/*
 * Shows a full-screen photo pager: a ViewPager backed by PhotoPagerAdapter shows one
 * PhotoViewerFragment per entry of the photo file array, each loading an asset from the gallery
 * folder. Caption visibility is one activity-wide flag. It is saved across recreation and pushed
 * into the live fragments on page changes and on the captions menu toggle. Sharing copies the
 * asset into app files and offers a FileProviderWrapper Uri through a chooser. Setting a wallpaper
 * first passes the storage-permission check, then either copies the asset to public Pictures and
 * opens an attach-data chooser, or streams the asset straight into WallpaperManager. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast for that direct path.
 */
package com.mivorio.dev623844.app663795;

import android.Manifest;
import android.app.AlertDialog;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Convert2Diamond")
public class Gallery101916_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int startIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is built, from FeatureFlags; it gates both wallpaper menu entries
     * and both wallpaper code paths.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final, so the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream and cleared by the next
     * wallpaper-changed broadcast or by an IOException, so the success toast appears once per
     * direct set.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by every page; it starts at captionsEnabled and is saved under
     * "CaptionState".
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Obtained in onCreate and handed to each fragment the adapter creates, so it is null before
     * onCreate runs.
     */
    private ImageCache imageCache = null;
    /**
     * Static, so all instances of this activity share one unlock state; isContentUnlocked queries
     * it with the key "none".
     */
    private static MivorioActivity.UnlockHelper unlockState = new MivorioActivity.UnlockHelper();

    /**
     * Shows the toast only while wallpaperPending is set and then clears the flag, so wallpaper
     * changes outside the direct path stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected final String getTitleText() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery101916_activity_title);
    }

    @Override
    protected final boolean isContentUnlocked() {
        return unlockState.isUnlocked(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts, e.g. UnpinnedNoImage
     * becomes PinnedNoImage; any other style passes through unchanged.
     */
    @Override
    protected final int getThemeStyle() {
        int style = super.getThemeStyle();
        return style == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : style == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : style;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Runs the base ad setup, then places the content-slot banner into contentAdLayout.
     */
    @Override
    public final void setupAds() {
        super.setupAds();
        AdsHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    /**
     * captionsShown and imageCache must be set before the adapter is attached, because getItem
     * passes both into each new fragment.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupActionBar();
        // A saved state wins over the default, and a bundle without the key reads as true.
        captionsShown = bundle != null ? bundle.getBoolean("CaptionState", true) : captionsEnabled;
        imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Sets a 16 dp page gap. At density 2.0 this comes to 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // Without extras, or without the key, this gives -1, which keeps the first page; a
            // valid position is shown at once without animation.
            int position = extras != null ? extras.getInt("index_position", -1) : -1;
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }
        AdsHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the activity would leak the
        // receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids identify the action: 1 sets the wallpaper and 3 shares. onContextItemSelected
     * dispatches on the group, not the item id, so the two methods must agree.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Entries for disabled features are removed from the inflated menu. Share is added in code,
     * always shown as an action icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // Flips the shared flag first, so pages created later by getItem also get the new
                // state.
                captionsShown = !captionsShown;
                int currentItem = pager.getCurrentItem();
                // The current page is animated. The other live pages below switch without
                // animation.
                setCaptionState(currentItem, captionsShown, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = null;
                    // fragmentRefs holds only pages the adapter has instantiated; positions
                    // without an entry, or whose fragment was already collected, are skipped.
                    WeakReference<Fragment> weakReference = adapter.fragmentRefs.get(i);
                    if (weakReference != null) {
                        fragment = weakReference.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper is set only after the permission check, either in
                // requestStoragePermission or later in onRequestPermissionsResult.
                requestStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the storage request made by requestStoragePermission. A grant sets the current
     * page as wallpaper; a denial, or an empty result from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaperDirect(pager.getCurrentItem());
        }
    }

    /**
     * Re-reads the saved caption flag the same way onCreate does, before the base class restores
     * the views.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Group 2 is consumed with no action and unknown groups go to the base class. Groups 1 to 3
     * return true even when the feature is off or no share intent could be built.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    requestStoragePermission();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareChooser = createShareChooser(currentItem);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Clears the pager's activeView, then applies the current caption state to the newly selected
     * page without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        setCaptionState(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, both the left page position and the right page position + 1 are synced.
        // setCaptionState ignores position + 1 when it is past the last page.
        setCaptionState(position, captionsShown, false);
        setCaptionState(position + 1, captionsShown, false);
    }

    /**
     * Builds one fragment per photo file entry and keeps weak references by position. The activity
     * can then reach live fragments without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Reread on every call. The title and caption arrays are indexed by the same position, so
         * each needs at least this many entries.
         */
        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery101916_photo_files).length;
        }

        /**
         * Returns null only when resources or one of the three arrays is missing.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery101916_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery101916_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery101916_photo_captions);
                if (!(files == null || titles == null || captions == null)) {
                    return PhotoViewerFragment.newInstance("Gallery101916/gallery_0/" + files[position], titles[position], captions[position], captionsShown, imageCache);
                }
            }
            return null;
        }

        /**
         * Clears the weak reference but keeps its map entry, so later lookups find the entry but
         * get null from it.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        /**
         * Called both by the pager and by setCaptionState. FragmentStatePagerAdapter hands back an
         * already-created fragment for the position when it has one, and the stored reference is
         * replaced either way. The cast assumes every page is a PhotoViewerFragment.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    private Uri getPhotoUri(int position, boolean forWallpaper) {
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return null;
        }
        Uri selectedImage = Uri.parse(photoPath);
        if (selectedImage == null) {
            return null;
        }
        String wallpaperName = selectedImage.getLastPathSegment();
        String extension = wallpaperName.substring(wallpaperName.lastIndexOf("."));
        if (forWallpaper) {
            if (wallpaperName != null && !"".equals(wallpaperName)) {
                extension = wallpaperName.substring(wallpaperName.lastIndexOf("."));
                wallpaperName = "wallpaper";
            } else {
                wallpaperName = "wallpaper";
                extension = ".jpg";
            }
        } else if (wallpaperName == null || "".equals(wallpaperName)) {
            wallpaperName = "image";
            extension = ".jpg";
        }
        File root = null;
        // API 8 and later use getExternalStoragePublicDirectory; older versions build the same
        // Pictures path by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Betta Fish Wallpaper");
        } else {
            root = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Betta Fish Wallpaper");
        }
        // Creates the whole folder chain on first use.
        if (!root.exists()) {
            root.mkdirs();
        }
        String savePath = root.getAbsolutePath();
        if (savePath != null) {
            savePath = uniqueFileName(savePath, wallpaperName, extension);
        }
        Uri uri = savePath != null ? Uri.parse(savePath) : null;
        File destinationFile = null;
        if (uri != null) {
            destinationFile = new File(uri.getPath());
        }
        if (destinationFile != null) {
            try {
                // openFd needs the asset stored uncompressed in the package; otherwise it throws
                // and this method returns null.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), destinationFile);
                // Indexes the copy so the MediaStore query in getMediaUri can find it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                // A failed copy gives null, so no caller is handed a missing or partial file.
                e.printStackTrace();
                return null;
            }
        }
        return uri;
    }

    /**
     * Looks the file up in MediaStore by its DATA path and returns the content Uri of the first
     * match, e.g. id 42 gives EXTERNAL_CONTENT_URI plus "/42". If the file is not indexed yet but
     * exists, it inserts a row for it; a missing file gives null.
     */
    private static Uri getMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return null;
        }
    }

    /**
     * Streams the asset in 8 KiB chunks until read returns -1. On any failure the streams opened
     * so far are closed and the original throwable is rethrown; a failing close replaces it. On
     * success the final close also flushes the buffered output, without which the tail of the file
     * could be lost.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            try {
                byte[] buf = new byte[8192];
                inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
                while (true) {
                    int len = inputStream.read(buf);
                    if (len == -1) {
                        break;
                    }
                    outputStream.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } catch (Throwable t) {
            // Close whatever was opened before passing the failure on
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw t;
        }
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static String uniqueFileName(String dir, String name, String extension) {
        String fileName = name + extension;
        File dest = new File(dir, fileName);
        for (int num = 1; dest.exists(); num++) {
            fileName = name + num + extension;
            dest = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Gets the fragment through instantiateItem, so the adapter's weak reference for that position
     * is refreshed as a side effect.
     */
    private void setCaptionState(int position, boolean showCaptions, boolean animate) {
        PhotoViewerFragment photoViewerFragment;
        if (position >= 0 && position < adapter.getCount() && (photoViewerFragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position)) != null) {
            photoViewerFragment.setCaptionsVisible(showCaptions, animate);
        }
    }

    /**
     * Both buttons share one listener, so the listener has to check which button was pressed.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into internal files under the current time in milliseconds plus the asset's
     * extension, then attaches a content Uri for that copy. Any exception, including one from the
     * Uri lookup, gives null.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return null;
        }
        String extension = photoPath.substring(photoPath.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + extension;
        File shareFile = new File(getFilesDir(), fileName);
        try (InputStream inputStream = getAssets().open(photoPath);
             FileOutputStream fileOutputStream = new FileOutputStream(shareFile)) {
            byte[] buffer = new byte[1024];
            while (true) {
                // read returns -1 at end of stream, so any count of zero or less ends the copy.
                int count = inputStream.read(buffer, 0, 1024);
                if (count > 0) {
                    fileOutputStream.write(buffer, 0, count);
                } else {
                    fileOutputStream.close();
                    inputStream.close();
                    // The authority is the package name followed by ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    // This lets the receiving app read the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives null when sharing is off or no intent could be built; both callers then skip
     * startActivity.
     */
    private Intent createShareChooser(int position) {
        Intent shareIntent;
        if (!shareEnabled || (shareIntent = createShareIntent(position)) == null) {
            return null;
        }
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }

    /**
     * Maps a page position to its asset path under the gallery folder. An out-of-range position or
     * an empty entry gives an empty string, which every caller tests for before going on.
     */
    private String getPhotoPath(int position) {
        String[] photos = getResources().getStringArray(R.array.Gallery101916_photo_files);
        return (position < 0 || position >= photos.length || photos[position] == "") ? "" : "Gallery101916/gallery_0/" + photos[position];
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper.useChooser allows it, this goes through
     * the chooser. Otherwise it streams the asset into WallpaperManager itself.
     */
    private void setWallpaperDirect(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                setWallpaperViaChooser(position);
            } else {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the change broadcast, which can follow at once,
                        // finds the flag true.
                        wallpaperPending = true;
                        try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to public storage, resolves its MediaStore Uri and offers an
     * ACTION_ATTACH_DATA chooser. It returns silently when no MediaStore Uri is found. If no
     * activity can handle the intent, it shows the WallpaperHelper fallback when there is one, or
     * else sets the wallpaper directly.
     */
    private void setWallpaperViaChooser(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return;
        }
        Uri photoUri = getPhotoUri(position,  wallpaperEnabled);
        if (photoUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        Uri mediaUri = getMediaUri(this, new File(photoUri.getPath()));
        if (mediaUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(mediaUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // let the receiving app read and write the shared image
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // Launches the chooser in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.showFallback(this);
            } else {
                try {
                    if (photoPath != "") {
                        try {
                            wallpaperPending = true;
                            try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            }
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException npe) {
                    // ignored; the wallpaper stays unchanged
                }
            }
        }
    }

    /**
     * Stores 2 in permissionRequestCode, the code onRequestPermissionsResult checks. With the
     * permission already held it sets the wallpaper at once. Otherwise it either explains first
     * through a confirm dialog or asks directly, and the result arrives in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Dismissing the dialog or choosing negative does not request the
                        // permission.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery101916_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaperDirect(pager.getCurrentItem());
        }
    }
}
