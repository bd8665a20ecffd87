/*
 * Binds a small layout made of a linear container and a text label. The layout can be inflated
 * straight into a parent, and that parent then serves as the binding's root. inflate attaches the
 * layout to the given parent and calls bind on that parent. bind finds both views by their R.id
 * constants and throws if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class LabelBinding implements ViewBinding {
  /**
   * Typed as View because bind accepts any view as the root; after inflate, the root is the parent
   * passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView label;

  private LabelBinding(@NonNull View rootView, @NonNull LinearLayout container,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Without a parent the two-argument inflate would attach nothing, and bind would then be
    // called on null, so the parent is checked explicitly.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this call attaches the layout's views to the parent, which is why
    // bind runs on the parent rather than on the returned view.
    inflater.inflate(R.layout.label, parent);
    return LabelBinding.bind(parent);
  }

  @NonNull
  public static LabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Here id is set only after the container lookup fails. That is enough, because the label
      // step sets id before its own lookup.
      LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.screen_label);
      if (container == null) {
        id = R.id.screen_label;
        break missingId;
      }
      id = R.id.label_2;
      TextView label = ViewBindings.findChildViewById(rootView, R.id.label_2);
      if (label == null) {
        break missingId;
      }
      return new LabelBinding(rootView, container, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
