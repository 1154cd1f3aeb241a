/*
 * Exercises the photo screen as it is reached from the index. openPhoto taps a thumbnail and
 * builds Gallery101916_Content from the intent that tap started, so the screen gets a real
 * index_position extra. Pages are read through the adapter's fragment references after idling the
 * main looper. Context menus are built with GalleryIndexTest's helpers, and the wallpaper case
 * installs its MediaIndex.
 */
package com.mivorio.dev623844.app663795;

import android.Manifest;
import android.app.ActionBar;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static com.mivorio.dev623844.app663795.GalleryIndexTest.awaitImage;
import static com.mivorio.dev623844.app663795.GalleryIndexTest.chooserTarget;
import static com.mivorio.dev623844.app663795.GalleryIndexTest.contextItem;
import static com.mivorio.dev623844.app663795.GalleryIndexTest.photo;
import static com.mivorio.dev623844.app663795.GalleryIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenTest {
    /**
     * The same storage permission that GalleryIndexTest uses.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the thumbnail on the started index and starts the screen that the tap asks for. */
    private static ActivityController<Gallery101916_Content> openPhoto(int position) {
        Gallery101916 index = Robolectric.buildActivity(Gallery101916.class).setup().get();
        GalleryIndexTest.thumbnail(index, position).performClick();
        return Robolectric.buildActivity(Gallery101916_Content.class, shadowOf(index).getNextStartedActivity()).setup();
    }

    private static View page(Gallery101916_Content screen, int position) {
        // Idling lets the pager finish adding the fragment for a page just selected.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.adapter.fragmentRefs.get(position).get().getView();
    }

    private static boolean captionsShown(Gallery101916_Content screen, int position) {
        return page(screen, position).findViewById(R.id.captions).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pagerOpensAtTheTappedPhotoAndPagesWithItsCaptions() throws Exception {
        Gallery101916_Content screen = openPhoto(1).get();
        assertEquals(1, screen.pager.getCurrentItem());
        // The page gap is 16 dp in pixels, truncated: at density 1.5 that is 24.
        assertEquals((int) (16 * app.getResources().getDisplayMetrics().density), screen.pager.getPageMargin());
        String[] titles = {"Red", "Green", "Blue"};
        for (int position : new int[]{1, 2}) {
            screen.pager.setCurrentItem(position);
            View page = page(screen, position);
            assertEquals(titles[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
            // Each page's title and caption must match the photo at its position.
            assertEquals("A " + titles[position].toLowerCase() + " placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
            assertTrue(captionsShown(screen, position));
            // The page's photo must decode and be set within awaitImage's wait.
            assertNotNull(awaitImage((android.widget.ImageView) page.findViewById(R.id.photo)));
        }
        // Without a position, or with -1, the pager opens at the first photo.
        Intent noPosition = new Intent(app, Gallery101916_Content.class).putExtra("index_position", -1);
        assertEquals(0, Robolectric.buildActivity(Gallery101916_Content.class, noPosition).setup().get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery101916_Content> controller = openPhoto(0);
        Gallery101916_Content screen = controller.get();
        // The captions item toggles them from shown to hidden.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.captions));
        assertEquals(false, captionsShown(screen, 0));
        // Page 1 already exists as the pager's neighbour and is hidden too.
        assertEquals(false, captionsShown(screen, 1));
        screen.pager.setCurrentItem(2);
        // Page 2, created after the toggle, starts hidden as well.
        assertEquals(false, captionsShown(screen, 2));

        // Recreation keeps the current page and the hidden state through the saved instance state.
        screen = controller.recreate().get();
        assertEquals(2, screen.pager.getCurrentItem());
        assertEquals(false, captionsShown(screen, 2));
        shadowOf(screen).clickMenuItem(R.id.captions);
        // After recreation the toggle still works and shows the captions again.
        assertEquals(true, captionsShown(screen, 2));
    }

    @Test
    public void wallpaperAsksAfterTheRationaleThenGoesThroughTheChooserOrStraightToTheWallpaper() throws Exception {
        GalleryIndexTest.MediaIndex media = GalleryIndexTest.mediaIndex();
        Gallery101916_Content screen = openPhoto(1).get();
        // With a rationale due, choosing the item shows the dialog first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        // The positive button makes the actual request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same request code 2 as on the index.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen).clearNextStartedActivities();
        screen.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent attach = chooserTarget(shadowOf(screen).getNextStartedActivity(), R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser path saves a copy of the page's photo, and media.paths.get(0) is the first
        // copy MediaIndex saw.
        assertArrayEquals(photo(1), read(new FileInputStream(new File(media.paths.get(0)))));

        // The page's own menu, with no app to take the chooser.
        shadowOf(app).grantPermissions(WRITE);
        // Now no app takes the chooser, so the screen sets the wallpaper itself.
        shadowOf(app).checkActivities(true);
        screen.pager.setCurrentItem(2);
        // The photo's long-press menu is built from the page, and the screen acts on the item it
        // returns.
        screen.onContextItemSelected(contextItem(page(screen, 2).findViewById(R.id.photo), 1));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // As on the index, the toast waits for the wallpaper-changed broadcast.
        screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingCopiesThePhotoAndServesItThroughTheFileProvider() throws Exception {
        Gallery101916_Content screen = openPhoto(0).get();
        for (int position : new int[]{0, 2}) {
            // The action bar's share icon on the first photo, the page's own menu on the last.
            if (position == 0) {
                // R.id.share is an item of the screen's options menu.
                shadowOf(screen).clickMenuItem(R.id.share);
            } else {
                screen.pager.setCurrentItem(position);
                screen.onContextItemSelected(contextItem(page(screen, position).findViewById(R.id.photo), 3));
            }
            Intent send = chooserTarget(shadowOf(screen).getNextStartedActivity(), R.string.share_using);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Unlike the index, the stream uses the FileProvider authority, not
            // FileAssetProvider's.
            assertEquals("com.mivorio.dev623844.app663795.provider", stream.getAuthority());
            // The bytes served must equal the asset at that position.
            assertArrayEquals(photo(position), read(app.getContentResolver().openInputStream(stream)));
        }
    }

    @Test
    public void upReturnsToTheIndex() {
        Gallery101916_Content screen = openPhoto(1).get();
        // Only the photo screen shows the up arrow; the index, checked next, has none.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Gallery101916 index = Robolectric.buildActivity(Gallery101916.class).setup().get();
        assertEquals(0, index.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // Up starts the index and finishes this screen, as MivorioActivity.onOptionsItemSelected
        // does.
        assertEquals(Gallery101916.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
