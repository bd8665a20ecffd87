/*
 * Wraps a layout whose LinearLayout root holds one TitleValueButtonView with id b_info; bind
 * builds the binding or throws a NullPointerException naming b_info when it is absent.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.TitleValueButtonView;

/**
 * Holds the views of layout view_information_button.
 */
public final class ViewInformationButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleValueButtonView bInfo;

  private ViewInformationButtonBinding(@NonNull LinearLayout rootView, @NonNull TitleValueButtonView bInfo) {
    this.rootView = rootView;
    this.bInfo = bInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInformationButtonBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_info;
      TitleValueButtonView bInfo = ViewBindings.findChildViewById(rootView, id);
      if (bInfo == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewInformationButtonBinding((LinearLayout) rootView, bInfo);
    }
    // Reached only through the break above, so id is always R.id.b_info here, and getResourceName
    // turns it into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
