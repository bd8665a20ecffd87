/*
 * Typed holder for an inflated row under a LinearLayout root: a button and two container-and-text
 * pairs. bind looks up all five children, and the constructor only stores what bind found. The
 * first missing child stops the lookups and throws with its resource name, so a half-built binding
 * is never returned. getRoot returns the same LinearLayout the lookups ran under.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_more_loyalty.
 */
public final class ActionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final TextView secondText;

  private ActionRowBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton button, @NonNull LinearLayout firstContainer, @NonNull TextView firstText, @NonNull LinearLayout secondContainer, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.button = button;
    this.firstContainer = firstContainer;
    this.firstText = firstText;
    this.secondContainer = secondContainer;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionRowBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A labelled block lets every null check jump to one shared error path. Control never falls
    // off its end, because the last statement inside returns.
    missingId: {
      id = R.id.button;
      // findChildViewById searches inside each child of the root, so views nested in the
      // containers are found too.
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.first_container;
      LinearLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_container;
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The cast requires rootView to be the layout's LinearLayout; any other type throws
      // ClassCastException.
      return new ActionRowBinding((LinearLayout) rootView, button, firstContainer, firstText, secondContainer, secondText);
    }
    // Reached only from a break, with id still holding the absent view's id. E.g. if only
    // second_text is missing, the message names second_text as package:type/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
