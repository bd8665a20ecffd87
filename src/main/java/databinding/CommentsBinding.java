/*
 * Wraps a LinearLayout root and two children found by id, a RecyclerView and a MaterialButton, as
 * final fields that callers use directly. bind looks the children up in a fixed order and stops at
 * the first absent one, putting its resource name in a NullPointerException.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout comments.
 */
public final class CommentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final MaterialButton bAllComments;

  private CommentsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvComments,
      @NonNull MaterialButton bAllComments) {
    this.rootView = rootView;
    this.rvComments = rvComments;
    this.bAllComments = bAllComments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_comments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      // This runs only once rv_comments has been found. If both views are absent, the error names
      // rv_comments, because the first failure wins.
      id = R.id.b_all_comments;
      MaterialButton bAllComments = ViewBindings.findChildViewById(rootView, id);
      if (bAllComments == null) {
        break missingId;
      }

      return new CommentsBinding((LinearLayout) rootView, rvComments, bAllComments);
    }
    // getResourceName turns the int id into its readable resource name for the message; id holds
    // the lookup that just failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
