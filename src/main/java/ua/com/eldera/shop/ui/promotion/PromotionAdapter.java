/*
 * Drives a RecyclerView for one promotion: position 0 is a header with the promotion's image and
 * HTML description, and each later position shows one Goods from mItems in one of three row
 * layouts chosen through setOffersLayoutViewType. Goods rows read and change cart, wish list and
 * comparison state through GoodsManager, and send gtm events when hosted by PromotionActivityNew.
 * Links tapped in the description go to showFromUrl, which parses the path and fetches goods or a
 * category over the API before opening a screen. mContext is captured when holders are created and
 * is later shared by binding, click handlers and callbacks.
 */
package ua.com.eldera.shop.ui.promotion;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.ui.activity.promotions.PromotionActivityNew;
import ua.com.eldera.shop.ui.adapter.BaseEndlessWithHeaderAdapter;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.Utils;

public class PromotionAdapter extends BaseEndlessWithHeaderAdapter<Promotion, Goods> {
    /**
     * Receives wish list additions from the wish button; it may be null, and every call on it is
     * guarded.
     */
    private OnClickListener mListener;
    /**
     * Cart and wish list lookups and changes go through this instance, taken from App once at
     * construction.
     */
    private GoodsManager mGoodsManager;
    /**
     * Null until the first holder is created; reset from the parent on each holder creation, then
     * used by binding, click handlers, popups, toasts and API callbacks.
     */
    private Context mContext;
    /**
     * Selects the goods row layout: 0 item_goods_list, 1 item_goods_big_one, 2 item_goods_gallery;
     * it starts at 0 and is read only when a holder is created.
     */
    private int mOffersLayoutViewType;

    public PromotionAdapter(OnClickListener listener) {
        mListener = listener;
        mGoodsManager = App.getInstance().getGoodsManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder genericHolder, int position) {
        final HeaderViewHolder holder = (HeaderViewHolder) genericHolder;
        if (mHeader != null) {
            Utils.loadImage(holder.vImage, mHeader.getImage());

            holder.vWebView.getSettings().setJavaScriptEnabled(true);
            // Every navigation the description HTML triggers is intercepted and handed to
            // showFromUrl, so the web view keeps showing the loaded description while the app
            // opens its own screen.
            holder.vWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    showFromUrl(url);
                    return true; // then it is not handled by default action
                }
            });
            holder.vWebView.loadDataWithBaseURL(null, mHeader.getDescription(), "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent) {
        mContext = parent.getContext();
        View view = null;
        // Only the value at creation time decides the layout, so holders created before a change
        // keep their old layout when recycled.
        switch (mOffersLayoutViewType) {

            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, parent, false);
                break;

            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_big_one, parent, false);
                break;

            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_gallery, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position) {
        // Adapter positions are shifted by one for the header: position 1 binds mItems index 0,
        // position 5 binds index 4.
        final Goods currentGoods = mItems.get(position - 1);
        final ViewHolder offerViewHolder = (ViewHolder) genericHolder;

        offerViewHolder.vPhoto.loadResizeImage(currentGoods.getImage());
        // Known tags map to small tag images; any other tag gets a transparent ColorDrawable so a
        // recycled holder does not keep the previous row's tag.
        switch (currentGoods.getTag()) {
            case "action":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_promotion_small);
                break;

            case "popularity":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;

            case "novelty":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_novelty_small);
                break;

            case "superprice":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_superprice_small);
                break;

            case "exclusive":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;

            default:
                offerViewHolder.vPhotoTag.setImageDrawable(new ColorDrawable(0));
                break;
        }

        offerViewHolder.vTitle.setText(currentGoods.getTitle());
        offerViewHolder.vRatingView.setRatingData(currentGoods.getRating(), currentGoods.getCommentsCount());

        // The count passed is other offers plus this one: with 2 other offers the plural form for
        // 3 is chosen, and 3 is also the last format argument after the minimum and maximum
        // prices.
        if (Utils.isSellersOffersInfoAvailable(currentGoods.getSellersOffersInfo())) {
            offerViewHolder.vSellersOffersInfo.setText(mContext.getResources().getQuantityString(R.plurals.sellers_offers_info,
                    currentGoods.getSellersOffersInfo().getOtherOffersCount() + 1,
                    currentGoods.getSellersOffersInfo().getMinPrice(),
                    currentGoods.getSellersOffersInfo().getMaxPrice(),
                    currentGoods.getSellersOffersInfo().getOtherOffersCount() + 1));
            offerViewHolder.vSellersOffersInfo.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the line from the layout instead of leaving an empty gap.
            offerViewHolder.vSellersOffersInfo.setVisibility(View.GONE);
        }

        offerViewHolder.vPriceView.bindData(currentGoods);

        // The basket icon shows whether the cart already holds this offer; INVISIBLE rather than
        // GONE keeps the button's space when buying is unavailable, so rows stay aligned.
        offerViewHolder.vBasket.setImageResource(mGoodsManager.isCartContainsOffer(currentGoods.getId()) ? R.drawable.ic_basket_mini : R.drawable.ic_basket_empty_mini);
        offerViewHolder.vBasket.setVisibility(GoodsManager.isBuyAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        offerViewHolder.vWish.setImageResource(App.getInstance().getGoodsManager().isOfferInWishLists(currentGoods.getId()) ? R.drawable.ic_wished_mini : R.drawable.ic_wish_mini);
        offerViewHolder.vWish.setVisibility(GoodsManager.isWishAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        // Listeners are reattached on every bind and capture this bind's currentGoods and holder,
        // so after recycling they act on the row now shown.
        offerViewHolder.vBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gtm tracking
                if(mContext instanceof PromotionActivityNew)
                    GtmManager.getInstance().sendEventPromotionPageGoodClick(currentGoods);

                    // Analytics fire only inside PromotionActivityNew; navigation happens regardless
                    // of the host.
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentGoods);
            }
        });

        offerViewHolder.vBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offer already in the cart opens the cart screen; otherwise it is added, the
                // icon shakes and turns filled, without rebinding the row.
                if (mGoodsManager.isCartContainsOffer(currentGoods.getId())) {

                    //gtm tracking
                    if(mContext instanceof PromotionActivityNew)
                        GtmManager.getInstance().sendEventPromotionPageActiveCartClick(currentGoods);

                    App.ACTIVITY_MEDIATOR.showCartActivity(mContext);

                } else {

                        mGoodsManager.addGoodsToCart(currentGoods);

                        offerViewHolder.vBasket.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));

                    //gtm tracking
                    if(mContext instanceof PromotionActivityNew)
                           GtmManager.getInstance().sendEventPromotionPageAddToCartClick(currentGoods);

                    offerViewHolder.vBasket.setImageResource(R.drawable.ic_basket_mini);
                }
            }
        });

        offerViewHolder.vWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offer already in some wish list opens that list's screen; otherwise the offer
                // is added to a list chosen as below.
                if (mGoodsManager.isOfferInWishLists(currentGoods.getId())) {
                    WishList wishList = mGoodsManager.getWishListByOfferId(currentGoods.getId());
                    App.ACTIVITY_MEDIATOR.showWishListActivity(mContext, wishList);
                } else {
                    //gtm tracking
                    if(mContext instanceof PromotionActivityNew)
                        GtmManager.getInstance().sendEventPromotionPageAddToWhishlistClick(currentGoods);

                    // Logged-in users pick a target list from a popup built from GoodsManager's
                    // wish lists; guests skip the popup and pass id 0.
                    if (App.DATA_MANAGER.isUserLogged()) {
                        PopupMenu popupMenu = new PopupMenu(mContext, offerViewHolder.vWish);
                        for (WishList wishList : mGoodsManager.getWishLists()) {
                            // Each menu item's id is the wish list id, so the click handler can
                            // pass item.getItemId() straight to the listener.
                            popupMenu.getMenu().add(0, wishList.getId(), 0, wishList.getTitle());
                        }
                        // item id -1 stands for creating a new wish list
                        popupMenu.getMenu().add(1, -1, 0, mContext.getString(R.string.wishlists_create_new));
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The listener receives the chosen id, including -1 for the
                                // create-new entry.
                                if (mListener != null) {
                                    mListener.addOfferToWishList(item.getItemId(), currentGoods.getId());
                                }
                                // The icon only shakes and turns filled for an existing list;
                                // picking create-new leaves it unchanged.
                                if (item.getItemId() != -1) {
                                    offerViewHolder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                                    offerViewHolder.vWish.setImageResource(R.drawable.ic_wished_mini);
                                }
                                return true;
                            }
                        });
                        popupMenu.show();
                    } else {
                        if (mListener != null) {
                            // Guests always pass wish list id 0, and the icon is switched to
                            // filled at once.
                            mListener.addOfferToWishList(0, currentGoods.getId());
                        }
                        offerViewHolder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        offerViewHolder.vWish.setImageResource(R.drawable.ic_wished_mini);
                    }
                }
            }
        });

        offerViewHolder.vCompare.setImageResource(App.getInstance().getGoodsManager().isInComparison(currentGoods) ? R.drawable.ic_compare_active_mini : R.drawable.ic_compare_mini);
        offerViewHolder.vCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A goods already compared opens the comparison screen only when its comparison
                // category has at least two items: with 1 item, or no category, a toast says there
                // are not enough goods.
                if (App.getInstance().getGoodsManager().isInComparison(currentGoods)) {
                    ComparisonCategory category = App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods);
                    if (category == null || category.getComparisonItemCount() < 2) {
                        Toast toast = Toast.makeText(mContext, R.string.comparisons_not_enough_goods, Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // The comparison screen receives the ids of every goods in that category,
                        // in the category's order.
                        ArrayList<Integer> ids = new ArrayList<>();
                        for (Goods goodsInComparison : category.getComparisonItem()) {
                            ids.add(goodsInComparison.getId());
                        }
                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, ids);
                    }
                } else {

                    // New goods are added only while the category holds fewer than 10: at 9 the
                    // goods becomes the tenth and a gtm compare event labelled catalog is sent
                    // whatever the host; at 10 a toast shows the limit 10.
                    if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods).getComparisonItemCount() < 10) {
                        App.getInstance().getGoodsManager().addItemToComparison(currentGoods);
                        offerViewHolder.vCompare.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        offerViewHolder.vCompare.setImageResource(R.drawable.ic_compare_active_mini);

                        //gtm tracking
                        GtmManager.getInstance().sendEventCompareItemAdd(currentGoods, "catalog");

                    } else {
                        Toast toast = Toast.makeText(mContext, String.format(mContext.getString(R.string.comparison_over_limit_goods), 10), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });

    }

    /**
     * Only holders created after this call use the new value; holders already created keep the
     * layout they were inflated with.
     */
    public void setOffersLayoutViewType(int viewType) {
        mOffersLayoutViewType = viewType;
    }

    /**
     * Holds the header's image and description web view; ButterKnife fills both from the item view
     * in the constructor.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        ImageView vImage;
        @BindView(R.id.wv_description)
        WebView vWebView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the ten views of a goods row; every layout chosen by mOffersLayoutViewType must
     * contain all of these ids for the ButterKnife bind in the constructor to succeed.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_goods)
        LinearLayout vBackground;
        @BindView(R.id.iv_photo_tag)
        ImageView vPhotoTag;
        @BindView(R.id.iv_photo)
        LoadableImageView vPhoto;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.rating_view)
        RatingView vRatingView;
        @BindView(R.id.tv_sellers_offers_info)
        TextView vSellersOffersInfo;
        @BindView(R.id.price_view)
        PriceView vPriceView;
        @BindView(R.id.iv_basket)
        ImageView vBasket;
        @BindView(R.id.iv_wish)
        ImageView vWish;
        @BindView(R.id.iv_compare)
        ImageView vCompare;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called with the chosen wish list id and goods id: an existing list's id, -1 when create-new
     * was picked, or 0 when no user is logged in.
     */
    public interface OnClickListener {
        void addOfferToWishList(int wishListId, int goodsId);
    }

    /**
     * Routes a description link to a goods or category screen by matching only the URI path; links
     * matching neither pattern are ignored. A slash is appended first so a path like /phones/p123
     * becomes /phones/p123/ and fits patterns that need a slash after the id.
     */
    private void showFromUrl(String link) {
        Uri uri = Uri.parse(link);
        String path = uri.getPath();
        if (path == null) return;
        if (!path.endsWith("/")) path += "/";

        // Each pattern needs a path segment before the id segment, and the greedy leading .* makes
        // the last matching segment win: /a/p1/b/p2/ yields goods 2.
        String goodsFormat = "/.*/p([0-9]+)/.*";
        String categoryFormat = "/.*/c([0-9]+)/.*";
        // Filters are the text between /filter/ and the final slash, e.g. /tv/c80/filter/brand=x/
        // gives brand=x; without /filter/, the fallback pattern takes everything after the
        // category segment, e.g. /tv/c80/brand=x/ gives brand=x.
        String categoryFormatWithFilters = "/.*/c[0-9]+/filter/(.*)/.*";
        String filterFormat = "/.*/c[0-9]+/(.*)/.*";


        Matcher matcherGoods = Pattern.compile(goodsFormat).matcher(path);
        Matcher matcherCategory = Pattern.compile(categoryFormat).matcher(path);
        Matcher matcherCategoryFilter = Pattern.compile(categoryFormatWithFilters).matcher(path);
        Matcher matcherCategoryFilter2 = Pattern.compile(filterFormat).matcher(path);

        // Goods links win: a path holding both a p and a c segment, such as /c5/p7/, opens goods
        // 7.
        if (matcherGoods.matches()) {
            final String goodsId = matcherGoods.group(1);
            openGoods(Integer.parseInt(goodsId));

        } else if (matcherCategory.matches()) {
            final String categoryId;
            String filters = null;

            // The /filter/ form is tried first because the plain form would also match it and
            // capture filter/brand=x with the word filter included.
            if (matcherCategoryFilter.matches()) {
                filters = matcherCategoryFilter.group(1);
            } else if (matcherCategoryFilter2.matches()) {
                filters = matcherCategoryFilter2.group(1);
            }

            categoryId = matcherCategory.group(1);

            openCategory(Integer.parseInt(categoryId), filters);

        }
    }

    /**
     * Requests info for this single offer id and opens the first record returned; a nonzero code
     * or an empty or missing record list opens nothing.
     */
    private void openGoods(final int goodsId) {
        App.API_MANAGER.getOffersInfo(new Callback<GetOffersInfoResult>() {
            @Override
            public void callback(GetOffersInfoResult result) {
                if (result.getCode() == 0 && result.getResult() != null && result.getResult().getRecords() != null && !result.getResult().getRecords().isEmpty()) {
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, result.getResult().getRecords().get(0));
                }
            }
        }, Arrays.asList(goodsId));
    }

    /**
     * Asks the API for the category's records: an empty list marks it final and opens the catalog
     * with the parsed filters under applied_filters, while a non-empty list opens the category
     * screen with the first record's mpath and leaves the filters out. Nothing opens when the code
     * is nonzero or records are missing.
     */
    private void openCategory(final int categoryId, final String filters) {
        App.API_MANAGER.getCategoryById(categoryId, new Callback<GetOffersSectionsResult>() {
            @Override
            public void callback(GetOffersSectionsResult result) {
                if (result.getCode() == 0 && result.getResult() != null && result.getResult().getRecords() != null) {
                    Category category = new Category();
                    category.setId(categoryId);
                    // Only the id is known from the link, so the title is left empty.
                    category.setTitle("");
                    Bundle bundle = new Bundle();

                    if (result.getResult().getRecords().isEmpty()) {
                        category.setFinal(true);
                        bundle.putSerializable(Category.class.getSimpleName(), category);
                        bundle.putString("applied_filters", filters);
                        App.ACTIVITY_MEDIATOR.showCatalog(mContext, bundle);
                    } else {
                        category.setMpath(result.getResult().getRecords().get(0).getMpath());
                        category.setFinal(false);
                        bundle.putSerializable(Category.class.getSimpleName(), category);

                        App.ACTIVITY_MEDIATOR.showCategory(mContext, bundle);
                    }
                }
            }
        });
    }
}
