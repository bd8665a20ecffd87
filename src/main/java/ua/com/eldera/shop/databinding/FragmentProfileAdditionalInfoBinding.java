/*
 * Exposes five CheckBoxes found inside an inflated LinearLayout root as final fields. bind
 * searches for them one by one and throws naming the first id it cannot find, so either all five
 * are bound or the call fails.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_profile_additional_info.
 */
public final class FragmentProfileAdditionalInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each CheckBox field refers to the live view in the layout, so reading or toggling it through
   * the binding affects what is on screen.
   */
  @NonNull
  public final CheckBox cbCompany;

  @NonNull
  public final CheckBox cbEChecks;

  @NonNull
  public final CheckBox cbCar;

  @NonNull
  public final CheckBox cbChildren;

  @NonNull
  public final CheckBox cbBankCards;

  private FragmentProfileAdditionalInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbCompany, @NonNull CheckBox cbEChecks, @NonNull CheckBox cbCar,
      @NonNull CheckBox cbChildren, @NonNull CheckBox cbBankCards) {
    this.rootView = rootView;
    this.cbCompany = cbCompany;
    this.cbEChecks = cbEChecks;
    this.cbCar = cbCar;
    this.cbChildren = cbChildren;
    this.cbBankCards = cbBankCards;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileAdditionalInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Example: with cb_car absent, cb_company and cb_e_checks are found and the search for cb_car
    // returns null. The break then fires with id set to cb_car, and cb_children and cb_bank_cards
    // are skipped.
    missingId: {
      id = R.id.cb_company;
      CheckBox cbCompany = ViewBindings.findChildViewById(rootView, id);
      if (cbCompany == null) {
        break missingId;
      }

      id = R.id.cb_e_checks;
      CheckBox cbEChecks = ViewBindings.findChildViewById(rootView, id);
      if (cbEChecks == null) {
        break missingId;
      }

      id = R.id.cb_car;
      // A view under cb_car whose class is not CheckBox or a subclass of it makes this assignment
      // throw ClassCastException.
      CheckBox cbCar = ViewBindings.findChildViewById(rootView, id);
      if (cbCar == null) {
        break missingId;
      }

      id = R.id.cb_children;
      CheckBox cbChildren = ViewBindings.findChildViewById(rootView, id);
      if (cbChildren == null) {
        break missingId;
      }

      id = R.id.cb_bank_cards;
      CheckBox cbBankCards = ViewBindings.findChildViewById(rootView, id);
      if (cbBankCards == null) {
        break missingId;
      }

      return new FragmentProfileAdditionalInfoBinding((LinearLayout) rootView, cbCompany, cbEChecks,
          cbCar, cbChildren, cbBankCards);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
