/*
 * Gives typed access to the single button inside a view tree inflated from item_header. bind finds
 * that button by id and returns a binding only when it exists. Otherwise it throws a
 * NullPointerException carrying the resource name of the id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_header.
 */
public final class ItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bChooseYourPremium;

  private ItemHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bChooseYourPremium) {
    this.rootView = rootView;
    this.bChooseYourPremium = bChooseYourPremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_choose_your_premium;
      MaterialButton bChooseYourPremium = ViewBindings.findChildViewById(rootView, id);
      if (bChooseYourPremium == null) {
        break missingId;
      }

      // The cast needs the root itself to be a LinearLayout. Any other root type fails here with a
      // ClassCastException, not with the missing-view error.
      return new ItemHeaderBinding((LinearLayout) rootView, bChooseYourPremium);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
