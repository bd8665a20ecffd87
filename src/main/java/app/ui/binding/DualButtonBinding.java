/*
 * Holds the views of a row with two buttons, an included sub-layout, an image and a text. bind
 * looks them up by id in order, wraps the included view in its own ProgressBinding2, and throws a
 * NullPointerException naming the first id it cannot find. The root is cast to LinearLayout only
 * when every lookup succeeds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class DualButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  /**
   * A nested binding rather than a view; the included layout's own references are reached through
   * this field.
   */
  @NonNull
  public final ProgressBinding2 includedRow;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private DualButtonBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull ProgressBinding2 includedRow,
      @NonNull ImageView imageView, @NonNull TextView textView) {
    this.root = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.includedRow = includedRow;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DualButtonBinding bind(@NonNull final View rootView) {
    final View view = rootView;
    // Updated before each lookup, so a break carries the failing id; e.g. if secondButton is
    // absent, the message names secondButton and includedRow is never looked up.
    int id;
    missingId: {
      id = R.id.firstButton;
      Button firstButton = ViewBindings.findChildViewById(view, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(view, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.includedRow;
      final View includedRow = ViewBindings.findChildViewById(view, id);
      if (includedRow == null) {
        break missingId;
      }
      // Runs before imageView and textView are checked, so the nested bind still takes place when
      // a later lookup fails and no holder is returned.
      final ProgressBinding2 includedRowProgressBinding = ProgressBinding2.bind(includedRow);

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(view, id);
      if (textView == null) {
        break missingId;
      }

      return new DualButtonBinding((LinearLayout) view, firstButton, secondButton, includedRowProgressBinding,
          imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
