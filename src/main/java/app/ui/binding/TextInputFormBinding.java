/*
 * Binds a form rooted in a CoordinatorLayout with two buttons, a text input layout with its edit
 * field, and three text views. bind finds the seven children by id and takes the coordinator from
 * the root by a cast placed between the button and input lookups. It throws a NullPointerException
 * with the resource name of the first child not found. The private constructor keeps all nine
 * references, and root and coordinator are the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

public final class TextInputFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  /**
   * The same view as root; filled from the cast rootView, not from an id search.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextInputEditText inputEdit;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  private TextInputFormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull CoordinatorLayout coordinator,
      @NonNull TextInputEditText inputEdit, @NonNull TextInputLayout inputLayout,
      @NonNull TextView textFirst, @NonNull TextView textSecond, @NonNull TextView textThird) {
    this.root = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.coordinator = coordinator;
    this.inputEdit = inputEdit;
    this.inputLayout = inputLayout;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextInputFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The checks run in this order: both buttons, then the root cast, then the input edit, the
    // input layout and the three texts. So with secondButton missing, the error names
    // R.id.secondButton and a wrong root type is never reached.
    missingId: {
      id = R.id.firstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      // The edit field and its layout are found separately by their own ids, so bind does not
      // check that one is nested in the other.
      id = R.id.inputEdit;
      TextInputEditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.textFirst;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.textSecond;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.textThird;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      return new TextInputFormBinding((CoordinatorLayout) rootView, firstButton, secondButton,
          coordinator, inputEdit, inputLayout, textFirst, textSecond, textThird);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
