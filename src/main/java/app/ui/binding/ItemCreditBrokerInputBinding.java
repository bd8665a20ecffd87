/*
 * Binds a TextInputLayout root and the TextInputEditText with id input found beneath it.
 * inputLayout and the root are the same object, so either field reaches the same view; only the
 * input lookup can produce the missing-view exception.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

public final class ItemCreditBrokerInputBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText input;

  @NonNull
  public final TextInputLayout inputLayout;

  private ItemCreditBrokerInputBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText input, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.input = input;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreditBrokerInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.input;
      TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // The layout is not looked up but reused from the root, so this cast, not a missing id, is
      // what fails when the root has another type.
      TextInputLayout inputLayout = (TextInputLayout) rootView;

      return new ItemCreditBrokerInputBinding((TextInputLayout) rootView, input, inputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
