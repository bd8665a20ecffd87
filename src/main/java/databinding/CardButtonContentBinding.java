/*
 * Gives typed access to the card_button_content layout: a LoadableImageView and two TextViews
 * under a LinearLayout root. bind resolves the three children in a fixed order and throws a
 * NullPointerException for the first one absent. CardButtonBinding calls this bind on its nested
 * view, so this class also describes part of that larger layout.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Holds the views of layout card_button_content.
 */
public final class CardButtonContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView loadableImage;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView tvBonus;

  private CardButtonContentBinding(@NonNull LinearLayout rootView,
      @NonNull LoadableImageView loadableImage, @NonNull TextView subtitle,
      @NonNull TextView tvBonus) {
    this.rootView = rootView;
    this.loadableImage = loadableImage;
    this.subtitle = subtitle;
    this.tvBonus = tvBonus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonContentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // Lookups run image, subtitle, then bonus text, and id is overwritten before each one. When
      // several views are missing, the message therefore names the earliest in this order.
      id = R.id.loadable_image;
      LoadableImageView loadableImage = ViewBindings.findChildViewById(rootView, id);
      if (loadableImage == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tv_bonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      // The root is cast last, so a root of another type still fails even after all three children
      // were found.
      return new CardButtonContentBinding((LinearLayout) rootView, loadableImage, subtitle, tvBonus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
