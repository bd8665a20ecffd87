/*
 * Binds a rating row made of four icons and two text views. bind resolves all six children in
 * ascending id order and throws on the first one that is absent. inflate attaches the layout to a
 * parent and then binds that parent, so the root may be any View and is never cast. Because of
 * this, the same parent that the caller supplied is what getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

public final class RatingItemBinding implements ViewBinding {
  /**
   * Kept as a plain View and never cast, so bind accepts a root of any view type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView fourthIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView titleText;

  /**
   * The parameters list the icons out of numeric order (first, fourth, second), which is mirrored
   * exactly in the call inside bind.
   */
  private RatingItemBinding(@NonNull View rootView, @NonNull ImageView firstIcon,
      @NonNull ImageView fourthIcon, @NonNull ImageView secondIcon,
      @NonNull TextView subtitleText, @NonNull ImageView thirdIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.fourthIcon = fourthIcon;
    this.secondIcon = secondIcon;
    this.subtitleText = subtitleText;
    this.thirdIcon = thirdIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      // The ids run in ascending order, and the icons are checked first through fourth, then
      // subtitle and title.
      id = 2131363161;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = 2131363171;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = 2131363206;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = 2131363247;
      ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = 2131364239;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364316;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Arguments follow the constructor's order rather than the lookup order; moving one silently
      // assigns a view to the wrong field, because three parameters share the same type.
      return new RatingItemBinding(rootView, firstIcon, fourthIcon, secondIcon, subtitleText,
          thirdIcon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RatingItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast on a null parent before inflating, since the views must be attached to an
    // existing parent to be found by bind.
    Objects.requireNonNull(parent, "parent");
    // Inflating with a non-null parent attaches the new views to it, and the parent is then bound
    // and becomes the binding root.
    inflater.inflate(2131559111, parent);
    return bind(parent);
  }
}
