/*
 * Pairs a LinearLayout root with its single Button child, looked up once by bind so callers can
 * use actionButton directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ButtonFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  private ButtonFooterBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonFooterBinding bind(@NonNull View rootView) {
    int id = R.id.footer_button;
    Button actionButton = ViewBindings.findChildViewById(rootView, id);
    // The missing id is turned into its resource name for the message. The root is cast to
    // LinearLayout only after the button is found, so a wrong root type surfaces afterwards as a
    // ClassCastException.
    if (actionButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ButtonFooterBinding((LinearLayout) rootView, actionButton);
  }
}
