/*
 * Builds a binding for a search field made of an input and two icons whose views are inflated
 * straight into a parent supplied by the caller. That parent becomes the binding's root, so
 * getRoot returns a plain View, not a layout owned by this binding. bind looks up the three
 * children among the descendants of whatever view it receives.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class SearchFieldBinding implements ViewBinding {
@NonNull
private final View rootView;

@NonNull
public final ImageView clearIcon;

@NonNull
public final EditText input;

@NonNull
public final ImageView searchIcon;

private SearchFieldBinding(@NonNull View rootView, @NonNull EditText input,
    @NonNull ImageView clearIcon, @NonNull ImageView searchIcon) {
  this.rootView = rootView;
  this.input = input;
  this.clearIcon = clearIcon;
  this.searchIcon = searchIcon;
}

@Override
@NonNull
public View getRoot() {
  return rootView;
}

@NonNull
public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater,
    @NonNull ViewGroup parent) {
  // The annotation alone does not stop a null at run time, and this layout has no root of its own
  // to fall back on, so a missing parent fails here with the name "parent".
  if (parent == null) {
    throw new NullPointerException("parent");
  }
  // This two-argument overload attaches the inflated views to parent, so bind is given parent and
  // finds the input and both icons among its descendants.
  inflater.inflate(R.layout.search_field, parent);
  return bind(parent);
}

@NonNull
public static SearchFieldBinding bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = R.id.input_2;
    EditText input = ViewBindings.findChildViewById(rootView, id);
    if (input == null) {
      break missingId;
    }

    id = R.id.clear_icon;
    ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
    if (clearIcon == null) {
      break missingId;
    }

    id = R.id.search_icon_2;
    ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
    if (searchIcon == null) {
      break missingId;
    }

    return new SearchFieldBinding(rootView, input, clearIcon, searchIcon);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
