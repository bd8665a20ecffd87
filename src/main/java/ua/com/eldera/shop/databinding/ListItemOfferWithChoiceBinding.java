/*
 * Wraps a list_item_offer_with_choice view, which has a LinearLayout root holding a background
 * LinearLayout, an open icon, a radio button, a LoadableImageView and a title. bind locates the
 * five children by id and returns the binding only when every one is found. The inflate overloads
 * build the view from the layout resource, optionally add it to a parent, and then pass the
 * inflated root to bind, so both paths yield a fully populated binding or an exception.
 */
package ua.com.eldera.shop.databinding;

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

/**
 * Holds the views of layout list_item_offer_with_choice.
 */
public final class ListItemOfferWithChoiceBinding implements ViewBinding {
  /**
   * The outer root. It is distinct from llBackground, which bind finds as a child with its own id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final ImageView ivOpen;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView title;

  private ListItemOfferWithChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBackground,
      @NonNull ImageView ivOpen,
      @NonNull RadioButton radioButton,
      @NonNull LoadableImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.ivOpen = ivOpen;
    this.radioButton = radioButton;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up ll_background, iv_open, radio_button, image and title in that order. For example, if
   * the radio button is missing, id holds R.id.radio_button when the block exits, and the message
   * reports that name even though image and title were never checked.
   */
  @NonNull
  public static ListItemOfferWithChoiceBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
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

      id = R.id.radio_button;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs only when all five lookups succeeded. The cast assumes a LinearLayout root.
      return new ListItemOfferWithChoiceBinding((LinearLayout) rootView, llBackground, ivOpen, radioButton, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static ListItemOfferWithChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached, and is added to parent only when attachToParent is
   * true. In that case parent must not be null, since addView is called on it. The result of bind
   * is returned either way.
   */
  @NonNull
  public static ListItemOfferWithChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_offer_with_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
