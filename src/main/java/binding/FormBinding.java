/*
 * Fills a caller-supplied container with the view_shop_review_mark layout and gives typed access
 * to nine of the views it adds: a frame, a logo image, two text views, two linear layouts, a text
 * input layout with its edit text, and a send button. inflate attaches the layout's views to the
 * parent and then binds the parent itself, so the container, not a new view, becomes the root.
 * bind can also be used alone on a container that already holds these views.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout view_shop_review_mark.
 */
public final class FormBinding implements ViewBinding {
  /**
   * Typed only as View because it is whatever container the caller passed in; no cast to a
   * narrower type is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout llVotes;

  @NonNull
  public final LinearLayout llDescription;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextInputLayout tilMessage;

  @NonNull
  public final TextInputEditText etMessage;

  @NonNull
  public final Button bSend;

  private FormBinding(@NonNull View rootView,
      @NonNull FrameLayout frame,
      @NonNull ImageView logoImage,
      @NonNull TextView titleText,
      @NonNull LinearLayout llVotes,
      @NonNull LinearLayout llDescription,
      @NonNull TextView subtitleText,
      @NonNull TextInputLayout tilMessage,
      @NonNull TextInputEditText etMessage,
      @NonNull Button bSend) {
    this.rootView = rootView;
    this.frame = frame;
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.llVotes = llVotes;
    this.llDescription = llDescription;
    this.subtitleText = subtitleText;
    this.tilMessage = tilMessage;
    this.etMessage = etMessage;
    this.bSend = bSend;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Nine lookups in fixed order, frame first and b_send last; the first miss ends the block with
    // id naming that view, e.g. a missing ll_votes is reported even when the later views are
    // absent too.
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ll_votes;
      LinearLayout llVotes = ViewBindings.findChildViewById(rootView, id);
      if (llVotes == null) {
        break missingId;
      }

      id = R.id.ll_description;
      LinearLayout llDescription = ViewBindings.findChildViewById(rootView, id);
      if (llDescription == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.til_message;
      TextInputLayout tilMessage = ViewBindings.findChildViewById(rootView, id);
      if (tilMessage == null) {
        break missingId;
      }

      id = R.id.et_message;
      TextInputEditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.b_send;
      Button bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      // The cast to View has no effect; any View is accepted as the root, unlike the other
      // bindings that require a specific root type.
      return new FormBinding((View) rootView, frame, logoImage, titleText, llVotes, llDescription, subtitleText, tilMessage, etMessage, bSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The NonNull annotation is not checked at runtime, so a null parent is rejected here with a
    // NullPointerException whose message is just "parent", before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, this inflate overload attaches the layout's views
    // to parent; its returned view is ignored because parent is bound instead.
    inflater.inflate(R.layout.view_shop_review_mark, parent);
    // The lookups search all of parent's children, so if parent already held a view with one of
    // these ids under an earlier child, that view is bound rather than the newly inflated one;
    // inflating twice into the same parent has the same effect.
    return bind(parent);
  }
}
