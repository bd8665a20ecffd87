/*
 * Binds the eight child views of the price_item layout to typed fields of a LinearLayout-rooted
 * holder, and adds inflate entry points that create the layout and then hand its root to bind.
 * Either path ends in bind, which looks views up by id in a fixed order and throws naming the
 * first id not found. An instance therefore exists only when every view is present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout price_item.
 */
public final class PriceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton selectRadio;

  @NonNull
  public final LoadableImageView photo;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final ImageView ivOpen;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private PriceItemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton selectRadio,
      @NonNull LoadableImageView photo,
      @NonNull TextView tvDiscount,
      @NonNull TextView tvQuantity,
      @NonNull TextView codeText,
      @NonNull PriceView priceView,
      @NonNull LinearLayout llBackground,
      @NonNull ImageView ivOpen) {
    this.rootView = rootView;
    this.selectRadio = selectRadio;
    this.photo = photo;
    this.tvDiscount = tvDiscount;
    this.tvQuantity = tvQuantity;
    this.codeText = codeText;
    this.priceView = priceView;
    this.llBackground = llBackground;
    this.ivOpen = ivOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Works on a root from inflate or from any other source. The root must be a LinearLayout holding
   * all eight ids below it; they are checked in the order shown.
   */
  @NonNull
  public static PriceItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out of this block with id left on the id that failed, which the code
    // after the block turns into the error message.
    missingId: {
      id = R.id.select_radio;
      RadioButton selectRadio = ViewBindings.findChildViewById(rootView, id);
      if (selectRadio == null) {
        break missingId;
      }

      id = R.id.photo;
      LoadableImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.code_text;
      TextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.price_view;
      PriceView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.iv_open;
      ImageView ivOpen = ViewBindings.findChildViewById(rootView, id);
      if (ivOpen == null) {
        break missingId;
      }

      // The LinearLayout cast runs only once all lookups have succeeded, so a root of another type
      // surfaces as ClassCastException.
      return new PriceItemBinding((LinearLayout) rootView, selectRadio, photo, tvDiscount, tvQuantity, codeText, priceView, llBackground, ivOpen);
    }
    // Resolves the failed id to its resource name; for example, a missing photo yields a name
    // ending in id/photo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent and no attachment, so the inflater has no parent to create layout
   * parameters from and the caller must add the returned root to a container itself.
   */
  @NonNull
  public static PriceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the price_item root itself rather
    // than the parent. parent still lets the inflater build matching layout parameters.
    View root = inflater.inflate(R.layout.price_item, parent, false);
    // Attaching is done by hand after inflation. parent must be non-null whenever attachToParent
    // is true, or this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the freshly inflated root means a layout missing any of the eight ids fails right
    // here.
    return bind(root);
  }
}
