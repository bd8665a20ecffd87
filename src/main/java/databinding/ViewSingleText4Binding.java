/*
 * Wraps a layout with a LinearLayout root holding a background container and a recipient TextView;
 * bind finds both by id and builds the binding, or throws a NullPointerException naming the first
 * one missing.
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
 * Holds the views of layout view_single_text4.
 */
public final class ViewSingleText4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvRecipient;

  private ViewSingleText4Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextView tvRecipient) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.tvRecipient = tvRecipient;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout; the cast comes only after both lookups succeed.
   */
  @NonNull
  public static ViewSingleText4Binding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from this labeled block skips the return and reaches the throw, with id naming the
    // lookup that failed.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tv_recipient;
      TextView tvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipient == null) {
        break missingId;
      }

      return new ViewSingleText4Binding((LinearLayout) rootView, llBackground, tvRecipient);
    }
    // Example: if ll_background is absent, tv_recipient is never looked up and the message ends
    // with ll_background's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
