/*
 * Gives typed access to four views of a section heading inside a LinearLayout-rooted tree: an
 * inner LinearLayout, an icon and two separate text views. bind looks them up in order and either
 * returns an instance with all four or throws a NullPointerException naming the first id not
 * found.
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
 * Holds the views of layout item_section_title.
 */
public final class ImageTextPairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView tvTitle;

  /**
   * A second TextView besides tvTitle, found under title_text; the two are independent lookups and
   * may be different views.
   */
  @NonNull
  public final TextView titleText;

  private ImageTextPairBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground, @NonNull ImageView icon, @NonNull TextView tvTitle, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.icon = icon;
    this.tvTitle = tvTitle;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextPairBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Order is ll_background, icon, tv_title, title_text; e.g. a tree holding only ll_background
    // and title_text fails at icon and never checks the text views.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All four were found; a root that is not a LinearLayout fails here with ClassCastException.
      return new ImageTextPairBinding((LinearLayout) rootView, llBackground, icon, tvTitle, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
