/*
 * Looks up the views of the goods fragment's inflated layout by resource id, stores them in the
 * fragment's fields, and routes clicks on nine of those views to the fragment's handler methods.
 * The constructor has to run with the layout's root view before the fragment reads any of these
 * fields. unbind later clears the fields and detaches the listeners, and it may run only once per
 * binding. Butter Knife's Utils helpers throw when a required id is absent or its view has the
 * wrong type, and the quoted text ends up in that error so it names the field or method involved.
 */
package ua.com.eldera.shop.ui.fragment.goods.tabs;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.ArrowButton;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.ui.widget.PhoneButton;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.ui.widget.BigBannersViewPager;

/**
 * T is bounded by GoodsTabAllFragment, so the same binding also fills a subclass of that fragment.
 */
public class GoodsTabAllFragment_ViewBinding<T extends GoodsTabAllFragment> implements Unbinder {
  /**
   * The fragment being filled. unbind sets it to null, and a later unbind treats that as already
   * cleared.
   */
  protected T target;

  /**
   * Each of these fields keeps one view that received a click listener, so unbind can detach it
   * even after the fragment's own field is nulled. Two of them, share and category navigation,
   * have no matching fragment field and are reachable only here.
   */
  private View view2131755373;

  private View view2131755387;

  private View view2131755388;

  private View view2131755389;

  private View view2131755390;

  private View view2131755395;

  private View view2131755398;

  private View view2131755377;

  private View view2131755391;

  /**
   * source is the root whose descendants are searched. target is final so the anonymous listeners
   * below can call its handlers.
   */
  @UiThread
  public GoodsTabAllFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.vScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'vScrollView'", NestedScrollView.class);
    target.vPhotoTag = Utils.findRequiredViewAsType(source, R.id.iv_photo_tag, "field 'vPhotoTag'", ImageView.class);
    target.vPhotoViewPager = Utils.findRequiredViewAsType(source, R.id.vp_photo, "field 'vPhotoViewPager'", ViewPager.class);
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'circlePageIndicator'", CircleIndicator.class);
    // Reused for every clickable view: it is found once, cast to the fragment field's type where
    // there is one, kept in a private field, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'vVideo' and method 'onVideoClick'");
    target.vVideo = Utils.castView(view, R.id.iv_video, "field 'vVideo'", ImageView.class);
    view2131755373 = view;
    // Butter Knife's debouncing listener ignores a click that arrives before the previous click's
    // handling has been released, so fast double taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick();
      }
    });
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'vId'", TextView.class);
    target.vRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", PriceView.class);
    target.vAdditionalText = Utils.findRequiredViewAsType(source, R.id.tv_additional_text, "field 'vAdditionalText'", TextView.class);
    target.layoutSeller = Utils.findRequiredViewAsType(source, R.id.fl_seller, "field 'layoutSeller'", FrameLayout.class);
    target.vSellerInfo = Utils.findRequiredViewAsType(source, R.id.iv_seller_info, "field 'vSellerInfo'", ImageView.class);
    target.vSellerLogo = Utils.findRequiredViewAsType(source, R.id.iv_seller_logo, "field 'vSellerLogo'", ImageView.class);
    // This lookup and the divider lookup below are not typed, so these two fields are filled as
    // plain View.
    target.vSellerBackground = Utils.findRequiredView(source, R.id.v_seller_background, "field 'vSellerBackground'");
    target.vListVarDetails = Utils.findRequiredViewAsType(source, R.id.rv_var_details, "field 'vListVarDetails'", RecyclerView.class);
    target.vDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'vDescription'", TextView.class);
    target.vDescriptionDivider = Utils.findRequiredView(source, R.id.v_description_divider, "field 'vDescriptionDivider'");
    // The full-description, checkout-info, promotion and similar-goods buttons follow the same
    // pattern: an ArrowButton field plus a handler with no arguments.
    view = Utils.findRequiredView(source, R.id.b_full_description, "field 'vFullDescription' and method 'onFullDescriptionClick'");
    target.vFullDescription = Utils.castView(view, R.id.b_full_description, "field 'vFullDescription'", ArrowButton.class);
    view2131755387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullDescriptionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_checkout_info, "field 'vDelivering' and method 'onCheckoutInfoClick'");
    target.vDelivering = Utils.castView(view, R.id.b_checkout_info, "field 'vDelivering'", ArrowButton.class);
    view2131755388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckoutInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_promotion, "field 'vPromotion' and method 'onPromotionsClick'");
    target.vPromotion = Utils.castView(view, R.id.b_promotion, "field 'vPromotion'", ArrowButton.class);
    view2131755389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromotionsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_similar_goods, "field 'vSimilarGoods' and method 'onSimilarGoodsClick'");
    target.vSimilarGoods = Utils.castView(view, R.id.b_similar_goods, "field 'vSimilarGoods'", ArrowButton.class);
    view2131755390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSimilarGoodsClick();
      }
    });
    target.vBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
    target.vLayoutOtherSellersOffers = Utils.findRequiredViewAsType(source, R.id.ll_other_sellers_offers, "field 'vLayoutOtherSellersOffers'", LinearLayout.class);
    target.vListOtherSellersOffers = Utils.findRequiredViewAsType(source, R.id.rv_other_sellers_offers, "field 'vListOtherSellersOffers'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.b_other_sellers_offers, "field 'vOtherSellersOffers' and method 'onOtherSellersOffersClick'");
    target.vOtherSellersOffers = Utils.castView(view, R.id.b_other_sellers_offers, "field 'vOtherSellersOffers'", ArrowButton.class);
    view2131755395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherSellersOffersClick();
      }
    });
    target.vLayoutComments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'vLayoutComments'", LinearLayout.class);
    target.vCommentsList = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'vCommentsList'", RecyclerView.class);
    // The comments button is a TextView, yet it is bound as a clickable view in the same way as
    // the arrow buttons.
    view = Utils.findRequiredView(source, R.id.tv_comments, "field 'vCommentsButton' and method 'onCommentsClick'");
    target.vCommentsButton = Utils.castView(view, R.id.tv_comments, "field 'vCommentsButton'", TextView.class);
    view2131755398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentsClick();
      }
    });
    target.vLayoutRelated = Utils.findRequiredViewAsType(source, R.id.ll_related, "field 'vLayoutRelated'", LinearLayout.class);
    target.vListRelated = Utils.findRequiredViewAsType(source, R.id.rv_related, "field 'vListRelated'", RecyclerView.class);
    target.vPhoneView = Utils.findRequiredViewAsType(source, R.id.phone_view, "field 'vPhoneView'", PhoneButton.class);
    target.vKitsViewPager = Utils.findRequiredViewAsType(source, R.id.vp_kits, "field 'vKitsViewPager'", BigBannersViewPager.class);
    // Share and category navigation bind only a handler. The view is kept solely in the private
    // field, for unbind.
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onShareClick'");
    view2131755377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_categories_goods, "method 'onCategoryNavigationClick'");
    view2131755391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryNavigationClick();
      }
    });
  }

  /**
   * Works in three steps: it nulls the fragment fields filled by the constructor, detaches and
   * drops the nine click listeners, and then clears target. A subclass that overrides it must call
   * this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local first so the check and all the clearing below work on one
    // reference.
    T target = this.target;
    // A second call, or a call after a failed clear, stops here instead of dereferencing null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vScrollView = null;
    target.vPhotoTag = null;
    target.vPhotoViewPager = null;
    target.circlePageIndicator = null;
    target.vVideo = null;
    target.vTitle = null;
    target.vId = null;
    target.vRatingView = null;
    target.vPriceView = null;
    target.vAdditionalText = null;
    target.layoutSeller = null;
    target.vSellerInfo = null;
    target.vSellerLogo = null;
    target.vSellerBackground = null;
    target.vListVarDetails = null;
    target.vDescription = null;
    target.vDescriptionDivider = null;
    target.vFullDescription = null;
    target.vDelivering = null;
    target.vPromotion = null;
    target.vSimilarGoods = null;
    target.vBottomBar = null;
    target.vLayoutOtherSellersOffers = null;
    target.vListOtherSellersOffers = null;
    target.vOtherSellersOffers = null;
    target.vLayoutComments = null;
    target.vCommentsList = null;
    target.vCommentsButton = null;
    target.vLayoutRelated = null;
    target.vListRelated = null;
    target.vPhoneView = null;
    target.vKitsViewPager = null;

    // The anonymous listeners hold the fragment through the captured target, so detaching them
    // keeps these views from keeping the fragment reachable.
    view2131755373.setOnClickListener(null);
    view2131755373 = null;
    view2131755387.setOnClickListener(null);
    view2131755387 = null;
    view2131755388.setOnClickListener(null);
    view2131755388 = null;
    view2131755389.setOnClickListener(null);
    view2131755389 = null;
    view2131755390.setOnClickListener(null);
    view2131755390 = null;
    view2131755395.setOnClickListener(null);
    view2131755395 = null;
    view2131755398.setOnClickListener(null);
    view2131755398 = null;
    view2131755377.setOnClickListener(null);
    view2131755377 = null;
    view2131755391.setOnClickListener(null);
    view2131755391 = null;

    // Cleared last. From now on the guard above rejects any further unbind call.
    this.target = null;
  }
}
