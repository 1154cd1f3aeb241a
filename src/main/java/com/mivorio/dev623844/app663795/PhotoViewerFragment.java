/*
 * Builds one page from its arguments. The texts go straight into the layout. The photo comes from
 * the shared ImageCache or, on a miss, from a ThumbnailLoader that fills the view later. Whether
 * captions show is held in a field: the owner sets it through setCaptionsVisible, and it survives
 * recreation through the saved state.
 */
package com.mivorio.dev623844.app663795;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the full photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private ImageCache imageCache;
    private boolean captionsShown;
    private View captions;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        arguments.putString("title", title);
        arguments.putString("caption", caption);
        fragment.setArguments(arguments);
        // The flag and the cache are plain fields, not arguments, so a fragment the system
        // recreates loses them; onCreate restores the flag from the saved state and fetches the
        // cache again.
        fragment.captionsShown = captionsShown;
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to shown if the key is absent.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString("title"));
        ((TextView) view.findViewById(R.id.caption)).setText(arguments.getString("caption"));
        captions = view.findViewById(R.id.captions);
        captions.setVisibility(captionsShown ? View.VISIBLE : View.GONE);

        String path = arguments.getString("path");
        ImageView photo = view.findViewById(R.id.photo);
        // The activity's context menu acts on the current page.
        registerForContextMenu(photo);
        // The tag lets the loader check that the view still shows this path before it sets a late
        // decode.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.getDrawable(path, new ThumbnailLoader(photo, path));
        // On a miss the view stays empty until the loader posts its result.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference keeps setCaptionsVisible off a destroyed layout; the flag still
        // updates and is applied when the view is built again.
        captions = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("CaptionState", captionsShown);
    }

    public void setCaptionsVisible(boolean show, boolean animate) {
        captionsShown = show;
        // Returns early when the view already matches, so no animation plays for a change that
        // does nothing.
        if (captions == null || (captions.getVisibility() == View.VISIBLE) == show) {
            return;
        }
        if (animate) {
            captions.startAnimation(AnimationUtils.loadAnimation(captions.getContext(), show ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captions.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
