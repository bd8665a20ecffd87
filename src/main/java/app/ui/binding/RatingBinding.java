/*
 * Binds a rating bar and a title label found under a plain View root; the root is never cast. bind
 * resolves both children by R.id constants and throws a NullPointerException naming the first
 * missing one. inflate adds R.layout.rating to a parent and then binds that parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.RatingBarSvg;
import ua.com.eldera.shop.R;

public final class RatingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RatingBarSvg ratingBar;

  @NonNull
  public final TextView titleView;

  private RatingBinding(@NonNull View rootView, @NonNull RatingBarSvg ratingBar,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.rating_bar;
      RatingBarSvg ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.text_5;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new RatingBinding(rootView, ratingBar, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.rating, parent);
    return bind(parent);
  }
}
