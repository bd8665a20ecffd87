/*
 * Binds a layout whose views are merged straight into an existing parent, so the binding's root is
 * that parent rather than a view created from the layout. inflate adds the layout's children to
 * parent and then runs bind on parent. bind locates the RadioButton, the title TextView and the
 * PriceView in that order and throws a NullPointerException naming the first one it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of the merged layout cart_service_radio_button (its root is the parent it was
 * merged into).
 */
public final class CartServiceRadioButtonBinding implements ViewBinding {
  /**
   * Typed as View, not a specific layout class, because it is whatever parent the layout was
   * merged into; bind stores it without any cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RadioButton rbService;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final PriceView vPrice;

  private CartServiceRadioButtonBinding(@NonNull View rootView, @NonNull RadioButton rbService,
      @NonNull TextView tvTitle, @NonNull PriceView vPrice) {
    this.rootView = rootView;
    this.rbService = rbService;
    this.tvTitle = tvTitle;
    this.vPrice = vPrice;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CartServiceRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected up front with a NullPointerException whose message is "parent", because a
    // merged layout has no root of its own to inflate into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches to parent, since the parent is non-null, so the merged
    // children become direct children of parent.
    inflater.inflate(R.layout.cart_service_radio_button, parent);
    // bind searches under parent, the only container the merged views now have.
    return bind(parent);
  }

  @NonNull
  public static CartServiceRadioButtonBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rb_service;
      RadioButton rbService = ViewBindings.findChildViewById(rootView, id);
      if (rbService == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      // No cast is applied, so any View passed in can serve as the root once the three lookups
      // succeed.
      return new CartServiceRadioButtonBinding(rootView, rbService, tvTitle, vPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
