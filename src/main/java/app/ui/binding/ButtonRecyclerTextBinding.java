/*
 * Binds a LinearLayout root and its button, RecyclerView and text view to final fields. The static
 * bind method finds the three children by id in that order and throws a NullPointerException
 * naming the first one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonRecyclerTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView text;

  private ButtonRecyclerTextBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull RecyclerView recycler, @NonNull TextView text) {
    this.rootView = rootView;
    this.button = button;
    this.recycler = recycler;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRecyclerTextBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup jumps past the return to the error path, with id still set to the
    // view that failed.
    missingId: {
      id = 2131362366;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131363833;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = 2131364466;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so a root of another type shows up as ClassCastException
      // only when all three children exist.
      return new ButtonRecyclerTextBinding((LinearLayout) rootView, button, recycler, text);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
