/*
 * Binds a price item laid out as a LinearLayout. It holds a loadable image, two text views, a
 * price view, a discount text and a background layout. bind checks the loadable image first and
 * takes the root itself as the layout field. It then finds the remaining children in order, and
 * the first one missing aborts with its resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class PriceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView loadableImage;

  /**
   * Refers to the same LinearLayout as rootView, assigned from the root rather than looked up.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final LinearLayout llBackground;

  private PriceItemBinding(@NonNull LinearLayout rootView,
      @NonNull LoadableImageView loadableImage, @NonNull LinearLayout layout,
      @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull PriceView priceView,
      @NonNull TextView tvDiscount, @NonNull LinearLayout llBackground) {
    this.rootView = rootView;
    this.loadableImage = loadableImage;
    this.layout = layout;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.priceView = priceView;
    this.tvDiscount = tvDiscount;
    this.llBackground = llBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.price_loadable_image;
      LoadableImageView loadableImage = ViewBindings.findChildViewById(rootView, id);
      if (loadableImage == null) {
        break missingId;
      }

      // The cast sits between two lookups. A root that is a ViewGroup but not a LinearLayout
      // passes the first check and then throws ClassCastException here. A root lacking
      // price_loadable_image fails before this point.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.price_text_one;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      // R.id.text_two is also used by ChipGroupCardBinding. Lookups search only under this root,
      // so sharing the id across layouts does not mix their views.
      id = R.id.text_two;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.price_view;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      return new PriceItemBinding((LinearLayout) rootView, loadableImage, layout, textOne, textTwo,
          priceView, tvDiscount, llBackground);
    }
    // For example, a root whose only missing child is tv_discount reaches here with id set to
    // R.id.tv_discount, after the price view lookup has already succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
