/*
 * Binds the relative_actions layout: a RelativeLayout root holding one Button and five ImageViews.
 * inflate builds the tree without attaching it, optionally adds it to the parent, and passes the
 * inflated root to bind. bind looks each child up by id and throws, naming the first id it cannot
 * find, or returns the binding with every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class RelativeActionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  private RelativeActionsBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
      @NonNull ImageView firstImage, @NonNull ImageView fourthImage,
      @NonNull ImageView fifthImage, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.firstImage = firstImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root instead of parent while parent still supplies layout
    // parameters; the explicit addView below then attaches it only when asked, and bind always
    // sees the inflated root.
    View root = inflater.inflate(R.layout.relative_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeActionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw with id holding the id just tried, so
    // lookups after it never run.
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Image fields are filled from ids ending in Icon, such as firstIcon for firstImage, so
      // error messages use those id names, not the field names.
      id = R.id.firstIcon;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.fourthIcon;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.fifthIcon;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = R.id.secondIcon;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.thirdIcon;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      // The root is cast only after all six lookups pass; a root that is not a RelativeLayout
      // fails here with a ClassCastException.
      return new RelativeActionsBinding((RelativeLayout) rootView, actionButton, firstImage,
          fourthImage, fifthImage, secondImage, thirdImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
