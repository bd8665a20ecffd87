/*
 * Binds the item_linear_image_text_view layout: a background container holding an icon and a
 * title, under a LinearLayout root. bind looks up the background, the icon and the title in that
 * order, and throws with the resource name of the first one missing. Otherwise it returns a holder
 * of all three plus the root.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_linear_image_text_view.
 */
public final class LinearImageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView titleText;

  private LinearImageTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground, @NonNull ImageView ivIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.ivIcon = ivIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * findChildViewById skips the root itself, so llBackground must be a descendant of rootView. An
   * id placed only on the root would count as missing.
   */
  @NonNull
  public static LinearImageTextBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout makes this cast throw.
      return new LinearImageTextBinding((LinearLayout) rootView, llBackground, ivIcon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
