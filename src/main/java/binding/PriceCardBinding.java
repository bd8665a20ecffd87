/*
 * Binds the item_search_suggest_offer layout, where a LinearLayout root holds a LoadableImageView,
 * a title and a PriceView. bind finds image, title and price in that order and throws naming the
 * first absent id. When all three are present, it returns them with the root in a holder of final
 * references.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout item_search_suggest_offer.
 */
public final class PriceCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final PriceView price;

  private PriceCardBinding(@NonNull LinearLayout rootView, @NonNull LoadableImageView image, @NonNull TextView title, @NonNull PriceView price) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.price = price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The views under image and price must be LoadableImageView and PriceView instances or
   * subclasses of them. A view of any other type makes the assignment throw ClassCastException.
   */
  @NonNull
  public static PriceCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.price;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // Requires a LinearLayout root for this cast.
      return new PriceCardBinding((LinearLayout) rootView, image, title, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
