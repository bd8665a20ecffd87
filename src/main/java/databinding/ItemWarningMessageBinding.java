/*
 * Binds a view tree with a LinearLayout root and one required TextView child, resolved once so
 * callers can use the public field instead of searching again. Callers obtain instances only
 * through the static bind. bind either returns a complete binding or throws NullPointerException
 * naming the absent id. No partly filled instance can exist.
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
 * Holds the views of layout item_warning_message.
 */
public final class ItemWarningMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessage;

  private ItemWarningMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWarningMessageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Breaking out of this block skips the return, so control reaches the throw only when the
    // lookup came back null.
    missingId: {
      id = R.id.tv_message;
      // The generic result is cast to TextView at this assignment. A view with this id but another
      // class therefore throws ClassCastException instead of reaching the null check.
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new ItemWarningMessageBinding((LinearLayout) rootView, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
