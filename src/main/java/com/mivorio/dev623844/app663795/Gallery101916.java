/*
 * Shows the bundled gallery photos as square thumbnails in a RecyclerView, opens a photo's content
 * screen on tap, and offers a long-press menu to set a photo as wallpaper or share it. Thumbnails
 * come from one string array and the photos used for wallpaper and share come from another. Both
 * are read by the same adapter position, so entry n of each array must refer to the same photo.
 * The wallpaper path may need the storage permission first, so the chosen position waits in
 * selectedPosition until the permission result arrives. A wallpaperPending flag links a direct
 * WallpaperManager.setStream call to the WALLPAPER_CHANGED receiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev623844.app663795;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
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

public class Gallery101916 extends MivorioActivity implements ItemClickListener
{
    /**
     * Static so the static nested view holder can read it; it is computed once, when the class
     * loads, from FeatureFlags.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Also read by the view holder, which adds the share menu entry only while this is true.
     */
    private static boolean shareEnabled = true;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so both places must
     * use the same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    
    /**
     * Only created when the layout has a recycler view; otherwise it stays null.
     */
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Set before the rationale dialog is shown, because the dialog's positive button reads it
     * later to request the permission.
     */
    int permissionRequestCode;
    /**
     * Holds the long-pressed position across the asynchronous permission prompt, so
     * onRequestPermissionsResult can resume with the same photo.
     */
    private int selectedPosition;
    
    ///Start Common block

    private static MivorioActivity.UnlockHelper appHelper = new MivorioActivity.UnlockHelper();

    /**
     * -1 means the start index has not been loaded yet; onCreate fills it from IndexLoader only
     * while it is still -1.
     */
    int startIndex = -1;

    /**
     * Delegates to the shared static helper, always with the key "none".
     */
    @Override
    protected final boolean isContentUnlocked()
    {
        return appHelper.isUnlocked(this, "none");
    }

    /**
     * The class names come from a string array resource rather than from code.
     */
    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Registers the wallpaper receiver, sizes the thumbnails to the display, picks the layout
     * manager, attaches the adapter and loads ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //watch for wallpaper be set successfully
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        this.registerReceiver(wallpaperReceiver, filter);
        //end watch

        if (startIndex == -1)
        {
            startIndex = IndexLoader.getStartIndex(this);
        }

        setupActionBar();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            // Size the thumbnails so that at least three fit across the shorter screen side
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A side is a third of the shorter display side. For 1080x1920 it is min(360, 640) =
            // 360, giving 1080/360 = 3 columns of 360.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemWidth;
            // Integer division rounds down, so a partial column is rounded up instead. For
            // 1920x1080 the side is 360, and 1920/360 = 5 while 5.33 is larger, giving 6 columns.
            if (columnCount < (double)display.getWidth() / (double)itemWidth)
            {
                columnCount++;
            }
            // The width is then spread evenly over the columns, e.g. 1920/6 = 320, so the
            // thumbnails fill the row with no gap at the edge.
            itemWidth = display.getWidth() / columnCount;

            // Tells the RecyclerView that adapter changes do not change its own size, so it can
            // skip a full relayout.
            recyclerView.setHasFixedSize(true);

            // Layout manager for the RecyclerView
            RecyclerView.LayoutManager manager;
            // Grid mode uses columnCount columns; list mode and any unknown value fall back to a
            // vertical list.
            switch (layoutMode)
            {
                case LAYOUT_MODE_LIST:
                    manager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_MODE_GRID:
                    manager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    manager = new LinearLayoutManager(this);
                    break;
            }
            layoutManager = manager;

            recyclerView.setLayoutManager(layoutManager);
            // itemWidth becomes the side of each square thumbnail, and the activity receives taps
            // through ItemClickListener.openContent.
            adapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutMode == LAYOUT_MODE_GRID)
            {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            // Finally handover this data to the adapter
            recyclerView.setAdapter(adapter);
        }

        // Ads load here on create and again whenever setupAds runs.
        AdsHelper.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected final boolean isNavigationEnabled()
    {
        return false;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the base ad setup first, then loads this screen's ads into contentAdLayout.
     */
    @Override
    public final void setupAds()
    {
        super.setupAds();

        // Ads
        AdsHelper.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    // Context menu actions: set a photo as the wallpaper or share it.

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item ID carries the adapter position and the group ID carries the action: 1 is
        // wallpaper and 3 is share, both added in PhotoViewHolder.onCreateContextMenu.
        int position = item.getItemId();
        switch (position)
        {
            // -1 is RecyclerView.NO_POSITION, given when the holder had no position while the menu
            // was built, so no photo action runs.
            case -1:
                return super.onContextItemSelected(item);
            default:
            {
                switch (item.getGroupId())
                {
                    case 1:
                        if (wallpaperEnabled)
                        {
                            // Both values are stored before any permission prompt, because the
                            // dialog listener and onRequestPermissionsResult read them later.
                            permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
                            selectedPosition = position;

                            // When the permission is already granted the wallpaper is set at once;
                            // otherwise the flow continues in onRequestPermissionsResult.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            {
                                setAsWallpaper(selectedPosition);
                            }
                            else
                            {
                                // True after an earlier denial, so an explanation dialog is shown
                                // first and the request is only made if the user picks OK.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                {
                                    AlertDialog.Builder contentPermissionDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request));

                                    DialogInterface.OnClickListener onRequestPermissionDialogOptionClickListener = new DialogInterface.OnClickListener()
                                    {
                                        public final void onClick(DialogInterface dialog, int whichButton)
                                        {
                                            switch (whichButton)
                                            {
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // user refused permission
                                                    break;
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // The result comes back through
                                                    // onRequestPermissionsResult with
                                                    // permissionRequestCode, which equals the code
                                                    // matched there.
                                                    ActivityCompat.requestPermissions(Gallery101916.this, new
                                                                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                            }
                                        }
                                    };

                                    contentPermissionDialog.setPositiveButton(android.R.string.ok, onRequestPermissionDialogOptionClickListener);
                                    contentPermissionDialog.setNegativeButton(android.R.string.cancel, onRequestPermissionDialogOptionClickListener);

                                    AlertDialog dialog = contentPermissionDialog.create();
                                    dialog.show();
                                }
                                else
                                {
                                    // No rationale is needed, so the system prompt is shown
                                    // directly.
                                    ActivityCompat.requestPermissions(this, new
                                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                }
                            }
                        }
                        break;
                    // Group 2 takes no action here but still counts as handled.
                    case 2:
                        break;
                    case 3:
                        if (shareEnabled)
                        {
                            Intent intent = null;
                            if (shareEnabled)
                            {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // The share payload is declared as JPEG whatever the file's
                                // extension.
                                sendIntent.setType("image/jpeg");

                                String photoPath = getPhotoPath(position);
                                // getPhotoPath returns the empty literal when it has no photo, and
                                // then no chooser is built.
                                if (photoPath != "")
                                {
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app663795.provider.FileAssetProvider/" + photoPath));
                                    intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                                }
                            }
                            // intent stays null when there was no path, and then nothing is
                            // started.
                            if (intent != null)
                            {
                                startActivity(intent);
                            }
                        }
                        break;
                    default:
                        return super.onContextItemSelected(item);
                }
                return true;
            }
        }
    }

    private int pendingPosition = -1;
    /**
     * Set true just before a direct setStream call and cleared on failure or by the receiver. The
     * success toast therefore appears only for wallpapers this activity set itself, never for the
     * chooser route.
     */
    private boolean wallpaperPending = false;

    /**
     * Inner class instance, so onReceive can read and clear this activity's wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    private Uri exportPhoto(int position, boolean forWallpaper)
    {
        String photoPath = getPhotoPath(position);
        if (photoPath != "")
        {
            Uri selectedImage = Uri.parse(photoPath);
            if (selectedImage != null)
            {
                String wallpaperName = selectedImage.getLastPathSegment();
                // The extension is the text from the last dot on, e.g. ".png" for "fish.png".
                String extension = wallpaperName.substring(wallpaperName.lastIndexOf("."));
                // For wallpaper the base name becomes "wallpaper" with the original extension, so
                // "fish.png" is saved as "wallpaper.png", or a numbered variant.
                if (forWallpaper)
                {
                    if (wallpaperName != null && !"".equals(wallpaperName))
                    {
                        extension = wallpaperName.substring(wallpaperName.lastIndexOf("."));
                        wallpaperName = "wallpaper";
                    }
                    else
                    {
                        wallpaperName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (wallpaperName == null || "".equals(wallpaperName))
                {
                    wallpaperName = "image";
                    extension = ".jpg";
                }
                File root;

                // Both branches resolve to the same folder under the external Pictures directory;
                // the first uses the public-directory API available from Froyo.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Betta Fish Wallpaper");
                }
                else
                {
                    root = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Betta Fish Wallpaper");
                }

                if (!root.exists())
                {
                    root.mkdirs();
                }

                String savePath = root.getAbsolutePath();
                if (savePath != null)
                {
                    savePath = uniqueFileName(savePath, wallpaperName, extension);
                }

                Uri uri = null;
                File destinationFile = null;

                if (savePath != null)
                {
                    uri = Uri.parse(savePath);
                    if (uri != null)
                    {
                        destinationFile = new File(uri.getPath());
                    }
                }

                if (destinationFile != null)
                {
                    try
                    {
                        // openFd only works for assets stored uncompressed in the APK; otherwise
                        // it throws an IOException, and this method returns null.
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(photoPath);

                        copyAssetToFile(fileDescriptor, destinationFile);
                        // Notify other applications listening to scanner events
                        // that a media file has been added to the sd card
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException e)
                    {
                        // A failed copy gives null, so no caller is handed a file that was not written.
                        e.printStackTrace();
                        return null;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    // Gets a content:// URI for a direct file path (e.g., /mnt/sdcard/myImage.png).
    // If the MediaStore has no entry for the file yet and the file exists,
    // an entry is inserted into Media.EXTERNAL_CONTENT_URI.
    private static Uri getMediaUri(Context ctx, File file)
    {
        String filePath = file.getAbsolutePath();
        // Finds an existing MediaStore image row whose DATA column equals the file's absolute
        // path, fetching only its ID.
        Cursor c = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);

        if (c != null && c.moveToFirst())
        {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            // The cursor is closed on both branches before returning.
            if (c != null) c.close();
            if (file.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                // Registers the file as a new image row and returns the row's URI, or null if the
                // insert does not succeed.
                return ctx.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
            {
                // With no file there is no row to create; the caller then shows no chooser at all.
                return null;
            }
        }
    }

    /**
     * Adapts a directory and file name string to produce a file URI that does not
     * have the same name as any existing files in that directory.
     * <p/>
     * If the starting name doesn't have such a filename conflict, it will be returned as-is.
     *
     * @param dir       The directory in which the file is to be saved
     * @param name      The ideal file name without extension, e.g., "photo"
     * @param extension The file extension, e.g., ".jpg"
     * @return A uniquely-named file URI. If there are no filename conflicts, it will have the
     * same name as the name and extension parameters. If there is a filename conflict, a numbered
     * variant is created.
     */
    private static String uniqueFileName(String dir, String name, String extension)
    {
        // The plain name is tried first, and is returned as-is when free.
        String fileName = name + extension;

        File dest = new File(dir, fileName);
        // The counter is appended with no separator: if "wallpaper.png" exists, "wallpaper1.png"
        // is tried next, then "wallpaper2.png", until one is free.
        for (int num = 1; dest.exists(); ++num)
        {
            fileName = name + num + extension;
            dest = new File(dir, fileName);
        }

        return "file://" + dir + File.separator + fileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after logging, so exportPhoto sees the failure and returns null.
            throw (e);
        }
        finally
        {
            try
            {
                if (in != null) in.close();
                // Closing the buffered output stream flushes its last chunk, so the file is
                // complete only after this finally block.
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    /**
     * Builds the asset path for a position from the full-photo array, e.g.
     * "Gallery101916/gallery_0/" plus the entry. position must be within that array's bounds.
     */
    private String getPhotoPath(int position)
    {
        // The resource array is read again on every call rather than cached.
        String[] photos = getResources().getStringArray(R.array.Gallery101916_photo_files);
        if (photos[position] != "")
        {
            String photoPath = "Gallery101916/gallery_0/" + photos[position];
            return photoPath;
        }
        return "";
    }

    /**
     * Chooses between the "set as" chooser and a direct WallpaperManager call, depending on API
     * level and WallpaperHelper.
     */
    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            // Gingerbread and later always use the chooser; older devices use it only when
            // WallpaperHelper.useChooser is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())
            {
                setWallpaperViaChooser(position);
            }
            else
            {
                //set default wallpaper - Froyo or earlier
                String wallpaperPath = getPhotoPath(position);
                if (wallpaperPath != "")
                {
                    try
                    {
                        // Set before setStream so that the WALLPAPER_CHANGED broadcast this causes
                        // shows the success toast.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream after setStream, whether it
                        // succeeds or throws.
                        try (InputStream ims = getResources().getAssets().open(wallpaperPath))
                        {
                            WallpaperManager.getInstance(this).setStream(ims);
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, gets a MediaStore URI for the copy, and offers ACTION_ATTACH_DATA targets
     * in a chooser. If no app handles it, it falls back to WallpaperHelper or a direct setStream.
     */
    private void setWallpaperViaChooser(int position)
    {
        if (wallpaperEnabled)
        {
            String wallpaperPath = getPhotoPath(position);
            if (wallpaperPath != "")
            {
                // wallpaperEnabled is true inside this block, so the copy is named "wallpaper"
                // with the original extension.
                Uri uri = exportPhoto(position, wallpaperEnabled);
                if (uri == null)
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaUri = getMediaUri(this, new File(uri.getPath()));
                if (mediaUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // ACTION_ATTACH_DATA with an image type lists apps that can use the image,
                    // such as wallpaper setters; the "mimeType" extra repeats the type for targets
                    // that read it.
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent androidIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    androidIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                    try
                    {
                        // ActivityNotFoundException means no app accepts the intent, which leads
                        // to the fallbacks below.
                        startActivity(androidIntent);
                    }
                    catch (
                            android.content.ActivityNotFoundException ex)
                    {
                        // there was no app to handle the particular content. going to handle it ourself.
                        if (WallpaperHelper.hasFallback())
                        {
                            WallpaperHelper.showFallback(this);
                        }
                        else
                        {
                            try
                            {
                                if (wallpaperPath != "")
                                {
                                    // Same direct path as setAsWallpaper: the flag is raised so
                                    // the broadcast receiver shows the success toast.
                                    wallpaperPending = true;
                                    try (InputStream ims = getResources().getAssets().open(wallpaperPath))
                                    {
                                        WallpaperManager.getInstance(this).setStream(ims);
                                    }
                                }
                            }
                            catch (IOException e)
                            {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                            catch (NullPointerException npe)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Resumes the wallpaper flow with the saved selectedPosition once storage permission is
     * granted; on denial or an empty result nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted
                    setAsWallpaper(selectedPosition);
                }
                break;
            }

            default:
                // Request codes not used by this screen are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only when this activity has
     * a direct set pending, clearing the flag so each set is reported once.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * A fixed title string, not a resource.
     */
    @Override
    protected final String getTitleText()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery101916_activity_title);
    }

    /**
     * Opens the content screen for the tapped position, passed as the "index_position" extra and
     * launched through ActivityLauncher.
     */
    @Override
    public final void openContent(int position)
    {
        try
        {
            // The class is looked up by name; if it cannot be found, the tap does nothing.
            Class contentActivityClass = Class.forName("com.mivorio.dev623844.app663795.Gallery101916_Content");
            Intent contentActivity = new Intent(this, contentActivityClass);
            // CLEAR_TOP reuses an existing instance of the content screen in this task instead of
            // stacking another one.
            contentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentActivity.putExtra("index_position", position);
            ActivityLauncher.launch(this, contentActivity);
        } catch (ClassNotFoundException e)
        {
            //do nothing
        }
    }

    /**
     * photo_index_main is expected to hold the recycler and contentAdLayout views that onCreate
     * looks up; without recycler, onCreate skips the list setup.
     */
    @Override
    protected final void setLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    ///End of Common block

    private int itemWidth = 0;
    /**
     * Set in onCreate from the display width; it becomes the span count of the grid layout
     * manager.
     */
    private int columnCount = 0;

    /**
     * Kept so it can be read after onCreate assigns it to the recycler view.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Values for layoutMode, checked by the switch in onCreate.
     */
    public static final int LAYOUT_MODE_LIST = 0;
    public static final int LAYOUT_MODE_GRID = 1;

    /**
     * Read in onCreate to choose both the layout manager and whether the grid spacing decoration
     * is added.
     */
    private int layoutMode = LAYOUT_MODE_GRID;

    /**
     * Binds thumbnail assets to square image cells, loads them through the shared ImageCache, and
     * hands each tap and long-press to PhotoViewHolder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        /**
         * The thumbnail array, separate from the full-photo array used by getPhotoPath; both are
         * indexed by the same position.
         */
        int photoFilesId = R.array.Gallery101916_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbWidth;
        private ItemClickListener clickListener;
        /**
         * Taken from ImageCache.getInstance, so the adapter reuses its cache rather than creating
         * its own.
         */
        private ImageCache imageCache = null;

        public PhotoAdapter(Context context, int itemWidth, ItemClickListener itemClickListener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // Read once in the constructor, so the item count and paths stay fixed for this
            // adapter's lifetime.
            photoFiles = resources.getStringArray(photoFilesId);
            thumbWidth = itemWidth;
            clickListener = itemClickListener;
        }

        @Override
        public final int getItemCount()
        {
            // One item per entry in the thumbnail array; an empty array shows an empty list.
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with the parent but not attached to it, as RecyclerView attaches the view
            // itself.
            final View layout = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);
            // Every holder receives the same thumbWidth, so all cells are the same square size.
            return new PhotoViewHolder(layout, thumbWidth, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Only PhotoViewHolder is created by onCreateViewHolder, so the cast holds for this
            // adapter.
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if (photoViewHolder != null)
            {

                if (photoViewHolder.thumbnail != null)
                {
                    String photoPath = "Gallery101916/gallery_0/" + photoFiles[position];
                    ThumbnailLoader imageRetriever = new ThumbnailLoader(photoViewHolder.thumbnail, photoPath);

                    // The view is tagged with the path before the cache lookup. The tag is cleared
                    // when a cached drawable comes back at once; otherwise it stays, and the image
                    // is left to imageRetriever.
                    photoViewHolder.thumbnail.setTag(photoPath);
                    BitmapDrawable drawable = imageCache.getDrawable(photoPath, imageRetriever);

                    if (drawable != null)
                    {
                        photoViewHolder.thumbnail.setImageDrawable(drawable);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Sizes the thumbnail square, forwards taps to the ItemClickListener, and builds the
         * long-press menu whose IDs onContextItemSelected decodes.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(final View itemView, int thumbWidth, ItemClickListener itemClickListener)
            {
                super(itemView);
                clickListener = itemClickListener;
                itemView.setOnClickListener(this);
                // With both wallpaper and share disabled, no context menu is registered, so a long
                // press shows nothing.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // LinearLayout.LayoutParams means the thumbnail's parent in index_grid_entry
                    // is expected to be a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
                }
            }

            @Override
            public final void onClick(View itemView)
            {
                if (clickListener != null)
                {
                    final int position = getAdapterPosition();
                    // The position goes to the activity's openContent, which passes it on as the
                    // "index_position" extra.
                    clickListener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo info)
            {
                // The position becomes each item's ID so onContextItemSelected can recover it. It
                // is -1 if the holder has no position, which that method hands to the base class.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    // Group 1 is the wallpaper action in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    // Group 3 is the share action in onContextItemSelected.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
