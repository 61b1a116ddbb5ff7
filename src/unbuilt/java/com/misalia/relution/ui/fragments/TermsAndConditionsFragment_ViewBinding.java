/*
 * Binds the terms screen's views to its fragment. The caption, checkbox, list, loading view and
 * next button go into fields. Checkbox changes are passed to onWebViewAcceptCheckedChanged, and
 * the next and cancel clicks go to onNextClick and onCancelClick. unbind drops the five field
 * references.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

/**
 * The cancel view is bound only for its click and gets no field. Next and cancel both use
 * debounced listeners that suppress rapid repeat clicks.
 */
public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
  private TermsAndConditionsFragment target;

  public TermsAndConditionsFragment_ViewBinding(final TermsAndConditionsFragment fragment,
      View view) {
    this.target = fragment;
    fragment.caption = Utils.findRequiredViewAsType(view, R.id.terms_web_view_caption, "field 'caption'", TextView.class);
    // A single lookup feeds both the accept field and the checked-change listener, so the
    // description names both uses.
    View view1 = Utils.findRequiredView(view, R.id.terms_web_view_accept,
        "field 'accept' and method 'onWebViewAcceptCheckedChanged'");
    // The cast fails at bind time unless the view is a CheckBox, and that is what allows the
    // CompoundButton cast below.
    fragment.accept = Utils.castView(view1, R.id.terms_web_view_accept, "field 'accept'", CheckBox.class);
    ((CompoundButton)view1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Forwards every checked change, including ones made by setChecked in code.
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.onWebViewAcceptCheckedChanged(checked);
      }
    });
    fragment.recyclerView = Utils
        .findRequiredViewAsType(view, R.id.terms_recycler_view, "field 'recyclerView'", RecyclerView.class);
    fragment.loading = Utils.findRequiredView(view, R.id.terms_loading, "field 'loading'");
    View view2 = Utils.findRequiredView(view, R.id.terms_next, "field 'next' and method 'onNextClick'");
    fragment.next = Utils.castView(view2, R.id.terms_next, "field 'next'", Button.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onNextClick();
      }
    });
    // The description names only the method, because no field holds this view.
    View view3 = Utils.findRequiredView(view, R.id.terms_cancel, "method 'onCancelClick'");
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    TermsAndConditionsFragment fragment = target;
    // A repeated unbind returns quietly. Clearing target right after this check is what sends the
    // second call down this branch.
    if (fragment == null) return;
    target = null;
    // The listeners set on the checkbox, next and cancel views are left on those views. Only the
    // fragment's references are dropped here.
    fragment.caption = null;
    fragment.accept = null;
    fragment.recyclerView = null;
    fragment.loading = null;
    fragment.next = null;
  }
}
