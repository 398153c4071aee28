/*
 * Glide view target that puts a loaded drawable as a SuperTextView's background instead of its
 * image; the constructor records the view's background at that moment so that a clear can restore
 * it.
 */
package mainui;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.coorchice.library.SuperTextView;

/**
 * Glide target that shows the image as the tile's background; a failed load keeps the old one, a
 * cleared image gives the tile its own background back.
 */
public final class ImageBgTarget extends CustomViewTarget<SuperTextView, Drawable> {
    private final Drawable ownBg;

    public ImageBgTarget(SuperTextView view) {
        super(view);
        // Read before any load, so this is the tile's own background and not a loaded image.
        ownBg = view.getBackground();
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        view.setBackground(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        view.setBackground(ownBg);
    }
}
