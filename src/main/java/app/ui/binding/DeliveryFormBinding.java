/*
 * Gives typed access to a LinearLayout-rooted form step. It holds back and next buttons, a
 * MaterialCardView, one text input inside its TextInputLayout, an inner LinearLayout container and
 * four text views. bind resolves all ten children by id in a fixed order. It either returns a
 * binding with every field set or throws NullPointerException naming the first id it could not
 * find. getRoot returns the view that was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DeliveryFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextInputEditText input;

  /**
   * A separate LinearLayout found by id below the root; it is not the root, which is reachable
   * only through getRoot.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * Wrapper of the input field above, found under its own id; both must be present for bind to
   * succeed.
   */
  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView footerText;

  /**
   * Private and called only from bind after all ten lookups succeeded, so no field is ever null.
   */
  private DeliveryFormBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull Button nextButton, @NonNull MaterialCardView card,
      @NonNull TextInputEditText input, @NonNull LinearLayout container,
      @NonNull TextInputLayout inputLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView hintText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.card = card;
    this.input = input;
    this.container = container;
    this.inputLayout = inputLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The given view must be the LinearLayout root of this form; its children are searched by id
   * before the root is cast.
   */
  @NonNull
  public static DeliveryFormBinding bind(@NonNull View rootView) {
    int id;
    // Each missing child breaks out of this block with id still holding that child's id; control
    // then falls through to the throw below.
    missingId: {
      // Lookup order decides which id the error names. Order is back, next, card, input,
      // container, inputLayout, then the four texts, so if card and footerText are both missing,
      // card is reported.
      id = 2131362352;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131362422;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = 2131362634;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131362745;
      TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = 2131363427;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131364027;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131364152;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364234;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364322;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131364393;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass; a non-LinearLayout root throws
      // ClassCastException here instead of the missing-id error.
      return new DeliveryFormBinding((LinearLayout) rootView, backButton, nextButton, card, input,
          container, inputLayout, titleText, subtitleText, hintText, footerText);
    }
    // getResourceName gives the resource name of the id that failed, so the exception message can
    // be traced to a layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
