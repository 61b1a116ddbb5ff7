/*
 * Binds the comment holder's single field: the comment edit text is looked up by id and cast to
 * EditText. No click handling is attached.
 */
package com.misalia.relution.ui.adapters;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class UserReviewAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  public UserReviewAdapter$CommentViewHolder_ViewBinding(UserReviewAdapter.CommentViewHolder target,
      View source) {
    target.comment = Utils.findRequiredViewAsType(source, R.id.app_review_comment, "field 'comment'", EditText.class);
  }

  @Override
  public void unbind() {
    // The binding keeps no references that need releasing.
  }
}
