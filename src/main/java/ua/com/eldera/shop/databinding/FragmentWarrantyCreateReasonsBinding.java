/*
 * Collects the child views of an inflated form layout, whose root has to be a LinearLayout, into
 * one object with a typed field per view, so a screen can reach its radio groups, text inputs and
 * save button without repeated lookups. The static bind method is the only way in. It looks up
 * every child by resource id in a fixed order. At the first one it cannot find, it stops and
 * throws with that id's name; otherwise it hands all views to the private constructor. None of the
 * field references change after that, and getRoot returns the same view that was passed to bind.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_warranty_create_reasons.
 */
public final class FragmentWarrantyCreateReasonsBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot; it is the same object as the View passed to
   * bind, narrowed to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Child views are public final fields that callers read directly; each one is non-null, because
   * bind throws before construction if any lookup fails.
   */
  @NonNull
  public final RadioGroup rgReasons;

  @NonNull
  public final TextView tvReasonsTitle;

  @NonNull
  public final RadioGroup rgSubReasons;

  @NonNull
  public final TextView tvSubReasonsTitle;

  /**
   * The TextInputLayout wrappers and the TextInputEditText fields are bound separately, so a
   * caller reaches the wrapper through a til field and the edit text through the matching et
   * field.
   */
  @NonNull
  public final TextInputLayout tilSubReasonComment;

  @NonNull
  public final RadioGroup rgDecisions;

  @NonNull
  public final TextInputLayout tilSubDecisionComment;

  @NonNull
  public final TextInputLayout tilSubDecisionCardNumber;

  @NonNull
  public final TextInputLayout tilSubDecisionCardHolder;

  @NonNull
  public final TextInputEditText etSubDecisionComment;

  @NonNull
  public final TextInputEditText etSubDecisionCardNumber;

  @NonNull
  public final TextInputEditText etSubDecisionCardHolder;

  @NonNull
  public final TextView tvDecisionsTitle;

  @NonNull
  public final LinearLayout llWarrantyCard;

  @NonNull
  public final LinearLayout llFullEquipment;

  /**
   * The yes and no buttons for warranty card and full equipment are bound one by one, while the
   * choices in rgReasons, rgSubReasons and rgDecisions are reachable here only through their
   * groups.
   */
  @NonNull
  public final RadioButton rbWarrantyCardYes;

  @NonNull
  public final RadioButton rbWarrantyCardNo;

  @NonNull
  public final RadioButton rbFullEquipmentYes;

  @NonNull
  public final RadioButton rbFullEquipmentNo;

  @NonNull
  public final TextInputLayout tilFullEquipmentComment;

  @NonNull
  public final TextInputEditText etFullEquipmentComment;

  @NonNull
  public final TextInputEditText etSubReasonComment;

  @NonNull
  public final TextView tvWarrantyCardTitle;

  @NonNull
  public final TextView tvFullEquipmentTitle;

  @NonNull
  public final MaterialButton bSave;

  private FragmentWarrantyCreateReasonsBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup rgReasons, @NonNull TextView tvReasonsTitle,
      @NonNull RadioGroup rgSubReasons, @NonNull TextView tvSubReasonsTitle,
      @NonNull TextInputLayout tilSubReasonComment, @NonNull RadioGroup rgDecisions,
      @NonNull TextInputLayout tilSubDecisionComment,
      @NonNull TextInputLayout tilSubDecisionCardNumber,
      @NonNull TextInputLayout tilSubDecisionCardHolder,
      @NonNull TextInputEditText etSubDecisionComment,
      @NonNull TextInputEditText etSubDecisionCardNumber,
      @NonNull TextInputEditText etSubDecisionCardHolder, @NonNull TextView tvDecisionsTitle,
      @NonNull LinearLayout llWarrantyCard, @NonNull LinearLayout llFullEquipment,
      @NonNull RadioButton rbWarrantyCardYes, @NonNull RadioButton rbWarrantyCardNo,
      @NonNull RadioButton rbFullEquipmentYes, @NonNull RadioButton rbFullEquipmentNo,
      @NonNull TextInputLayout tilFullEquipmentComment,
      @NonNull TextInputEditText etFullEquipmentComment,
      @NonNull TextInputEditText etSubReasonComment, @NonNull TextView tvWarrantyCardTitle,
      @NonNull TextView tvFullEquipmentTitle, @NonNull MaterialButton bSave) {
    // Several parameters share a type, such as the TextView titles and the TextInputLayout
    // wrappers, so swapping two arguments in the call in bind still compiles but wires a field to
    // the wrong view; that call must keep this parameter order.
    this.rootView = rootView;
    this.rgReasons = rgReasons;
    this.tvReasonsTitle = tvReasonsTitle;
    this.rgSubReasons = rgSubReasons;
    this.tvSubReasonsTitle = tvSubReasonsTitle;
    this.tilSubReasonComment = tilSubReasonComment;
    this.rgDecisions = rgDecisions;
    this.tilSubDecisionComment = tilSubDecisionComment;
    this.tilSubDecisionCardNumber = tilSubDecisionCardNumber;
    this.tilSubDecisionCardHolder = tilSubDecisionCardHolder;
    this.etSubDecisionComment = etSubDecisionComment;
    this.etSubDecisionCardNumber = etSubDecisionCardNumber;
    this.etSubDecisionCardHolder = etSubDecisionCardHolder;
    this.tvDecisionsTitle = tvDecisionsTitle;
    this.llWarrantyCard = llWarrantyCard;
    this.llFullEquipment = llFullEquipment;
    this.rbWarrantyCardYes = rbWarrantyCardYes;
    this.rbWarrantyCardNo = rbWarrantyCardNo;
    this.rbFullEquipmentYes = rbFullEquipmentYes;
    this.rbFullEquipmentNo = rbFullEquipmentNo;
    this.tilFullEquipmentComment = tilFullEquipmentComment;
    this.etFullEquipmentComment = etFullEquipmentComment;
    this.etSubReasonComment = etSubReasonComment;
    this.tvWarrantyCardTitle = tvWarrantyCardTitle;
    this.tvFullEquipmentTitle = tvFullEquipmentTitle;
    this.bSave = bSave;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower return type LinearLayout, which Java allows as
   * a covariant return, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the inflated root of this form: it has to be a LinearLayout and contain every
   * child id looked up below, or the method throws instead of returning.
   */
  @NonNull
  public static FragmentWarrantyCreateReasonsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return, so control reaches
    // the throw with id still holding the id that was not found; the label and the later String
    // share the name missingId, which Java allows because labels have their own namespace.
    missingId: {
      id = R.id.rg_reasons;
      // findChildViewById is generic in its return type, so the result is cast to RadioGroup at
      // this assignment; a view with this id but another class throws ClassCastException here
      // rather than yielding null.
      RadioGroup rgReasons = ViewBindings.findChildViewById(rootView, id);
      if (rgReasons == null) {
        break missingId;
      }

      id = R.id.tv_reasons_title;
      TextView tvReasonsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReasonsTitle == null) {
        break missingId;
      }

      id = R.id.rg_sub_reasons;
      RadioGroup rgSubReasons = ViewBindings.findChildViewById(rootView, id);
      if (rgSubReasons == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first miss: if tv_sub_reasons_title were
      // absent, the three lookups before it would succeed, id would be left as
      // R.id.tv_sub_reasons_title and nothing after it would be searched, so a layout lacking
      // several views reports only the first in this order.
      id = R.id.tv_sub_reasons_title;
      TextView tvSubReasonsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubReasonsTitle == null) {
        break missingId;
      }

      id = R.id.til_sub_reason_comment;
      TextInputLayout tilSubReasonComment = ViewBindings.findChildViewById(rootView, id);
      if (tilSubReasonComment == null) {
        break missingId;
      }

      id = R.id.rg_decisions;
      RadioGroup rgDecisions = ViewBindings.findChildViewById(rootView, id);
      if (rgDecisions == null) {
        break missingId;
      }

      id = R.id.til_sub_decision_comment;
      TextInputLayout tilSubDecisionComment = ViewBindings.findChildViewById(rootView, id);
      if (tilSubDecisionComment == null) {
        break missingId;
      }

      id = R.id.til_sub_decision_card_number;
      TextInputLayout tilSubDecisionCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tilSubDecisionCardNumber == null) {
        break missingId;
      }

      id = R.id.til_sub_decision_card_holder;
      TextInputLayout tilSubDecisionCardHolder = ViewBindings.findChildViewById(rootView, id);
      if (tilSubDecisionCardHolder == null) {
        break missingId;
      }

      id = R.id.et_sub_decision_comment;
      TextInputEditText etSubDecisionComment = ViewBindings.findChildViewById(rootView, id);
      if (etSubDecisionComment == null) {
        break missingId;
      }

      id = R.id.et_sub_decision_card_number;
      TextInputEditText etSubDecisionCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etSubDecisionCardNumber == null) {
        break missingId;
      }

      id = R.id.et_sub_decision_card_holder;
      TextInputEditText etSubDecisionCardHolder = ViewBindings.findChildViewById(rootView, id);
      if (etSubDecisionCardHolder == null) {
        break missingId;
      }

      id = R.id.tv_decisions_title;
      TextView tvDecisionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDecisionsTitle == null) {
        break missingId;
      }

      id = R.id.ll_warranty_card;
      LinearLayout llWarrantyCard = ViewBindings.findChildViewById(rootView, id);
      if (llWarrantyCard == null) {
        break missingId;
      }

      id = R.id.ll_full_equipment;
      LinearLayout llFullEquipment = ViewBindings.findChildViewById(rootView, id);
      if (llFullEquipment == null) {
        break missingId;
      }

      id = R.id.rb_warranty_card_yes;
      RadioButton rbWarrantyCardYes = ViewBindings.findChildViewById(rootView, id);
      if (rbWarrantyCardYes == null) {
        break missingId;
      }

      id = R.id.rb_warranty_card_no;
      RadioButton rbWarrantyCardNo = ViewBindings.findChildViewById(rootView, id);
      if (rbWarrantyCardNo == null) {
        break missingId;
      }

      id = R.id.rb_full_equipment_yes;
      RadioButton rbFullEquipmentYes = ViewBindings.findChildViewById(rootView, id);
      if (rbFullEquipmentYes == null) {
        break missingId;
      }

      id = R.id.rb_full_equipment_no;
      RadioButton rbFullEquipmentNo = ViewBindings.findChildViewById(rootView, id);
      if (rbFullEquipmentNo == null) {
        break missingId;
      }

      id = R.id.til_full_equipment_comment;
      TextInputLayout tilFullEquipmentComment = ViewBindings.findChildViewById(rootView, id);
      if (tilFullEquipmentComment == null) {
        break missingId;
      }

      id = R.id.et_full_equipment_comment;
      TextInputEditText etFullEquipmentComment = ViewBindings.findChildViewById(rootView, id);
      if (etFullEquipmentComment == null) {
        break missingId;
      }

      id = R.id.et_sub_reason_comment;
      TextInputEditText etSubReasonComment = ViewBindings.findChildViewById(rootView, id);
      if (etSubReasonComment == null) {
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

      id = R.id.b_save;
      MaterialButton bSave = ViewBindings.findChildViewById(rootView, id);
      if (bSave == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the cast of rootView throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentWarrantyCreateReasonsBinding((LinearLayout) rootView, rgReasons,
          tvReasonsTitle, rgSubReasons, tvSubReasonsTitle, tilSubReasonComment, rgDecisions,
          tilSubDecisionComment, tilSubDecisionCardNumber, tilSubDecisionCardHolder,
          etSubDecisionComment, etSubDecisionCardNumber, etSubDecisionCardHolder, tvDecisionsTitle,
          llWarrantyCard, llFullEquipment, rbWarrantyCardYes, rbWarrantyCardNo, rbFullEquipmentYes,
          rbFullEquipmentNo, tilFullEquipmentComment, etFullEquipmentComment, etSubReasonComment,
          tvWarrantyCardTitle, tvFullEquipmentTitle, bSave);
    }
    // Resources.getResourceName turns the id into a name of the form package:type/entry, for
    // example ending in id/tv_sub_reasons_title, and throws Resources.NotFoundException if the id
    // is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, rather than
    // a null field being handed to callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
