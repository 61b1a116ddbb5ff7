/*
 * Looks up the kiosk grid in an inflated view, stores it in KioskFragment's mAppGrid field and
 * routes the grid's touch events to the fragment's onTouch method; unbind undoes both steps.
 */
package com.misalia.relution.ui.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class KioskFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call to unbind returns early without touching the view.
   */
  private KioskFragment target;

  private View viewAppGrid;

  @SuppressLint("ClickableViewAccessibility")
  public KioskFragment_ViewBinding(final KioskFragment target, View source) {
    this.target = target;

    View view;
    // Binding fails here if the layout lacks kiosk_app_grid. The touch listener below forwards the
    // fragment's return value unchanged.
    view = Utils.findRequiredView(source, R.id.kiosk_app_grid, "field 'mAppGrid' and method 'onTouch'");
    target.mAppGrid = Utils.castView(view, R.id.kiosk_app_grid, "field 'mAppGrid'", RecyclerView.class);
    // Kept so unbind can still detach the listener after the fragment's field has been cleared.
    viewAppGrid = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    KioskFragment target = this.target;
    if (target == null) return;
    this.target = null;

    target.mAppGrid = null;

    // Removing the listener also drops the anonymous listener's captured reference to the
    // fragment.
    viewAppGrid.setOnTouchListener(null);
    viewAppGrid = null;
  }
}
