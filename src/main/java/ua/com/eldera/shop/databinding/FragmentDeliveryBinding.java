/*
 * Gives typed access to the delivery screen: a select button, a locality chooser, a payment group,
 * a scroll view, a radio group for delivery, two title texts and a view for additional fields.
 * Instances come from bind, called directly on an existing root or from the inflate methods after
 * they create fragment_delivery. bind looks the eight views up in field order and throws at the
 * first one absent, so a returned binding holds all of them.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AdditionalFieldsView;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;

/**
 * Holds the views of layout fragment_delivery.
 */
public final class FragmentDeliveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bSelect;

  @NonNull
  public final ChooseLocalityView vChooseCity;

  /**
   * A plain LinearLayout, not a RadioGroup like deliveryGroup, so it does not by itself keep only
   * one child checked.
   */
  @NonNull
  public final LinearLayout paymentGroup;

  /**
   * The scroll view is one of the searched descendants, so the root is the LinearLayout and not
   * this NestedScrollView.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RadioGroup deliveryGroup;

  @NonNull
  public final TextView tvServicesTitle;

  @NonNull
  public final TextView tvAdditionalFieldsTitle;

  @NonNull
  public final AdditionalFieldsView additionalFields;

  private FragmentDeliveryBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bSelect, @NonNull ChooseLocalityView vChooseCity, @NonNull LinearLayout paymentGroup, @NonNull NestedScrollView scrollView, @NonNull RadioGroup deliveryGroup, @NonNull TextView tvServicesTitle, @NonNull TextView tvAdditionalFieldsTitle, @NonNull AdditionalFieldsView additionalFields) {
    this.rootView = rootView;
    this.bSelect = bSelect;
    this.vChooseCity = vChooseCity;
    this.paymentGroup = paymentGroup;
    this.scrollView = scrollView;
    this.deliveryGroup = deliveryGroup;
    this.tvServicesTitle = tvServicesTitle;
    this.tvAdditionalFieldsTitle = tvAdditionalFieldsTitle;
    this.additionalFields = additionalFields;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false stops the inflater from attaching. The next lines attach by hand, so root is
    // always the layout's own root rather than the parent, which lets bind cast it to
    // LinearLayout.
    View root = inflater.inflate(R.layout.fragment_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The first null result breaks out with id set to that view; for example, a layout lacking
    // both tv_services_title and additional_fields is reported as missing tv_services_title.
    missingId: {
      id = R.id.b_select;
      MaterialButton bSelect = ViewBindings.findChildViewById(rootView, id);
      if (bSelect == null) {
        break missingId;
      }

      id = R.id.v_choose_city;
      ChooseLocalityView vChooseCity = ViewBindings.findChildViewById(rootView, id);
      if (vChooseCity == null) {
        break missingId;
      }

      id = R.id.payment_group;
      LinearLayout paymentGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentGroup == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.delivery_group;
      RadioGroup deliveryGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryGroup == null) {
        break missingId;
      }

      id = R.id.tv_services_title;
      TextView tvServicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvServicesTitle == null) {
        break missingId;
      }

      id = R.id.tv_additional_fields_title;
      TextView tvAdditionalFieldsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalFieldsTitle == null) {
        break missingId;
      }

      id = R.id.additional_fields;
      AdditionalFieldsView additionalFields = ViewBindings.findChildViewById(rootView, id);
      if (additionalFields == null) {
        break missingId;
      }

      return new FragmentDeliveryBinding((LinearLayout) rootView, bSelect, vChooseCity, paymentGroup, scrollView, deliveryGroup, tvServicesTitle, tvAdditionalFieldsTitle, additionalFields);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
