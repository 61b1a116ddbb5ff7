/*
 * Wires a GalleryRecyclerAdapter.ViewHolder to its item layout: the required app_detail_screenshot
 * view becomes imageView and forwards debounced clicks to onScreenshotClicked, and app_detail_busy
 * becomes the busyView progress ring.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;
import com.misalia.widgets.ProgressRing;

public class GalleryRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {

    public GalleryRecyclerAdapter$ViewHolder_ViewBinding(final GalleryRecyclerAdapter.ViewHolder target, View source) {
        final View view = Utils.findRequiredView(source, R.id.app_detail_screenshot, "field 'imageView' and method 'onScreenshotClicked'");
        target.imageView = Utils.castView(view, R.id.app_detail_screenshot, "field 'imageView'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScreenshotClicked();
            }
        });
        // The cast is checked, so an app_detail_busy view that is not a ProgressRing fails here
        // rather than at first use.
        target.busyView = Utils.findRequiredViewAsType(source, R.id.app_detail_busy, "field 'busyView'", ProgressRing.class);
    }

    @Override
    public void unbind() {
    }
}
