/*
 * Binds a LinearLayout root to fourteen children found by id: two MaterialButtons, four
 * LinearLayouts, a MaterialCardView, a RecyclerView, four TextViews and two ImageViews. bind
 * resolves them one after another in a single labeled block and constructs the object only if
 * every one is present. The first absent id leaves the block early and is named in the thrown
 * NullPointerException. Callers then use the public final fields directly, and getRoot returns the
 * LinearLayout that was searched.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout credit_block.
 */
public final class CreditBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both b_buy_in_credit and ll_buy_in_credit are bound: one is this button, the other a
   * LinearLayout. They are kept as separate objects under different ids.
   */
  @NonNull
  public final MaterialButton bBuyInCredit;

  @NonNull
  public final LinearLayout llSellerInfo;

  @NonNull
  public final MaterialCardView cvSellerFulfillment;

  @NonNull
  public final MaterialButton bSellerAsk;

  /**
   * Only the RecyclerView itself is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvFeaturesLabels;

  @NonNull
  public final LinearLayout llBuyInCredit;

  @NonNull
  public final TextView tvCreditPayment;

  @NonNull
  public final LinearLayout llSeller;

  @NonNull
  public final TextView tvSellerName;

  @NonNull
  public final ImageView ivSellerArrow;

  @NonNull
  public final LinearLayout llSellerRating;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvRatingCount;

  @NonNull
  public final ImageView ivLogo;

  /**
   * The fifteen parameters follow lookup order after the root. The constructor is private, so bind
   * is its only caller.
   */
  private CreditBlockBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bBuyInCredit,
      @NonNull LinearLayout llSellerInfo, @NonNull MaterialCardView cvSellerFulfillment,
      @NonNull MaterialButton bSellerAsk, @NonNull RecyclerView rvFeaturesLabels,
      @NonNull LinearLayout llBuyInCredit, @NonNull TextView tvCreditPayment,
      @NonNull LinearLayout llSeller, @NonNull TextView tvSellerName,
      @NonNull ImageView ivSellerArrow, @NonNull LinearLayout llSellerRating,
      @NonNull TextView tvRating, @NonNull TextView tvRatingCount, @NonNull ImageView ivLogo) {
    this.rootView = rootView;
    this.bBuyInCredit = bBuyInCredit;
    this.llSellerInfo = llSellerInfo;
    this.cvSellerFulfillment = cvSellerFulfillment;
    this.bSellerAsk = bSellerAsk;
    this.rvFeaturesLabels = rvFeaturesLabels;
    this.llBuyInCredit = llBuyInCredit;
    this.tvCreditPayment = tvCreditPayment;
    this.llSeller = llSeller;
    this.tvSellerName = tvSellerName;
    this.ivSellerArrow = ivSellerArrow;
    this.llSellerRating = llSellerRating;
    this.tvRating = tvRating;
    this.tvRatingCount = tvRatingCount;
    this.ivLogo = ivLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditBlockBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // Lookups follow field order. When several ids are absent, the error names whichever comes
      // first here; for example, if ll_seller and iv_logo are both absent, it reports ll_seller.
      id = R.id.b_buy_in_credit;
      MaterialButton bBuyInCredit = ViewBindings.findChildViewById(rootView, id);
      if (bBuyInCredit == null) {
        break missingId;
      }

      id = R.id.ll_seller_info;
      LinearLayout llSellerInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSellerInfo == null) {
        break missingId;
      }

      id = R.id.cv_seller_fulfillment;
      MaterialCardView cvSellerFulfillment = ViewBindings.findChildViewById(rootView, id);
      if (cvSellerFulfillment == null) {
        break missingId;
      }

      id = R.id.b_seller_ask;
      MaterialButton bSellerAsk = ViewBindings.findChildViewById(rootView, id);
      if (bSellerAsk == null) {
        break missingId;
      }

      id = R.id.rv_features_labels;
      RecyclerView rvFeaturesLabels = ViewBindings.findChildViewById(rootView, id);
      if (rvFeaturesLabels == null) {
        break missingId;
      }

      id = R.id.ll_buy_in_credit;
      LinearLayout llBuyInCredit = ViewBindings.findChildViewById(rootView, id);
      if (llBuyInCredit == null) {
        break missingId;
      }

      id = R.id.tv_credit_payment;
      TextView tvCreditPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditPayment == null) {
        break missingId;
      }

      id = R.id.ll_seller;
      LinearLayout llSeller = ViewBindings.findChildViewById(rootView, id);
      if (llSeller == null) {
        break missingId;
      }

      id = R.id.tv_seller_name;
      TextView tvSellerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerName == null) {
        break missingId;
      }

      id = R.id.iv_seller_arrow;
      ImageView ivSellerArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSellerArrow == null) {
        break missingId;
      }

      // ll_seller_rating is found under the root in its own right. tv_rating and tv_rating_count
      // are also looked up from the root, not from inside it, so they bind wherever they sit in
      // the tree.
      id = R.id.ll_seller_rating;
      LinearLayout llSellerRating = ViewBindings.findChildViewById(rootView, id);
      if (llSellerRating == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tv_rating_count;
      TextView tvRatingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingCount == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // The cast happens last: a root that is not a LinearLayout passes all fourteen lookups and
      // then fails here with ClassCastException.
      return new CreditBlockBinding((LinearLayout) rootView, bBuyInCredit, llSellerInfo,
          cvSellerFulfillment, bSellerAsk, rvFeaturesLabels, llBuyInCredit, tvCreditPayment,
          llSeller, tvSellerName, ivSellerArrow, llSellerRating, tvRating, tvRatingCount, ivLogo);
    }
    // id keeps the value assigned just before the failing lookup, so getResourceName turns it into
    // the name of that one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
