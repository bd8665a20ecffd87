/*
 * Binds the views of bonus_info, a layout merged into a parent, so the binding's root is that
 * parent and not a view from the layout. inflate adds the layout's views directly under parent and
 * then calls bind on parent. bind can also be called alone on any view that already holds these
 * descendants. Thirteen lookups must all succeed, in order. The first missing one ends in a
 * NullPointerException naming its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of the merged layout bonus_info (its root is the parent it was merged into).
 */
public final class BonusInfoBinding implements ViewBinding {
  /**
   * This is whatever view bind received, which is the parent in the inflate path. It is kept as
   * plain View, with no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton bHistory;

  @NonNull
  public final TextView tvAcceptRules;

  @NonNull
  public final MaterialButton bActivate;

  @NonNull
  public final TextView tvBonusTotalTitle;

  @NonNull
  public final TextView tvBonusTotal;

  @NonNull
  public final LinearLayout llDetails;

  @NonNull
  public final TextView tvBonusPending;

  @NonNull
  public final LinearLayout llInactive;

  @NonNull
  public final TextView tvInactiveTitle;

  @NonNull
  public final ImageView ivInactiveInfo;

  @NonNull
  public final TextView bonusSpent;

  @NonNull
  public final TextView tvTitlePart1;

  @NonNull
  public final TextView tvTitlePart2;

  private BonusInfoBinding(@NonNull View rootView, @NonNull MaterialButton bHistory,
      @NonNull TextView tvAcceptRules, @NonNull MaterialButton bActivate,
      @NonNull TextView tvBonusTotalTitle, @NonNull TextView tvBonusTotal,
      @NonNull LinearLayout llDetails, @NonNull TextView tvBonusPending,
      @NonNull LinearLayout llInactive, @NonNull TextView tvInactiveTitle,
      @NonNull ImageView ivInactiveInfo, @NonNull TextView bonusSpent,
      @NonNull TextView tvTitlePart1, @NonNull TextView tvTitlePart2) {
    this.rootView = rootView;
    this.bHistory = bHistory;
    this.tvAcceptRules = tvAcceptRules;
    this.bActivate = bActivate;
    this.tvBonusTotalTitle = tvBonusTotalTitle;
    this.tvBonusTotal = tvBonusTotal;
    this.llDetails = llDetails;
    this.tvBonusPending = tvBonusPending;
    this.llInactive = llInactive;
    this.tvInactiveTitle = tvInactiveTitle;
    this.ivInactiveInfo = ivInactiveInfo;
    this.bonusSpent = bonusSpent;
    this.tvTitlePart1 = tvTitlePart1;
    this.tvTitlePart2 = tvTitlePart2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A merged layout has no root of its own, so it has to be inflated into an existing parent. This
   * is why parent is required and the root is not optional here.
   */
  @NonNull
  public static BonusInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here with the message
    // "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent. Its return value is not needed
    // because bind searches parent next.
    inflater.inflate(R.layout.bonus_info, parent);
    // bind searches all of parent, not just the views just added. If parent already held a view
    // with one of these ids, the lookup may return that view instead.
    return bind(parent);
  }

  /**
   * Unlike the other bindings, this one does not cast the root, so any View containing the
   * required descendants is accepted.
   */
  @NonNull
  public static BonusInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups stop at the first absent id, in the order of the fields. Only that id is reported,
    // even if later ones are missing too.
    missingId: {
      id = R.id.b_history;
      MaterialButton bHistory = ViewBindings.findChildViewById(rootView, id);
      if (bHistory == null) {
        break missingId;
      }

      id = R.id.tv_accept_rules;
      TextView tvAcceptRules = ViewBindings.findChildViewById(rootView, id);
      if (tvAcceptRules == null) {
        break missingId;
      }

      id = R.id.b_activate;
      MaterialButton bActivate = ViewBindings.findChildViewById(rootView, id);
      if (bActivate == null) {
        break missingId;
      }

      id = R.id.tv_bonus_total_title;
      TextView tvBonusTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusTotalTitle == null) {
        break missingId;
      }

      id = R.id.tv_bonus_total;
      TextView tvBonusTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusTotal == null) {
        break missingId;
      }

      id = R.id.ll_details;
      LinearLayout llDetails = ViewBindings.findChildViewById(rootView, id);
      if (llDetails == null) {
        break missingId;
      }

      id = R.id.tv_bonus_pending;
      TextView tvBonusPending = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusPending == null) {
        break missingId;
      }

      id = R.id.ll_inactive;
      LinearLayout llInactive = ViewBindings.findChildViewById(rootView, id);
      if (llInactive == null) {
        break missingId;
      }

      id = R.id.tv_inactive_title;
      TextView tvInactiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInactiveTitle == null) {
        break missingId;
      }

      id = R.id.iv_inactive_info;
      ImageView ivInactiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInactiveInfo == null) {
        break missingId;
      }

      id = R.id.bonus_spent;
      TextView bonusSpent = ViewBindings.findChildViewById(rootView, id);
      if (bonusSpent == null) {
        break missingId;
      }

      id = R.id.tv_title_part1;
      TextView tvTitlePart1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePart1 == null) {
        break missingId;
      }

      id = R.id.tv_title_part2;
      TextView tvTitlePart2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePart2 == null) {
        break missingId;
      }

      // rootView is stored as it was received, so getRoot returns the same object that was passed
      // in, such as the parent from inflate.
      return new BonusInfoBinding(rootView, bHistory, tvAcceptRules, bActivate, tvBonusTotalTitle,
          tvBonusTotal, llDetails, tvBonusPending, llInactive, tvInactiveTitle, ivInactiveInfo,
          bonusSpent, tvTitlePart1, tvTitlePart2);
    }
    // The id left over from the failed lookup is turned into its resource name, for example ending
    // in id/tv_title_part2 if only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
