/*
 * Resolves four children of a LinearLayout root by id: two plain Views and two TextViews. bind
 * checks them in the order v_complain, v_producer_offers, v_promotion, v_section, and returns the
 * filled object only when all four are present.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout complaint_block.
 */
public final class ComplaintBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is held only as View, so a view of any class with this id passes the lookup.
   */
  @NonNull
  public final View vComplain;

  @NonNull
  public final TextView vProducerOffers;

  @NonNull
  public final TextView vPromotion;

  @NonNull
  public final View vSection;

  private ComplaintBlockBinding(@NonNull LinearLayout rootView, @NonNull View vComplain,
      @NonNull TextView vProducerOffers, @NonNull TextView vPromotion, @NonNull View vSection) {
    this.rootView = rootView;
    this.vComplain = vComplain;
    this.vProducerOffers = vProducerOffers;
    this.vPromotion = vPromotion;
    this.vSection = vSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComplaintBlockBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.v_complain;
      View vComplain = ViewBindings.findChildViewById(rootView, id);
      if (vComplain == null) {
        break missingId;
      }

      // The two TextViews come between the untyped views in lookup order. If v_complain and
      // v_promotion are both absent, the error names v_complain.
      id = R.id.v_producer_offers;
      TextView vProducerOffers = ViewBindings.findChildViewById(rootView, id);
      if (vProducerOffers == null) {
        break missingId;
      }

      id = R.id.v_promotion;
      TextView vPromotion = ViewBindings.findChildViewById(rootView, id);
      if (vPromotion == null) {
        break missingId;
      }

      id = R.id.v_section;
      View vSection = ViewBindings.findChildViewById(rootView, id);
      if (vSection == null) {
        break missingId;
      }

      return new ComplaintBlockBinding((LinearLayout) rootView, vComplain, vProducerOffers,
          vPromotion, vSection);
    }
    // This is reached only through a break, and the message uses the resource name of the last id
    // tried. For example, if v_section alone is absent, it names v_section.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
