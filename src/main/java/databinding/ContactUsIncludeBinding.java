/*
 * Binds a LinearLayout root to its one MaterialButton child, found by id. ContactUsBinding calls
 * this bind on the included view it finds, so a failure here surfaces from that outer bind.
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
 * Holds the views of layout contact_us_include.
 */
public final class ContactUsIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnContactUs;

  private ContactUsIncludeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnContactUs) {
    this.rootView = rootView;
    this.btnContactUs = btnContactUs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactUsIncludeBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.btn_contact_us;
      MaterialButton btnContactUs = ViewBindings.findChildViewById(rootView, id);
      if (btnContactUs == null) {
        break missingId;
      }

      // rootView here is the included view, not the outer layout's root, so getRoot on this object
      // returns only the included part.
      return new ContactUsIncludeBinding((LinearLayout) rootView, btnContactUs);
    }
    // When this is called from ContactUsBinding.bind, the exception is thrown from here, so the
    // outer method's own error path never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
