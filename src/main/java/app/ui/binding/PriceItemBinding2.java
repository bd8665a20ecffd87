/*
 * Binds a row rooted in a LinearLayout. An image, a nested layout, two text views and the two
 * price views are looked up by id in that order, and the first one absent stops bind with a
 * NullPointerException naming its id. Once all six are found, the root is cast and everything is
 * handed to the private constructor; getRoot returns that root.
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
import ua.com.eldera.shop.ui.view.LowestPriceView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class PriceItemBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final LinearLayout layout;

  /**
   * textFirst is filled from item_text and textSecond from subtitle_text, so the field names don't
   * follow the ids.
   */
  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final LowestPriceView lowestPrice;

  @NonNull
  public final PriceView price;

  private PriceItemBinding2(@NonNull LinearLayout rootView, @NonNull LoadableImageView image,
      @NonNull LinearLayout layout, @NonNull TextView textFirst, @NonNull TextView textSecond,
      @NonNull LowestPriceView lowestPrice, @NonNull PriceView price) {
    this.rootView = rootView;
    this.image = image;
    this.layout = layout;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.lowestPrice = lowestPrice;
    this.price = price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // This LinearLayout, found under the id layout, is distinct from the root LinearLayout that
      // getRoot returns.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.lowest_price;
      LowestPriceView lowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (lowestPrice == null) {
        break missingId;
      }

      id = R.id.price;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed.
      return new PriceItemBinding2((LinearLayout) rootView, image, layout, textFirst, textSecond,
          lowestPrice, price);
    }
    // id still holds the failed lookup; for example, it is R.id.lowest_price when the image, the
    // layout and both texts were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
