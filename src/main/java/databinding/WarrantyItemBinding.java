/*
 * Wraps a warranty list item whose root is a LinearLayout holding a card, an image and nine
 * TextViews for title, description, reason, warranty card, serial number and equipment. The two
 * inflate overloads build the view tree and hand its root to bind, which looks up ten ids in a
 * fixed order and passes them to the private constructor. A missing id stops bind with a
 * NullPointerException naming it, and a root of another type fails the final cast.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Holds the views of layout warranty_item.
 */
public final class WarrantyItemBinding implements ViewBinding {
  /**
   * The inflated or given root, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvReason;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LoadableImageView ivImage;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvWarrantyCard;

  @NonNull
  public final TextView tvSerialNumber;

  @NonNull
  public final TextView tvWarrantyCardTitle;

  @NonNull
  public final TextView tvFullEquipmentTitle;

  @NonNull
  public final TextView tvFullEquipment;

  /**
   * Called only from bind after all ten lookups succeed; most parameters are TextViews, so the
   * positional order must match the call in bind.
   */
  private WarrantyItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvReason, @NonNull TextView tvTitle, @NonNull LoadableImageView ivImage, @NonNull TextView tvDescription, @NonNull TextView tvReason, @NonNull TextView tvWarrantyCard, @NonNull TextView tvSerialNumber, @NonNull TextView tvWarrantyCardTitle, @NonNull TextView tvFullEquipmentTitle, @NonNull TextView tvFullEquipment) {
    this.rootView = rootView;
    this.cvReason = cvReason;
    this.tvTitle = tvTitle;
    this.ivImage = ivImage;
    this.tvDescription = tvDescription;
    this.tvReason = tvReason;
    this.tvWarrantyCard = tvWarrantyCard;
    this.tvSerialNumber = tvSerialNumber;
    this.tvWarrantyCardTitle = tvWarrantyCardTitle;
    this.tvFullEquipmentTitle = tvFullEquipmentTitle;
    this.tvFullEquipment = tvFullEquipment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static WarrantyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Whenever parent is non-null, it is used for the root's layout params, whether or not the view
   * is attached.
   */
  @NonNull
  public static WarrantyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so attachment happens only in the
    // step below and the returned view is always the layout's own root.
    View root = inflater.inflate(R.layout.warranty_item, parent, false);
    // When attachToParent is true, the root is added as the last child of parent before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the layout's own root, not parent, so the cast in bind applies to the inflated
    // LinearLayout.
    return bind(root);
  }

  /**
   * Each of the ten lookups is assigned to its field's declared type, so a view of another class
   * at one of these ids fails with ClassCastException.
   */
  @NonNull
  public static WarrantyItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from this labeled block skips the return and reaches the throw, with id holding the
    // last lookup tried.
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

      // Uses the project's LoadableImageView, so the view at iv_image must be of that class.
      id = R.id.iv_image;
      LoadableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_warranty_card;
      TextView tvWarrantyCard = ViewBindings.findChildViewById(rootView, id);
      if (tvWarrantyCard == null) {
        break missingId;
      }

      id = R.id.tv_serial_number;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      id = R.id.tv_warranty_card_title;
      TextView tvWarrantyCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWarrantyCardTitle == null) {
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

      // Reached only when every lookup returned non-null; the root must be a LinearLayout for this
      // cast.
      return new WarrantyItemBinding((LinearLayout) rootView, cvReason, tvTitle, ivImage, tvDescription, tvReason, tvWarrantyCard, tvSerialNumber, tvWarrantyCardTitle, tvFullEquipmentTitle, tvFullEquipment);
    }
    // Example: a layout missing only tv_serial_number passes six lookups, fails on the seventh,
    // and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
