/*
 * Wraps an already-inflated row whose root is a LinearLayout, giving typed access to two buttons,
 * two images and a text view inside it. bind is the only way to build an instance. It looks up
 * each child by id in a fixed order, and it either returns a binding with every field set or
 * throws, naming the first id it could not find. The layout field and getRoot return the same root
 * object.
 */
package app.ui.binding;

import ua.com.eldera.shop.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonImageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView ivMessageInfo;

  @NonNull
  public final Button bMessage;

  /**
   * Parameter order differs from lookup order in bind, and button and bMessage share a type, so
   * swapping those two arguments would still compile.
   */
  private ButtonImageTextBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageView icon, @NonNull LinearLayout layout, @NonNull TextView titleText, @NonNull ImageView ivMessageInfo, @NonNull Button bMessage) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.layout = layout;
    this.titleText = titleText;
    this.ivMessageInfo = ivMessageInfo;
    this.bMessage = bMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonImageTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every failed lookup breaks to one shared error path. id is reassigned before each lookup, so
    // after a break it still holds the id that failed.
    missingId: {
      id = R.id.button_19;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon_7;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a LinearLayout throws
      // ClassCastException here, but only after button and icon have been found.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.label;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.iv_message_info;
      ImageView ivMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageInfo == null) {
        break missingId;
      }

      id = R.id.b_message;
      Button bMessage = ViewBindings.findChildViewById(rootView, id);
      if (bMessage == null) {
        break missingId;
      }

      return new ButtonImageTextBinding((LinearLayout) rootView, button, icon, layout, titleText, ivMessageInfo, bMessage);
    }
    // Example: if button is found but icon is not, id equals R.id.icon_7 here, and the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
