/*
 * Binds the view_simple_offer layout, which holds an image, a tag, a title and a price. Unlike the
 * other bindings here, the root is kept as a plain View and is not cast. bind finds the four
 * children by id and throws naming the first one missing. inflate adds the layout's views to a
 * given parent and then binds that parent, so the parent becomes the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.ui.view.TagView;

/**
 * Holds the views of layout view_simple_offer.
 */
public final class ProductItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TagView tag;

  @NonNull
  public final TextView title;

  @NonNull
  public final PriceView price;

  private ProductItemBinding(@NonNull View rootView,
      @NonNull LoadableImageView image,
      @NonNull TagView tag,
      @NonNull TextView title,
      @NonNull PriceView price) {
    this.rootView = rootView;
    this.image = image;
    this.tag = tag;
    this.title = title;
    this.price = price;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Any View type is accepted as the root, since it is stored as a View. Only its descendants are
   * searched for the four ids.
   */
  @NonNull
  public static ProductItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tag;
      TagView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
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

      return new ProductItemBinding((View) rootView, image, tag, title, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The two-argument inflate attaches the inflated views to parent, so they become parent's
   * children and bind then searches parent. getRoot therefore returns parent, not a new view. A
   * null parent throws NullPointerException before inflation.
   */
  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_simple_offer, parent);
    return bind(parent);
  }
}
