/*
 * Binds an inflated bonus_item tree with a LinearLayout root. bind finds a button, two text views
 * and two LinearLayouts in a fixed order, then casts the root and keeps them all. If any of the
 * five is absent, binding stops with a NullPointerException naming the first missing id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout bonus_item.
 */
public final class BonusItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bActivate;

  @NonNull
  public final TextView tvGoldBonuses;

  @NonNull
  public final TextView tvBonuses;

  @NonNull
  public final LinearLayout llBonusGold;

  @NonNull
  public final LinearLayout llBonus;

  private BonusItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bActivate,
      @NonNull TextView tvGoldBonuses, @NonNull TextView tvBonuses,
      @NonNull LinearLayout llBonusGold, @NonNull LinearLayout llBonus) {
    this.rootView = rootView;
    this.bActivate = bActivate;
    this.tvGoldBonuses = tvGoldBonuses;
    this.tvBonuses = tvBonuses;
    this.llBonusGold = llBonusGold;
    this.llBonus = llBonus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BonusItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Every lookup writes id before searching. Because of this, the break always leaves the id of
    // the lookup that returned null.
    missingId: {
      // The same id b_activate is bound in BonusInfoBinding as well. Each bind searches only below
      // its own root, so the two bindings do not clash.
      id = R.id.b_activate;
      MaterialButton bActivate = ViewBindings.findChildViewById(rootView, id);
      if (bActivate == null) {
        break missingId;
      }

      id = R.id.tv_gold_bonuses;
      TextView tvGoldBonuses = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldBonuses == null) {
        break missingId;
      }

      id = R.id.tv_bonuses;
      TextView tvBonuses = ViewBindings.findChildViewById(rootView, id);
      if (tvBonuses == null) {
        break missingId;
      }

      id = R.id.ll_bonus_gold;
      LinearLayout llBonusGold = ViewBindings.findChildViewById(rootView, id);
      if (llBonusGold == null) {
        break missingId;
      }

      id = R.id.ll_bonus;
      LinearLayout llBonus = ViewBindings.findChildViewById(rootView, id);
      if (llBonus == null) {
        break missingId;
      }

      // The cast comes last, so a root of the wrong type throws ClassCastException only when every
      // child was found.
      return new BonusItemBinding((LinearLayout) rootView, bActivate, tvGoldBonuses, tvBonuses,
          llBonusGold, llBonus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
