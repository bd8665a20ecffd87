/*
 * Binds a LinearLayout root to a view with id b_flat, typed as the plain Button class; bind throws
 * a NullPointerException naming b_flat when it is absent.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_button_only.
 */
public final class ItemButtonOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bFlat;

  private ItemButtonOnlyBinding(@NonNull LinearLayout rootView,
      @NonNull Button bFlat) {
    this.rootView = rootView;
    this.bFlat = bFlat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButtonOnlyBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_flat;
      // The generic lookup is cast to Button at this assignment, so any Button subclass with this
      // id is accepted, while a view that is not a Button throws ClassCastException.
      Button bFlat = ViewBindings.findChildViewById(rootView, id);
      if (bFlat == null) {
        break missingId;
      }

      return new ItemButtonOnlyBinding((LinearLayout) rootView, bFlat);
    }
    // If b_flat is absent, its resource name becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
