/*
 * Turns the kit_item layout into a binding that holds nineteen required descendant views. The
 * views include RecyclerViews, a CheckBox, LinearLayouts, TextViews and project view types such as
 * PriceView, NumberPickerView and LoadableImageView. The inflate overloads create the view tree,
 * optionally add it to a parent, and then delegate to bind. bind resolves every child by id in a
 * fixed order, casts the root to LinearLayout, and passes everything to the private constructor.
 * The first absent id stops bind with a NullPointerException that names it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.widget.PriceView;

/**
 * Holds the views of layout kit_item.
 */
public final class KitItemBinding implements ViewBinding {
  /**
   * Same object that bind received, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView e;

  @NonNull
  public final CheckBox b;

  @NonNull
  public final TextView f;

  @NonNull
  public final PriceView h;

  @NonNull
  public final NumberPickerView g;

  @NonNull
  public final ImageView d;

  @NonNull
  public final RecyclerView units;

  @NonNull
  public final LinearLayout conteiner;

  @NonNull
  public final TextView tagTitle;

  @NonNull
  public final LinearLayout llWarningMessage;

  @NonNull
  public final TextView tvWarningMessage;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvMinMonthPrice;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final NumberPickerView count;

  @NonNull
  public final PriceView vKitPrice;

  @NonNull
  public final ImageView ivMenu;

  /**
   * Arguments arrive in the same order as the lookups in bind, and each one has already passed its
   * null check.
   */
  private KitItemBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView e, @NonNull CheckBox b, @NonNull TextView f, @NonNull PriceView h, @NonNull NumberPickerView g, @NonNull ImageView d, @NonNull RecyclerView units, @NonNull LinearLayout conteiner, @NonNull TextView tagTitle, @NonNull LinearLayout llWarningMessage, @NonNull TextView tvWarningMessage, @NonNull LoadableImageView image, @NonNull TextView title, @NonNull TextView tvMinMonthPrice, @NonNull TextView tvQuantity, @NonNull PriceView vPrice, @NonNull NumberPickerView count, @NonNull PriceView vKitPrice, @NonNull ImageView ivMenu) {
    this.rootView = rootView;
    this.e = e;
    this.b = b;
    this.f = f;
    this.h = h;
    this.g = g;
    this.d = d;
    this.units = units;
    this.conteiner = conteiner;
    this.tagTitle = tagTitle;
    this.llWarningMessage = llWarningMessage;
    this.tvWarningMessage = tvWarningMessage;
    this.image = image;
    this.title = title;
    this.tvMinMonthPrice = tvMinMonthPrice;
    this.tvQuantity = tvQuantity;
    this.vPrice = vPrice;
    this.count = count;
    this.vKitPrice = vKitPrice;
    this.ivMenu = ivMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KitItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes get no LayoutParams, so the caller must
    // size the view once it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KitItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent lets the inflater build LayoutParams from it, while false defers
    // attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.kit_item, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    // Any failure in bind happens after the root may already have been added to the parent above.
    return bind(root);
  }

  @NonNull
  public static KitItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Nineteen lookups follow in a fixed order. When several ids are absent, only the earliest one
    // in this order appears in the exception.
    missingId: {
      id = R.id.e;
      RecyclerView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.b;
      CheckBox b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.f;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.h;
      // The PriceView used here comes from the ui.widget package, and the result is cast to that
      // class at assignment. A view with this id of another class throws ClassCastException.
      PriceView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.g;
      NumberPickerView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.d;
      ImageView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.units;
      RecyclerView units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      id = R.id.conteiner;
      // Cast to LinearLayout at assignment, the same class as the root, but found by its own id.
      LinearLayout conteiner = ViewBindings.findChildViewById(rootView, id);
      if (conteiner == null) {
        break missingId;
      }

      id = R.id.tag_title;
      TextView tagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tagTitle == null) {
        break missingId;
      }

      id = R.id.ll_warning_message;
      LinearLayout llWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (llWarningMessage == null) {
        break missingId;
      }

      id = R.id.tv_warning_message;
      TextView tvWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningMessage == null) {
        break missingId;
      }

      id = R.id.image;
      // LoadableImageView is a project view class, so a plain ImageView with this id fails the
      // cast rather than returning null.
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_min_month_price;
      TextView tvMinMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMinMonthPrice == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.count;
      NumberPickerView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.v_kit_price;
      PriceView vKitPrice = ViewBindings.findChildViewById(rootView, id);
      if (vKitPrice == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout. In that case
      // nineteen successful lookups still produce no binding.
      return new KitItemBinding((LinearLayout) rootView, e, b, f, h, g, d, units, conteiner, tagTitle, llWarningMessage, tvWarningMessage, image, title, tvMinMonthPrice, tvQuantity, vPrice, count, vKitPrice, ivMenu);
    }
    // id still holds the failing lookup's id, because each step assigns id before it searches.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
