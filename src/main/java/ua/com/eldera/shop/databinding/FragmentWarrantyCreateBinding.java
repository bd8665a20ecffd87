/*
 * Inflates or binds layout fragment_warranty_create and holds thirteen of its views under a
 * LinearLayout root: a RecyclerView, four TextViews, three AdditionalFieldsViews, two
 * RadioButtons, a RadioGroup, a WebView and a MaterialButton. Both inflate overloads end in bind,
 * which looks the ids up in a fixed order and throws at the first one missing. Unlike the other
 * bindings in this package, this one can also create its views from the layout resource.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.AdditionalFieldsView;

/**
 * Holds the views of layout fragment_warranty_create.
 */
public final class FragmentWarrantyCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final AdditionalFieldsView fieldsFirst;

  @NonNull
  public final TextView footerText;

  /**
   * Found separately from optionGroup; bind does not check that either RadioButton sits inside the
   * group.
   */
  @NonNull
  public final RadioButton secondOption;

  @NonNull
  public final AdditionalFieldsView vFieldsOwnerMe;

  @NonNull
  public final RadioButton firstOption;

  @NonNull
  public final AdditionalFieldsView vFieldsOwnerAnother;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView wvDeliveryDescription;

  @NonNull
  public final MaterialButton bCheckout;

  /**
   * Takes the thirteen views in the same order bind finds them, which does not follow any grouping
   * by type.
   */
  private FragmentWarrantyCreateBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list, @NonNull TextView tvMessage, @NonNull TextView descriptionText, @NonNull AdditionalFieldsView fieldsFirst, @NonNull TextView footerText, @NonNull RadioButton secondOption, @NonNull AdditionalFieldsView vFieldsOwnerMe, @NonNull RadioButton firstOption, @NonNull AdditionalFieldsView vFieldsOwnerAnother, @NonNull RadioGroup optionGroup, @NonNull TextView titleText, @NonNull WebView wvDeliveryDescription, @NonNull MaterialButton bCheckout) {
    this.rootView = rootView;
    this.list = list;
    this.tvMessage = tvMessage;
    this.descriptionText = descriptionText;
    this.fieldsFirst = fieldsFirst;
    this.footerText = footerText;
    this.secondOption = secondOption;
    this.vFieldsOwnerMe = vFieldsOwnerMe;
    this.firstOption = firstOption;
    this.vFieldsOwnerAnother = vFieldsOwnerAnother;
    this.optionGroup = optionGroup;
    this.titleText = titleText;
    this.wvDeliveryDescription = wvDeliveryDescription;
    this.bCheckout = bCheckout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarrantyCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The root therefore gets no layout parameters
    // from a container, and adding it to the view tree is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWarrantyCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the layout's own root rather than the parent.
    // The parent, when given, still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.fragment_warranty_create, parent, false);
    // Attaching by hand keeps the inflated view as the one handed to bind. parent must not be null
    // when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the freshly inflated root. A layout missing any required id therefore fails
    // here, even after the root was already attached to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentWarrantyCreateBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // As in the other bind methods, id is set before each search. For example, if fields_first is
    // absent, the fourth step breaks and the nine later ids are never searched.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.fields_first;
      AdditionalFieldsView fieldsFirst = ViewBindings.findChildViewById(rootView, id);
      if (fieldsFirst == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.second_option;
      RadioButton secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.v_fields_owner_me;
      AdditionalFieldsView vFieldsOwnerMe = ViewBindings.findChildViewById(rootView, id);
      if (vFieldsOwnerMe == null) {
        break missingId;
      }

      id = R.id.first_option;
      RadioButton firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.v_fields_owner_another;
      AdditionalFieldsView vFieldsOwnerAnother = ViewBindings.findChildViewById(rootView, id);
      if (vFieldsOwnerAnother == null) {
        break missingId;
      }

      id = R.id.option_group;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.wv_delivery_description;
      WebView wvDeliveryDescription = ViewBindings.findChildViewById(rootView, id);
      if (wvDeliveryDescription == null) {
        break missingId;
      }

      id = R.id.b_checkout;
      MaterialButton bCheckout = ViewBindings.findChildViewById(rootView, id);
      if (bCheckout == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view. The root must be a LinearLayout for
      // the cast to succeed.
      return new FragmentWarrantyCreateBinding((LinearLayout) rootView, list, tvMessage, descriptionText, fieldsFirst, footerText, secondOption, vFieldsOwnerMe, firstOption, vFieldsOwnerAnother, optionGroup, titleText, wvDeliveryDescription, bCheckout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the package:id/entry name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
