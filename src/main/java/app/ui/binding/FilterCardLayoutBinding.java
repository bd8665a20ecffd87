/*
 * Wraps a filter card whose LinearLayout root holds a card background and a second text view. The
 * inflate overloads build the view tree and pass its root to bind, which looks up each child by id
 * in a fixed order and either constructs the binding or throws naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout filter_card_layout.
 */
public final class FilterCardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final TextView secondText;

  private FilterCardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvBackground,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterCardLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out with id still set to the id just tried, so the throw below
    // names the first missing view; with both absent, it names cv_background.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new FilterCardLayoutBinding((LinearLayout) rootView, cvBackground, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FilterCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns the layout's own root instead of
    // the parent; the view is added by hand afterwards, and bind receives the layout root either
    // way.
    View root = inflater.inflate(R.layout.filter_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
