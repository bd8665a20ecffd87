/*
 * Binds a card whose root is a MaterialCardView and whose single required child is the button.
 * bind throws a NullPointerException naming the id when the button is absent, and otherwise casts
 * the root and returns the holder.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class CardButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final Button button;

  private CardButtonBinding(@NonNull MaterialCardView rootView, @NonNull Button button) {
    this.root = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static CardButtonBinding bind(@NonNull View rootView) {
    final View view = rootView;

    // Set before the lookup so the error path below can turn it into a resource name for the
    // message.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(view, id);
      if (button == null) {
        break missingId;
      }

      return new CardButtonBinding((MaterialCardView) view, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
