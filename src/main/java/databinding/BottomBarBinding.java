/*
 * Binds an inflated bottom_bar tree whose root is a LinearLayout. bind finds the single
 * OfferBottomBarView child, then casts and keeps the root. A missing child ends in a
 * NullPointerException naming its id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.OfferBottomBarView;

/**
 * Holds the views of layout bottom_bar.
 */
public final class BottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OfferBottomBarView vBottomBar;

  private BottomBarBinding(@NonNull LinearLayout rootView, @NonNull OfferBottomBarView vBottomBar) {
    this.rootView = rootView;
    this.vBottomBar = vBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.v_bottom_bar;
      // If a view with this id is not an OfferBottomBarView, the typed assignment throws
      // ClassCastException instead of reaching the null check.
      OfferBottomBarView vBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (vBottomBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, because getRoot returns it with that type.
      return new BottomBarBinding((LinearLayout) rootView, vBottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
