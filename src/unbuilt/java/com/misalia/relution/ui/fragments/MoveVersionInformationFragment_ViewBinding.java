/*
 * Connects the fragment to its inflated layout. The constructor looks up each view by id and
 * stores it in the fragment's fields. It also sends text changes in the comment field to
 * afterTextChanged and accept clicks to accept. It keeps the watcher and the two wired views so
 * that unbind can null all ten view fields and detach both listeners. The constructor must run
 * before the fragment reads any view field.
 */
package com.misalia.relution.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

/**
 * Every lookup here is required, so a layout lacking any of these ids fails at bind time instead
 * of leaving a null field.
 */
public class MoveVersionInformationFragment_ViewBinding implements Unbinder {

  /**
   * Kept so that unbind can remove this same watcher instance from the comment field.
   */
  private TextWatcher afterTextChanged;

  /**
   * The fragment whose view fields unbind sets back to null.
   */
  private MoveVersionInformationFragment target;

  /**
   * Kept apart from the fragment, because unbind nulls target.mComment before it removes the
   * watcher and so cannot reach the view through the fragment.
   */
  private View commentView;

  /**
   * Kept for the same reason as commentView, so that unbind can clear the click listener after
   * mAccept is nulled.
   */
  private View acceptView;

  public MoveVersionInformationFragment_ViewBinding(final MoveVersionInformationFragment fragment,
      View view) {
    this.target = fragment;
    fragment.mLayout = Utils.findRequiredViewAsType(view, R.id.move_version_layout, "field 'mLayout'", ScrollView.class);
    fragment.mLeftIcon = Utils
        .findRequiredViewAsType(view, R.id.move_version_left_icon, "field 'mLeftIcon'", ImageView.class);
    fragment.mLeftText = Utils
        .findRequiredViewAsType(view, R.id.move_version_left_text, "field 'mLeftText'", TextView.class);
    fragment.mArrow = Utils.findRequiredViewAsType(view, R.id.move_version_arrow, "field 'mArrow'", ImageView.class);
    fragment.mRightIcon = Utils
        .findRequiredViewAsType(view, R.id.move_version_right_icon, "field 'mRightIcon'", ImageView.class);
    fragment.mRightText = Utils
        .findRequiredViewAsType(view, R.id.move_version_right_text, "field 'mRightText'", TextView.class);
    fragment.mDescription = Utils
        .findRequiredViewAsType(view, R.id.move_version_description, "field 'mDescription'", TextView.class);
    // One lookup serves both the field and the watcher, and the description names both uses so
    // that a failed lookup reports each of them.
    View source = Utils.findRequiredView(view, R.id.move_version_comment, "field 'mComment' and method 'afterTextChanged'");
    // The cast fails at bind time if the view with this id is not an EditText.
    fragment.mComment = Utils.castView(source, R.id.move_version_comment, "field 'mComment'", EditText.class);
    // Only afterTextChanged is forwarded; the other two callbacks are intentionally empty. It also
    // fires on programmatic text changes.
    afterTextChanged = new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable s) {
        fragment.afterTextChanged();
      }
    };
    ((TextView)source).addTextChangedListener(afterTextChanged);
    commentView = source;
    View view1 = Utils.findRequiredView(view, R.id.move_version_accept,
        "field 'mAccept' and method 'accept'");
    fragment.mAccept = Utils.castView(view1, R.id.move_version_accept, "field 'mAccept'", TextView.class);
    acceptView = view1;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not call
    // accept() twice.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.accept();
      }
    });
    // mAcceptBusy is a plain View, so this lookup needs no type check.
    fragment.mAcceptBusy = Utils.findRequiredView(view, R.id.move_version_accept_busy, "field 'mAcceptBusy'");
  }

  @Override
  public void unbind() {
    target.mLayout = null;
    target.mLeftIcon = null;
    target.mLeftText = null;
    target.mArrow = null;
    target.mRightIcon = null;
    target.mRightText = null;
    target.mDescription = null;
    target.mComment = null;
    target.mAccept = null;
    target.mAcceptBusy = null;
    ((TextView) commentView).removeTextChangedListener(afterTextChanged);
    acceptView.setOnClickListener(null);
  }
}
