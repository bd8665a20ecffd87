/*
 * Binds a LinearLayout root to its single CheckBox child, found by id, and throws a
 * NullPointerException naming that id when the child is absent.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout conditions_agreement.
 */
public final class ConditionsAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbConditions;

  private ConditionsAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbConditions) {
    this.rootView = rootView;
    this.cbConditions = cbConditions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConditionsAgreementBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cb_conditions;
      // A view of any class other than CheckBox under this id throws ClassCastException at this
      // assignment instead of reaching the null check.
      CheckBox cbConditions = ViewBindings.findChildViewById(rootView, id);
      if (cbConditions == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new ConditionsAgreementBinding((LinearLayout) rootView, cbConditions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
