/*
 * Binds a radio option row made of a RadioButton, a label TextView and a PriceView. Unlike the
 * card bindings, the root is kept as a plain View and never cast. inflate adds the row layout into
 * a parent and then binds the parent itself, so the three children are searched across the whole
 * parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.PriceView;
import ua.com.eldera.shop.R;

public final class RadioOptionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RadioButton radio;

  @NonNull
  public final TextView label;

  @NonNull
  public final PriceView price;

  private RadioOptionBinding(@NonNull View rootView, @NonNull RadioButton radio,
      @NonNull TextView label, @NonNull PriceView price) {
    this.rootView = rootView;
    this.radio = radio;
    this.label = label;
    this.price = price;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates R.layout.radio_option into parent and returns a binding whose getRoot is parent
   * itself, not the row that was added.
   */
  @NonNull
  public static RadioOptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check so that a null parent fails with the message parent before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent as the root argument attaches the inflated views to it, which is why parent,
    // not the return value, is handed to bind.
    inflater.inflate(R.layout.radio_option, parent);
    return bind(parent);
  }

  @NonNull
  public static RadioOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go through named R.id constants in the order radio, label, price; the first one
      // missing is reported.
      id = R.id.radio_button_2;
      RadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.price_2;
      PriceView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type works as the root, including the parent passed
      // from inflate.
      return new RadioOptionBinding(rootView, radio, label, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
