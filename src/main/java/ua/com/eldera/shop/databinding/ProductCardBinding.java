/*
 * Wraps a product_card view, a MaterialCardView root that holds an inner card, an image and nine
 * text views. The text views show a title, serial number, reason, description, and titled
 * warranty-card and full-equipment values. inflate creates the view from the layout resource,
 * optionally adds it to a parent, and then calls bind. bind resolves all ten children by id, one
 * after another. It throws on the first one that is absent, so a returned binding always has every
 * field set.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Holds the views of layout product_card that the warranty reasons' product card shows.
 */
public final class ProductCardBinding implements ViewBinding {
  /**
   * The card root itself, returned by getRoot. bind requires the inflated root to be a
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A card found by the id cv_reason beneath the root. It is a separate view from rootView, even
   * though both are MaterialCardView.
   */
  @NonNull
  public final MaterialCardView cvReason;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView tvSerialNumber;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvWarrantyCardTitle;

  @NonNull
  public final TextView tvWarrantyCard;

  @NonNull
  public final TextView tvFullEquipmentTitle;

  @NonNull
  public final TextView tvFullEquipment;

  private ProductCardBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cvReason, @NonNull TextView tvTitle, @NonNull LoadableImageView image, @NonNull TextView tvSerialNumber, @NonNull TextView tvReason, @NonNull TextView tvDescription, @NonNull TextView tvWarrantyCardTitle, @NonNull TextView tvWarrantyCard, @NonNull TextView tvFullEquipmentTitle, @NonNull TextView tvFullEquipment) {
    this.rootView = rootView;
    this.cvReason = cvReason;
    this.tvTitle = tvTitle;
    this.image = image;
    this.tvSerialNumber = tvSerialNumber;
    this.tvReason = tvReason;
    this.tvDescription = tvDescription;
    this.tvWarrantyCardTitle = tvWarrantyCardTitle;
    this.tvWarrantyCard = tvWarrantyCard;
    this.tvFullEquipmentTitle = tvFullEquipmentTitle;
    this.tvFullEquipment = tvFullEquipment;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout params are not generated from
   * any parent.
   */
  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater for layout params while attachToRoot stays false. The root is
   * added to parent only if attachToParent is true, and that requires parent to be non-null.
   */
  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up cv_reason, tv_title, image, tv_serial_number, tv_reason, tv_description,
   * tv_warranty_card_title, tv_warranty_card, tv_full_equipment_title and tv_full_equipment in
   * that order. For example, if everything up to tv_warranty_card exists but
   * tv_full_equipment_title does not, id holds R.id.tv_full_equipment_title at the break, and
   * tv_full_equipment is not checked.
   */
  @NonNull
  public static ProductCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.cv_reason;
      MaterialCardView cvReason = ViewBindings.findChildViewById(rootView, id);
      if (cvReason == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_serial_number;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_warranty_card_title;
      TextView tvWarrantyCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWarrantyCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_warranty_card;
      TextView tvWarrantyCard = ViewBindings.findChildViewById(rootView, id);
      if (tvWarrantyCard == null) {
        break missingId;
      }

      id = R.id.tv_full_equipment_title;
      TextView tvFullEquipmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFullEquipmentTitle == null) {
        break missingId;
      }

      id = R.id.tv_full_equipment;
      TextView tvFullEquipment = ViewBindings.findChildViewById(rootView, id);
      if (tvFullEquipment == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned views. The root is cast to MaterialCardView
      // here.
      return new ProductCardBinding((MaterialCardView) rootView, cvReason, tvTitle, image, tvSerialNumber, tvReason, tvDescription, tvWarrantyCardTitle, tvWarrantyCard, tvFullEquipmentTitle, tvFullEquipment);
    }
    // The name comes from the id of the lookup that returned null, which is the first missing
    // child in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
