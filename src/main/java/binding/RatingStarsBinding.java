/*
 * Binds the rating_stars layout: a button, card and kiosk images, a divider view and two star
 * images, all under a LinearLayout root. The inflate overloads create the layout, optionally add
 * it to a parent, and hand the new root to bind. bind resolves the seven children by id in a fixed
 * order and throws naming the first absent one. The one-argument inflate produces a detached root
 * with no parent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout rating_stars.
 */
public final class RatingStarsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageView ivKiosk1;

  @NonNull
  public final ImageView ivKiosk2;

  @NonNull
  public final View ivVerticalRedLine;

  @NonNull
  public final ImageView starFive;

  @NonNull
  public final ImageView starTwo;

  private RatingStarsBinding(@NonNull LinearLayout rootView, @NonNull Button button, @NonNull ImageView ivCard, @NonNull ImageView ivKiosk1, @NonNull ImageView ivKiosk2, @NonNull View ivVerticalRedLine, @NonNull ImageView starFive, @NonNull ImageView starTwo) {
    this.rootView = rootView;
    this.button = button;
    this.ivCard = ivCard;
    this.ivKiosk1 = ivKiosk1;
    this.ivKiosk2 = ivKiosk2;
    this.ivVerticalRedLine = ivVerticalRedLine;
    this.starFive = starFive;
    this.starTwo = starTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container from which to build the root's layout params,
   * so they stay unset until the root is added somewhere.
   */
  @NonNull
  public static RatingStarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingStarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take its layout params from parent,
    // while returning the new root itself rather than parent. The root is added in the next step
    // only when attaching is requested. If attachToParent is true and parent is null, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.rating_stars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ivVerticalRedLine is found as a plain View, so any view type under that id passes. The other
   * six views must match their declared Button or ImageView types.
   */
  @NonNull
  public static RatingStarsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.iv_card;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.iv_kiosk1;
      ImageView ivKiosk1 = ViewBindings.findChildViewById(rootView, id);
      if (ivKiosk1 == null) {
        break missingId;
      }

      id = R.id.iv_kiosk2;
      ImageView ivKiosk2 = ViewBindings.findChildViewById(rootView, id);
      if (ivKiosk2 == null) {
        break missingId;
      }

      id = R.id.iv_vertical_red_line;
      View ivVerticalRedLine = ViewBindings.findChildViewById(rootView, id);
      if (ivVerticalRedLine == null) {
        break missingId;
      }

      id = R.id.star_five;
      ImageView starFive = ViewBindings.findChildViewById(rootView, id);
      if (starFive == null) {
        break missingId;
      }

      id = R.id.star_two;
      ImageView starTwo = ViewBindings.findChildViewById(rootView, id);
      if (starTwo == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new RatingStarsBinding((LinearLayout) rootView, button, ivCard, ivKiosk1, ivKiosk2, ivVerticalRedLine, starFive, starTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
