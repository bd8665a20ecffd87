/*
 * Binds the two labels, the button and the replies text of a comment_compact root to typed fields.
 * bind looks them up in field order. On the first miss it leaves the labeled block holding that id
 * and throws a NullPointerException naming it. Otherwise it casts the root to LinearLayout and
 * builds the binding. The fields are final and set once in the constructor, so a binding keeps the
 * views found when bind ran.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout comment_compact.
 */
public final class CommentCompactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView tvReplies;

  private CommentCompactBinding(@NonNull LinearLayout rootView, @NonNull TextView secondLabel, @NonNull MaterialButton button, @NonNull TextView fourthLabel, @NonNull TextView tvReplies) {
    this.rootView = rootView;
    this.secondLabel = secondLabel;
    this.button = button;
    this.fourthLabel = fourthLabel;
    this.tvReplies = tvReplies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentCompactBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // The variable is declared as MaterialButton. A view of another class under R.id.button
      // fails this assignment with ClassCastException instead of the missing-view error.
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.fourth_label;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.tv_replies;
      TextView tvReplies = ViewBindings.findChildViewById(rootView, id);
      if (tvReplies == null) {
        break missingId;
      }

      // The root is not checked until this cast. A root that is not a LinearLayout throws
      // ClassCastException only after the four lookups have passed.
      return new CommentCompactBinding((LinearLayout) rootView, secondLabel, button, fourthLabel, tvReplies);
    }
    // The message uses the resource name rather than the number, for example ending in
    // id/tv_replies when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
