/*
 * Binds the choose_street layout, whose views are merged into an existing parent; the binding's
 * root is that parent. inflate appends the layout's children to parent and calls bind on it. bind
 * resolves two TextViews, a MaterialCardView and a further TextView in a fixed order. The first
 * missing one produces a NullPointerException naming its id, and no partial binding is returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of the merged layout choose_street (its root is the parent it was merged into).
 */
public final class ChooseStreetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvStreet;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView tvError;

  private ChooseStreetBinding(@NonNull View rootView, @NonNull TextView tvHint,
      @NonNull TextView tvStreet, @NonNull MaterialCardView cardView, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.tvHint = tvHint;
    this.tvStreet = tvStreet;
    this.cardView = cardView;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseStreetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is marked non-null, but the explicit check still turns a null into a
    // NullPointerException with the message "parent" before any inflating starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this overload attaches, so the layout's views become children of
    // parent instead of forming a detached tree.
    inflater.inflate(R.layout.choose_street, parent);
    return bind(parent);
  }

  @NonNull
  public static ChooseStreetBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // The order is hint, street, card, then error text. When several views are missing, the
      // message names the earliest one in this sequence.
      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_street;
      TextView tvStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvStreet == null) {
        break missingId;
      }

      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, because the merged layout has no root type of
      // its own.
      return new ChooseStreetBinding(rootView, tvHint, tvStreet, cardView, tvError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
