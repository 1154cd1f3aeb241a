package com.mivorio.dev623844.app663795;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the gallery's screens: applies the theme, shows the layout only when the screen is
 * unlocked, and sets up the action bar.
 */
public abstract class MivorioActivity extends FragmentActivity {
    protected abstract boolean isNavigationEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getTitleText();

    protected abstract String getActivityTitle();

    protected abstract boolean isContentUnlocked();

    protected abstract void setLayout();

    /**
     * The theme style, applied before the layout.
     */
    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before any view is inflated, or it does not
        // apply.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        // A locked screen shows none of its content.
        if (isContentUnlocked()) {
            setLayout();
        }
    }

    public void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            // Only screens with navigation enabled show the up arrow; the index shows none.
            actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled());
        }
    }

    public void setupAds() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns to the index.
            startActivity(new Intent(this, Gallery101916.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class UnlockHelper {
        /**
         * "none" means the screen sells nothing. A product id counts as bought only when billing
         * says so, and this app has no billing, so such a screen stays locked.
         */
        public boolean isUnlocked(Context context, String productId) {
            return "none".equals(productId);
        }
    }
}
