/*
 * Wraps a LinearLayout root holding an inner LinearLayout and a TextView in typed fields. It looks
 * up ll_bonus_for_comment, then text, and throws on the first that is absent.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout text_row.
 */
public final class TextRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBonusForComment;

  @NonNull
  public final TextView text;

  /**
   * Private, so only bind can build an instance, and only after both lookups succeed.
   */
  private TextRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBonusForComment,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.llBonusForComment = llBonusForComment;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextRowBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Any break skips the constructor and reports the id assigned just before the failed lookup.
    missingId: {
      id = R.id.ll_bonus_for_comment;
      LinearLayout llBonusForComment = ViewBindings.findChildViewById(rootView, id);
      if (llBonusForComment == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout.
      return new TextRowBinding((LinearLayout) rootView, llBonusForComment, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
