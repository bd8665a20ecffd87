/*
 * Holds a ConstraintLayout, a TextView and a nested ContactUsIncludeBinding for an included
 * sub-layout, all under one LinearLayout root. bind finds each child by id. For the include, it
 * passes the found view to ContactUsIncludeBinding.bind, so this class keeps a binding for that
 * part rather than a raw view.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout contact_us.
 */
public final class ContactUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clOfferId;

  @NonNull
  public final ContactUsIncludeBinding contactUsInclude;

  @NonNull
  public final TextView tvOfferId;

  private ContactUsBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clOfferId,
      @NonNull ContactUsIncludeBinding contactUsInclude, @NonNull TextView tvOfferId) {
    this.rootView = rootView;
    this.clOfferId = clOfferId;
    this.contactUsInclude = contactUsInclude;
    this.tvOfferId = tvOfferId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactUsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cl_offer_id;
      ConstraintLayout clOfferId = ViewBindings.findChildViewById(rootView, id);
      if (clOfferId == null) {
        break missingId;
      }

      id = R.id.contact_us_include;
      // The include is found as a plain View because only its binding is kept. The nested bind
      // requires this view to be a LinearLayout that holds btn_contact_us.
      View contactUsInclude = ViewBindings.findChildViewById(rootView, id);
      if (contactUsInclude == null) {
        break missingId;
      }
      // If the button inside is absent, the nested bind throws its own error naming
      // btn_contact_us, and tv_offer_id is never checked.
      ContactUsIncludeBinding binding_contactUsInclude = ContactUsIncludeBinding.bind(contactUsInclude);

      id = R.id.tv_offer_id;
      TextView tvOfferId = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferId == null) {
        break missingId;
      }

      return new ContactUsBinding((LinearLayout) rootView, clOfferId, binding_contactUsInclude,
          tvOfferId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
