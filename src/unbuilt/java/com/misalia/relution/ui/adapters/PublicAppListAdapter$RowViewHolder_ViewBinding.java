/*
 * Binds a public app row's views to its holder: the icon, blurred icon, name and price are looked
 * up by id and cast to their widget types. The request button also gets a debounced click listener
 * that calls the holder's request handler.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class PublicAppListAdapter$RowViewHolder_ViewBinding implements Unbinder {
  public PublicAppListAdapter$RowViewHolder_ViewBinding(final PublicAppListAdapter.RowViewHolder target,
      View source) {
    View view;
    target.iconBlur = Utils.findRequiredViewAsType(source, R.id.app_icon_blur, "field 'iconBlur'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.app_price, "field 'price'", TextView.class);
    // Fetched uncast first because the same view fills the field and takes the click listener; the
    // description covers both uses.
    view = Utils.findRequiredView(source, R.id.app_action_request, "field 'request' and method 'onRequestClick'");
    target.request = Utils.castView(view, R.id.app_action_request, "field 'request'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The binding keeps no references that need releasing.
  }
}
