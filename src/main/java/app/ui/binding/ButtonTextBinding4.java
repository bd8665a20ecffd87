/*
 * Builds a binding for a layout whose root is a LinearLayout holding a button and a text label,
 * and exposes both as final fields. Callers either inflate the layout through one of the two
 * inflate overloads, which then call bind, or pass an already inflated root to bind directly. Both
 * paths use the same id lookups and throw the same exception when a child is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonTextBinding4 implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final Button button;

@NonNull
public final TextView label;

private ButtonTextBinding4(@NonNull LinearLayout rootView, @NonNull Button button,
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
public static ButtonTextBinding4 inflate(@NonNull LayoutInflater inflater) {
  // Inflates with no parent, so the root gets no layout params from a container and is not
  // attached to anything.
  return inflate(inflater, null, false);
}

@NonNull
public static ButtonTextBinding4 inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The layout is inflated unattached and added afterwards, so root is always the inflated view;
  // when attachToParent is true, parent must be non-null because addView is called on it.
  View root = inflater.inflate(2131558493, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ButtonTextBinding4 bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = 2131362347;
    Button button = ViewBindings.findChildViewById(rootView, id);
    if (button == null) {
      break missingId;
    }

    id = 2131364322;
    TextView label = ViewBindings.findChildViewById(rootView, id);
    if (label == null) {
      break missingId;
    }

    return new ButtonTextBinding4((LinearLayout) rootView, button, label);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
