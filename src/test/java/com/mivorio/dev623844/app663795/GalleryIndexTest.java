/*
 * Drives the index screen through Robolectric with native graphics, so decoded bitmaps carry real
 * pixels. The tests open the index and find thumbnails by adapter position. They build a
 * thumbnail's long-press menu, pass its item to onContextItemSelected, and then inspect the
 * intents the screen started. Wallpaper tests install MediaIndex first, because the screen
 * resolves its saved copy through the media store. The helpers are static so that PhotoScreenTest
 * can reuse them.
 */
package com.mivorio.dev623844.app663795;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest {
    /**
     * The permission needed to save the wallpaper copy; each test either grants it or answers its
     * request.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    static View thumbnail(Gallery101916 index, int position) {
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        // Works only for positions already laid out, since an unbound position has no holder and
        // this returns null.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the background decode, then returns the drawable it set. */
    static BitmapDrawable awaitImage(ImageView view) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds. It idles the main looper each time
        // so the loader's posted setImageDrawable can run.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null if nothing arrived in time.
        return (BitmapDrawable) view.getDrawable();
    }

    /** The menu that a long press on view builds, and its item of the given group. */
    static MenuItem contextItem(View view, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Lets the listener registered on the view fill the menu, as a long press would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // No item belongs to that group.
        return null;
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            // Reads to the end, and the finally block closes the stream even if reading fails.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    static byte[] photo(int position) throws IOException {
        // Positions are zero-based and asset names one-based, so position 0 reads photo_1.jpg.
        return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery101916/gallery_0/photo_" + (position + 1) + ".jpg"));
    }

    static Intent chooserTarget(Intent chooser, int title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Checks the chooser's action and title, then unwraps the intent it offers.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The device's media store. Android 11 and later index each picture that an app writes under
     * Pictures, which Robolectric's media store leaves undone: this one answers such a file's path
     * with its row.
     */
    public static class MediaIndex extends ContentProvider {
        /**
         * Each path's row id is its place in this list plus one, so the first file queried gets 1
         * and the next new one gets 2.
         */
        final List<String> paths = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only args[0] is read, so the query is taken to select by file path; a file that does
            // not exist gets an empty cursor.
            if (new File(args[0]).exists()) {
                // A repeated path keeps its first id.
                if (!paths.contains(args[0])) {
                    paths.add(args[0]);
                }
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static MediaIndex mediaIndex() {
        // Registers under the media store's authority, so the app's media store queries reach this
        // provider.
        return Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
    }

    private Gallery101916 startIndex() {
        // setup runs the activity up to visible and lays it out, so the thumbnails are bound.
        return Robolectric.buildActivity(Gallery101916.class).setup().get();
    }

    @Test
    public void indexOpensWithItsTitleAndEachPhotosThumbnail() throws Exception {
        Gallery101916 index = startIndex();
        assertEquals("Photo Gallery", index.getActionBar().getTitle());
        // Three photos are expected in the index.
        assertEquals(3, ((RecyclerView) index.findViewById(R.id.recycler)).getAdapter().getItemCount());
        Set<Integer> colours = new HashSet<Integer>();
        for (int position = 0; position < 3; position++) {
            ImageView view = (ImageView) thumbnail(index, position).findViewById(R.id.thumbnail);
            // Each thumbnail's layout is square.
            assertEquals(view.getLayoutParams().width, view.getLayoutParams().height);
            colours.add(awaitImage(view).getBitmap().getPixel(10, 10));
        }
        // Three distinct colours at the same pixel show that each cell got its own photo rather
        // than a reused one.
        assertEquals(3, colours.size());
        // The first module the Glide manifest parser finds must be the app's GlideConfiguration.
        assertTrue(new ManifestParser(app).parse().get(0) instanceof GlideConfiguration);
    }

    /** A screen that sells a product. */
    public static class LockedScreen extends MivorioActivity {
        protected boolean isNavigationEnabled() { return false; }
        public String[] getActivityClassNames() { return null; }
        protected String getTitleText() { return null; }
        protected String getActivityTitle() { return null; }
        /**
         * "premium" is not "none", so UnlockHelper reports the screen locked and setLayout is
         * skipped.
         */
        protected boolean isContentUnlocked() { return new UnlockHelper().isUnlocked(this, "premium"); }
        protected void setLayout() { setContentView(R.layout.photo_index_main); }
    }

    @Test
    public void onlyAScreenThatSellsNothingIsUnlocked() {
        assertTrue(new MivorioActivity.UnlockHelper().isUnlocked(app, "none"));
        // No billing here, so a product is never bought and its screen shows none of its content.
        assertNull(Robolectric.buildActivity(LockedScreen.class).setup().get().findViewById(R.id.recycler));
    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() {
        Gallery101916 index = startIndex();
        for (int position : new int[]{1, 2}) {
            thumbnail(index, position).performClick();
            Intent started = shadowOf(index).getNextStartedActivity();
            assertEquals(Gallery101916_Content.class.getName(), started.getComponent().getClassName());
            // The tapped position goes into the index_position extra; the -1 default would show
            // that the extra was missing.
            assertEquals(position, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void wallpaperGoesThroughTheChooserWithANumberedCopy() throws Exception {
        // Kept so the paths of the copies the screen saves can be read back.
        MediaIndex media = mediaIndex();
        Gallery101916 index = startIndex();
        // Granted up front, so the wallpaper item saves at once without asking.
        shadowOf(app).grantPermissions(WRITE);
        int[] positions = {0, 2};
        for (int i = 0; i < positions.length; i++) {
            // Group 1 of the menu is the wallpaper item, and the handler must report it as
            // handled.
            assertTrue(index.onContextItemSelected(contextItem(thumbnail(index, positions[i]), 1)));
            Intent attach = chooserTarget(shadowOf(index).getNextStartedActivity(), R.string.set_as_chooser_title);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // MediaIndex numbers the copies in query order, so the first copy is row 1 and the
            // second row 2; the attach intent carries that row's content URI.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (i + 1), attach.getData().toString());
            File copy = new File(media.paths.get(i));
            // A second copy does not overwrite the first; it gets a number before the extension.
            assertEquals(i == 0 ? "wallpaper.jpg" : "wallpaper1.jpg", copy.getName());
            // Copies sit one folder below the public Pictures directory.
            assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), copy.getParentFile().getParentFile());
            // Each copy must be byte for byte the photo asset at that position.
            assertArrayEquals(photo(positions[i]), read(new FileInputStream(copy)));
        }
    }

    @Test
    public void withNoAppForTheChooserThePhotoGoesStraightToTheWallpaper() throws Exception {
        mediaIndex();
        Gallery101916 index = startIndex();
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, Robolectric fails any start that no app can handle, as with the
        // chooser here; the screen then sets the wallpaper itself.
        shadowOf(app).checkActivities(true);
        index.onContextItemSelected(contextItem(thumbnail(index, 1), 1));
        int set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5);
        // Compares one pixel of the system wallpaper with the same pixel of the decoded asset.
        assertEquals(BitmapFactory.decodeByteArray(photo(1), 0, photo(1).length).getPixel(5, 5), set);
        // The toast comes only with the wallpaper-changed broadcast, which the test sends itself;
        // idling the looper delivers it.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperAsksForStorageFirstAndARefusalDoesNothing() {
        mediaIndex();
        Gallery101916 index = startIndex();
        MenuItem wallpaper = contextItem(thumbnail(index, 1), 1);
        index.onContextItemSelected(wallpaper);
        // While the permission is not held, the wallpaper item asks for storage with request code
        // 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Cleared so that only an activity started after the refusal would show up.
        shadowOf(index).clearNextStartedActivities();
        index.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal starts nothing.
        assertNull(shadowOf(index).getNextStartedActivity());

        // After a refusal the rationale comes first, and its positive button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // Kept to show later that the dialog's button makes a new request.
        Object firstRequest = shadowOf(index).getLastRequestedPermission();
        index.onContextItemSelected(wallpaper);
        // When a rationale is due, a dialog explains the request instead of asking at once.
        assertEquals(index.getString(R.string.file_save_permission_request), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(index).getLastRequestedPermission());
        shadowOf(index).clearNextStartedActivities();
        // A grant goes on to the chooser without the item being chosen a second time.
        index.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget(shadowOf(index).getNextStartedActivity(), R.string.set_as_chooser_title).getAction());

        // An item without a position is not handled.
        MenuItem noPosition = new ContextMenuBuilder(index).add(1, -1, 0, "none");
        assertFalse(index.onContextItemSelected(noPosition));
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void sharingSendsTheAssetThroughItsProvider() throws Exception {
        Gallery101916 index = startIndex();
        for (int position : new int[]{0, 2}) {
            // Group 3 is the share item, which starts its chooser without any permission granted.
            index.onContextItemSelected(contextItem(thumbnail(index, position), 3));
            Intent send = chooserTarget(shadowOf(index).getNextStartedActivity(), R.string.share_using);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream names the asset under FileAssetProvider's authority, with the asset path
            // as the URI path.
            assertEquals("content://com.mivorio.dev623844.app663795.provider.FileAssetProvider/Gallery101916/gallery_0/photo_" + (position + 1) + ".jpg", stream.toString());
            // Reading the URI through the content resolver goes to
            // FileAssetProvider.openAssetFile, and the bytes must match the asset.
            assertArrayEquals(photo(position), read(app.getContentResolver().openInputStream(stream)));
        }
    }
}
