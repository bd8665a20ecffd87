/*
 * Wraps an inflated row layout whose root is a LinearLayout and gives typed access to one button,
 * two nested linear layouts and two text views. The static bind method is the only way to build an
 * instance. It looks up each child by resource id and passes them all to the private constructor,
 * so a missing child ends in an exception rather than a partly filled binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding acting as a simple wrapper around the views in its layout, and facilitating
 * more convenient/efficient access to them.
 */
public final class ActionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private ActionRowBinding(
      @NonNull LinearLayout root,
      @NonNull Button actionButton,
      @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout,
      @NonNull TextView firstText,
      @NonNull TextView secondText) {
    this.root = root;
    this.actionButton = actionButton;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Looks up the five children in a fixed order and stops at the first one that is absent, so the
   * error names only that view even if later ones are missing too. The final cast assumes the
   * layout root is a LinearLayout; a root of another type throws ClassCastException once every
   * lookup has succeeded.
   */
  @NonNull
  public static ActionRowBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. Control therefore
    // reaches the code after the block only when an id was not found, and id still holds that id
    // at that point.
    missingId: {
      id = 2131362302;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131363329;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131363333;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131364143;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131364146;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new ActionRowBinding((LinearLayout) rootView, actionButton, firstLayout, secondLayout,
          firstText, secondText);
    }
    // Turns the numeric id back into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
