/*
 * Gives typed access to the MaterialButton and TextView of the button_text2 layout, whose root
 * must be a LinearLayout. Both inflate overloads funnel into bind, which finds each child by id in
 * a fixed order and hands them to the private constructor. The first view that cannot be found
 * stops the lookup with a NullPointerException naming its resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout button_text2.
 */
public final class ButtonText2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView label;

  private ButtonText2Binding(@NonNull LinearLayout rootView, @NonNull MaterialButton button,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.button = button;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonText2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the LayoutInflater turns none of the XML root's layout_ attributes into
    // layout params, so the caller must size the view wherever it adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonText2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater build layout params that suit
    // parent. Attaching separately afterwards keeps root as the layout's own root: LayoutInflater
    // returns the parent instead when it attaches, and bind would then cast the wrong view.
    View root = inflater.inflate(R.layout.button_text2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonText2Binding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The button is checked before the label, so when both are absent the message names only the
      // button's id.
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ButtonText2Binding((LinearLayout) rootView, button, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
