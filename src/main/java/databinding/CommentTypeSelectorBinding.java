/*
 * Binds a LinearLayout root to its one ChipGroup child, found by id, and keeps both as final
 * fields; when the child is absent, bind throws a NullPointerException that names the id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout comment_type_selector.
 */
public final class CommentTypeSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup cgCommentTypes;

  private CommentTypeSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ChipGroup cgCommentTypes) {
    this.rootView = rootView;
    this.cgCommentTypes = cgCommentTypes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentTypeSelectorBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Any failed lookup breaks out of this labeled block to the shared error path below. The block
    // itself ends in a return, so that path runs only after a break.
    missingId: {
      id = R.id.cg_comment_types;
      ChipGroup cgCommentTypes = ViewBindings.findChildViewById(rootView, id);
      if (cgCommentTypes == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new CommentTypeSelectorBinding((LinearLayout) rootView, cgCommentTypes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
