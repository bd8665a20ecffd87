/*
 * Binds the card_button layout: a LinearLayout root holding a MaterialButton and a nested view
 * that is itself wrapped by CardButtonContentBinding. bind looks up the button first and then the
 * nested view, and passes the nested view to CardButtonContentBinding.bind before constructing
 * this binding. A failure at either level ends in a NullPointerException naming the missing
 * resource.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout card_button.
 */
public final class CardButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final CardButtonContentBinding contentBinding;

  private CardButtonBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton button,
      @NonNull CardButtonContentBinding contentBinding) {
    this.rootView = rootView;
    this.button = button;
    this.contentBinding = contentBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The nested view is found as a plain View, because its children are resolved by the nested
      // binding rather than here.
      id = R.id.content_binding;
      View contentBinding = ViewBindings.findChildViewById(rootView, id);
      if (contentBinding == null) {
        break missingId;
      }
      // CardButtonContentBinding.bind searches only under this nested view, so the nested
      // binding's ids must sit inside it. If one is missing, that method throws and this binding
      // is never built.
      CardButtonContentBinding binding_contentBinding = CardButtonContentBinding.bind(contentBinding);

      return new CardButtonBinding((LinearLayout) rootView, button, binding_contentBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
