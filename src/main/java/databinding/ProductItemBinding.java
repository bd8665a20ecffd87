/*
 * Binds the nine child views of the product_item layout to typed fields of a LinearLayout-rooted
 * holder. Callers either inflate the layout through one of the two inflate methods or pass an
 * existing root to bind. Both paths end in bind, which checks each id in a fixed order and throws
 * naming the first id not found. Otherwise it builds the holder through the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.LowestPriceView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

/**
 * Holds the views of layout product_item.
 */
public final class ProductItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlBackground;

  @NonNull
  public final LinearLayout llAdvertise;

  @NonNull
  public final TagView tag;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final PriceView price;

  @NonNull
  public final LoadableImageView productImage;

  @NonNull
  public final LowestPriceView lowestPrice;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView ivAdvertise;

  /**
   * Private so that a holder is built only by bind after all nine lookups succeed.
   */
  private ProductItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlBackground,
      @NonNull LinearLayout llAdvertise,
      @NonNull TagView tag,
      @NonNull TextView subtitle,
      @NonNull PriceView price,
      @NonNull LoadableImageView productImage,
      @NonNull LowestPriceView lowestPrice,
      @NonNull TextView title,
      @NonNull ImageView ivAdvertise) {
    this.rootView = rootView;
    this.rlBackground = rlBackground;
    this.llAdvertise = llAdvertise;
    this.tag = tag;
    this.subtitle = subtitle;
    this.price = price;
    this.productImage = productImage;
    this.lowestPrice = lowestPrice;
    this.title = title;
    this.ivAdvertise = ivAdvertise;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout holding all nine ids among its descendants. Views are searched
   * below rootView, not on it, and in the order shown.
   */
  @NonNull
  public static ProductItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A null lookup leaves the block with id on the failed id, skipping the return. If both tag
    // and title are absent, only tag is reported because it is tried first.
    missingId: {
      id = R.id.rl_background;
      RelativeLayout rlBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlBackground == null) {
        break missingId;
      }

      id = R.id.ll_advertise;
      LinearLayout llAdvertise = ViewBindings.findChildViewById(rootView, id);
      if (llAdvertise == null) {
        break missingId;
      }

      id = R.id.tag;
      TagView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.price;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.product_image;
      LoadableImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.lowest_price;
      LowestPriceView lowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (lowestPrice == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.iv_advertise;
      ImageView ivAdvertise = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvertise == null) {
        break missingId;
      }

      // The LinearLayout cast follows all lookups, so a wrong root type shows up as
      // ClassCastException.
      return new ProductItemBinding((LinearLayout) rootView, rlBackground, llAdvertise, tag, subtitle, price, productImage, lowestPrice, title, ivAdvertise);
    }
    // Resolves the failed id to a readable resource name for the message, such as one ending in
    // id/lowest_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the inflater has no parent to create layout parameters from, and
   * the caller must attach the returned root itself.
   */
  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the product_item root rather than the
    // parent. parent is passed only so layout parameters can be created for that root.
    View root = inflater.inflate(R.layout.product_item, parent, false);
    // Attaching happens here instead. With attachToParent true, parent must not be null or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding right after inflation makes a layout that lacks any of the nine ids fail at inflate
    // time.
    return bind(root);
  }
}
