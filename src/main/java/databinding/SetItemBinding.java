/*
 * Binds the set_item layout to typed fields: a RecyclerView, an inner LinearLayout, a text view, a
 * number picker, an image view and a price view, all under a LinearLayout root. inflate creates
 * the tree and routes it into bind, while bind alone wraps a tree inflated elsewhere. Both paths
 * share the same ordered lookups and the same failure on the first absent id. Field names mirror
 * the ids looked up in bind, so renaming an id in the layout needs the matching R.id reference
 * changed here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.widget.PriceView;

/**
 * Holds the views of layout set_item.
 */
public final class SetItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView units;

  @NonNull
  public final LinearLayout conteiner;

  @NonNull
  public final TextView name;

  @NonNull
  public final NumberPickerView count;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final PriceView vSetPriceView;

  /**
   * Private, so only bind can create an instance, and only after all six lookups succeed.
   */
  private SetItemBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView units, @NonNull LinearLayout conteiner, @NonNull TextView name, @NonNull NumberPickerView count, @NonNull ImageView ivMenu, @NonNull PriceView vSetPriceView) {
    this.rootView = rootView;
    this.units = units;
    this.conteiner = conteiner;
    this.name = name;
    this.count = count;
    this.ivMenu = ivMenu;
    this.vSetPriceView = vSetPriceView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind needs,
    // not the parent.
    View root = inflater.inflate(R.layout.set_item, parent, false);
    // A true flag requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Six lookups run in order; the first absent id breaks out to the throw below, and the later
    // ones are not tried.
    missingId: {
      id = R.id.units;
      RecyclerView units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      id = R.id.conteiner;
      LinearLayout conteiner = ViewBindings.findChildViewById(rootView, id);
      if (conteiner == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.count;
      NumberPickerView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.v_set_price_view;
      PriceView vSetPriceView = ViewBindings.findChildViewById(rootView, id);
      if (vSetPriceView == null) {
        break missingId;
      }

      return new SetItemBinding((LinearLayout) rootView, units, conteiner, name, count, ivMenu, vSetPriceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
