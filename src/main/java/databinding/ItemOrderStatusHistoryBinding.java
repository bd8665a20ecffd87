/*
 * Binds nine child views of an order status history row to typed fields: a nested RecyclerView, a
 * header with an arrow icon, a bonus charge block, and status and date texts. bind is the single
 * way to build it. It resolves each id in a set order and either returns a complete binding or
 * throws naming the first id it could not find. getRoot returns the view handed to bind.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_order_status_history.
 */
public final class ItemOrderStatusHistoryBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; a root of any other class makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final LinearLayout llHistoryHeader;

  @NonNull
  public final ImageView ivHistoryArrow;

  @NonNull
  public final LinearLayout llBonusCharge;

  /**
   * Declared as plain View, so any widget with this id satisfies bind. The other fields need the
   * found view to be of their declared class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final View vBonusChargeDivider;

  @NonNull
  public final TextView tvBonusCharge;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final TextView tvHistoryDate;

  /**
   * Private, so the only instances are those bind creates after every lookup succeeded, which is
   * why each field can be marked non-null.
   */
  private ItemOrderStatusHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvHistory, @NonNull LinearLayout llHistoryHeader,
      @NonNull ImageView ivHistoryArrow, @NonNull LinearLayout llBonusCharge,
      @NonNull View vBonusChargeDivider, @NonNull TextView tvBonusCharge,
      @NonNull TextView tvStatus, @NonNull LinearLayout llHistory,
      @NonNull TextView tvHistoryDate) {
    this.rootView = rootView;
    this.rvHistory = rvHistory;
    this.llHistoryHeader = llHistoryHeader;
    this.ivHistoryArrow = ivHistoryArrow;
    this.llBonusCharge = llBonusCharge;
    this.vBonusChargeDivider = vBonusChargeDivider;
    this.tvBonusCharge = tvBonusCharge;
    this.tvStatus = tvStatus;
    this.llHistory = llHistory;
    this.tvHistoryDate = tvHistoryDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderStatusHistoryBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each null result breaks out of this block to the throw, skipping the return; id keeps the id
    // of the lookup that failed.
    missingId: {
      // Order matters only for the error: with rv_history and tv_status both absent, the exception
      // names rv_history because checking stops at the first miss.
      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.ll_history_header;
      LinearLayout llHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryHeader == null) {
        break missingId;
      }

      id = R.id.iv_history_arrow;
      ImageView ivHistoryArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryArrow == null) {
        break missingId;
      }

      id = R.id.ll_bonus_charge;
      LinearLayout llBonusCharge = ViewBindings.findChildViewById(rootView, id);
      if (llBonusCharge == null) {
        break missingId;
      }

      id = R.id.v_bonus_charge_divider;
      View vBonusChargeDivider = ViewBindings.findChildViewById(rootView, id);
      if (vBonusChargeDivider == null) {
        break missingId;
      }

      id = R.id.tv_bonus_charge;
      TextView tvBonusCharge = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusCharge == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.ll_history;
      LinearLayout llHistory = ViewBindings.findChildViewById(rootView, id);
      if (llHistory == null) {
        break missingId;
      }

      id = R.id.tv_history_date;
      TextView tvHistoryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryDate == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views; the root itself must be a LinearLayout
      // for this cast.
      return new ItemOrderStatusHistoryBinding((LinearLayout) rootView, rvHistory, llHistoryHeader,
          ivHistoryArrow, llBonusCharge, vBonusChargeDivider, tvBonusCharge, tvStatus, llHistory,
          tvHistoryDate);
    }
    // getResourceName gives a readable name such as package:id/tv_history_date in place of the
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
