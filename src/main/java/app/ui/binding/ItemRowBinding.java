/*
 * Binds a layout whose views are added directly into a caller's parent. inflate inflates item_row
 * into parent and then binds parent itself, so getRoot returns that parent and not a new view.
 * bind requires an image, a LinearLayout container and two text views under the root, found by
 * R.id constants in that order, and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class ItemRowBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever parent the views were inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ItemRowBinding(@NonNull View rootView, @NonNull ImageView image,
      @NonNull LinearLayout container, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Calling this twice on one parent adds the views twice; the lookups then return the first view
   * with each id in parent's child order.
   */
  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the views to parent, so parent must not be null; this
    // check fails early and names the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because the views are attached to parent rather than returned as a detached view, bind is
    // given parent below.
    inflater.inflate(R.layout.item_row, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // Field names differ from the ids (image comes from logo_image), so renaming a layout id
      // means changing this lookup, not the field.
      id = R.id.logo_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.container_13;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title_text_22;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_14;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View type is accepted as the root.
      return new ItemRowBinding(rootView, image, container, titleText, subtitleText);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
