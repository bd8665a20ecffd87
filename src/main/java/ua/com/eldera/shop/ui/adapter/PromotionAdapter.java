/*
 * Shows a promotion page as a list. The top row renders the promotion's image and HTML
 * description, and the other rows show its goods with buy, wish-list and compare buttons. Holders
 * are created and bound through the base adapter's header and item hooks, and creating the header
 * holder also captures the Context that every click handler and navigation call later uses. Link
 * taps inside the description go to showFromUrl, which matches the path against goods and category
 * patterns and asks the API for the record before opening a goods, catalog or category screen.
 * Cart, wish-list and comparison state are read from and written to the shared GoodsManager.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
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
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.utils.Callback;

/**
 * The header type is Promotion and the list item type is Goods, as given to the base adapter.
 */
@Deprecated
public class PromotionAdapter extends BaseRecyclerViewHeaderFooterAdapter<Promotion, Goods> {

    /**
     * Set only in onCreateHeaderViewHolder from the parent RecyclerView, so it stays null until a
     * header holder has been created.
     */
    private Context mContext;
    /**
     * Fetched once from the application singleton when the adapter is constructed.
     */
    private GoodsManager goodsManager = App.getInstance().getGoodsManager();

    public PromotionAdapter(RecyclerView recyclerView, OnLoadMoreListener mOnLoadMoreListener) {
        super(recyclerView, mOnLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_header, parent, false);
        mContext = parent.getContext();
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // With no header data, the row's views are left as they are.
        if (getHeader() != null) {
            headerHolder.vImage.loadImage(getHeader().getImage());

            // JavaScript, wide viewport and overview mode let the description HTML run its scripts
            // and zoom out to fit the view's width. Text autosizing exists only from KitKat on, so
            // older versions skip it.
            headerHolder.vWebView.getSettings().setJavaScriptEnabled(true);
            headerHolder.vWebView.getSettings().setUseWideViewPort(true);
            headerHolder.vWebView.getSettings().setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                headerHolder.vWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            }

            // Returning true keeps the WebView from navigating by itself. Every link tap goes to
            // showFromUrl, and a link that matches no pattern there does nothing.
            headerHolder.vWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    showFromUrl(url);
                    return true;
                }
            });
            // A null base URL with UTF-8 encoding renders the description string directly as HTML,
            // with no request for the page itself.
            headerHolder.vWebView.loadDataWithBaseURL(null, getHeader().getDescription(), "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder pHolder = (ViewHolder) holder;
        // Adapter position 0 is taken by the header row, so the goods index is the position minus
        // one: position 1 binds goods 0.
        final Goods currentGoods = getItem(position - 1);

        pHolder.vPhoto.loadResizeImage(currentGoods.getImage());

        // The tag string picks a corner badge. Any other value clears it with a transparent
        // drawable, so a recycled row does not keep the badge of the goods it showed before.
        switch (currentGoods.getTag()) {
            case "action":
                pHolder.vPhotoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "popularity":
                pHolder.vPhotoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "novelty":
                pHolder.vPhotoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "superprice":
                pHolder.vPhotoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            case "exclusive":
                pHolder.vPhotoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;
            default:
                pHolder.vPhotoTag.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
        }

        pHolder.vTitle.setText(currentGoods.getTitle());

        pHolder.vRatingView.setRatingData(currentGoods.getRating(), currentGoods.getCommentsCount());

        pHolder.vPriceView.bindData(currentGoods);

        pHolder.vBasket.setImageResource(goodsManager.isCartContainsOffer(currentGoods.getId()) ? R.drawable.ic_basket_mini : R.drawable.ic_basket_empty_mini);
        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
        // buying or wishing is allowed.
        pHolder.vBasket.setVisibility(GoodsManager.isBuyAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        pHolder.vWish.setImageResource(goodsManager.isOfferInWishLists(currentGoods.getId()) ? R.drawable.ic_wished_mini : R.drawable.ic_wish_mini);
        pHolder.vWish.setVisibility(GoodsManager.isWishAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        // Listeners are replaced on every bind and capture this row's goods, so a recycled holder
        // always acts on the goods it currently shows.
        pHolder.vBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GtmManager.getInstance().sendEventPromotionPageGoodClick(currentGoods);
                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentGoods);
            }
        });

        pHolder.vBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goods already in the cart send the user to the cart. Otherwise the goods are
                // added, the icon switches to the filled basket and shakes, and the add event is
                // tracked.
                if (goodsManager.isCartContainsOffer(currentGoods.getId())) {
                    GtmManager.getInstance().sendEventPromotionPageActiveCartClick(currentGoods);
                    App.ACTIVITY_MEDIATOR.showCartActivity(mContext);
                } else {
                    goodsManager.addGoodsToCart(currentGoods);

                    pHolder.vBasket.setImageResource(R.drawable.ic_basket_mini);
                    pHolder.vBasket.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    GtmManager.getInstance().sendEventPromotionPageAddToCartClick(currentGoods);
                }
            }
        });

        pHolder.vWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goods already wished open the wish list that holds them. For other goods, a
                // logged-in user picks a list from a popup, while a guest's goods go straight to
                // list id 0.
                if (goodsManager.isOfferInWishLists(currentGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showWishListActivity(mContext, goodsManager.getWishListByOfferId(currentGoods.getId()));
                } else {
                    if (App.DATA_MANAGER.isUserLogged()) {
                        PopupMenu popup = new PopupMenu(mContext, pHolder.vWish);
                        for (WishList wishList : App.getInstance().getGoodsManager().getWishLists()) {
                            // Each menu item uses its wish list's id as item id in group 0. The
                            // create-new entry sits in group 1 with id 0, so the two are told
                            // apart by group.
                            popup.getMenu().add(0, wishList.getId(), 0, wishList.getTitle());
                        }
                        popup.getMenu().add(1, 0, 0, mContext.getString(R.string.wishlists_create_new));
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                return true;
                            }
                        });

                        popup.show();
                    } else {
                        App.getInstance().getGoodsManager().addOfferToWishList(0, currentGoods.getId());
                        pHolder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        // The icon turns to wished only after the goods were added.
                        pHolder.vWish.setImageResource(R.drawable.ic_wished_mini);
                    }
                    // Both branches reach this point: the click event is sent for every tap.
                    GtmManager.getInstance().sendEventPromotionPageAddToWhishlistClick(currentGoods);
                }
            }
        });

        pHolder.vCompare.setImageResource(App.getInstance().getGoodsManager().isInComparison(currentGoods) ? R.drawable.ic_compare_active_mini : R.drawable.ic_compare_mini);
        pHolder.vCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goods already in comparison open the comparison screen only when their category
                // holds at least two items; with one item the not-enough toast shows instead.
                // Otherwise the ids of every compared item in that category are passed on.
                if (App.getInstance().getGoodsManager().isInComparison(currentGoods)) {
                    ComparisonCategory category = App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods);
                    if (category == null || category.getComparisonItemCount() < 2) {
                        Toast toast = Toast.makeText(mContext, R.string.comparisons_not_enough_goods, Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        ArrayList<Integer> ids = new ArrayList<>();
                        for (Goods goodsInComparison : category.getComparisonItem()) {
                            ids.add(goodsInComparison.getId());
                        }
                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, ids);
                    }
                } else if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods).getComparisonItemCount() < 10) {
                    // Reached only while the goods' comparison category holds fewer than 10 items.
                    // At 10, the else branch shows a toast with the same limit of 10 formatted
                    // into its message.
                    App.getInstance().getGoodsManager().addItemToComparison(currentGoods);
                    pHolder.vCompare.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    pHolder.vCompare.setImageResource(R.drawable.ic_compare_active_mini);
                } else {
                    Toast toast = Toast.makeText(mContext, String.format(mContext.getString(R.string.comparison_over_limit_goods), 10), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    /**
     * Routes a link from the description to a screen by its path alone, ignoring scheme and host.
     */
    private void showFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String uriPath = uri.getPath();

        // opaque links such as mailto: or tel: have no path
        if (uriPath == null) {
            return;
        }

        // A trailing slash is added because every pattern needs one after the id:
        // /shop/phones/p12345 becomes /shop/phones/p12345/, which the goods pattern matches with
        // id 12345.
        if (!uriPath.endsWith("/")) {
            uriPath += "/";
        }

        // Each pattern needs at least one segment before the p or c segment, so /p12/ matches
        // neither. The greedy leading .* makes the last such segment in the path win.
        Pattern ptrnGoods = Pattern.compile("/.*/p([0-9]+)/.*");
        Pattern ptrnCategory = Pattern.compile("/.*/c([0-9]+)/.*");
        Pattern ptrnCategoryFitler = Pattern.compile("/.*/c[0-9]+/filter/(.*)/.*");
        Pattern ptrnCategoryFitler2 = Pattern.compile("/.*/c[0-9]+/(.*)/.*");

        Matcher matcherGoods = ptrnGoods.matcher(uriPath);
        Matcher matcherCategory = ptrnCategory.matcher(uriPath);
        Matcher matcherCategoryFitler = ptrnCategoryFitler.matcher(uriPath);
        Matcher matcherCategoryFitler2 = ptrnCategoryFitler2.matcher(uriPath);

        // Goods are tried before categories, so a path with both a p and a c segment opens the
        // goods.
        if (matcherGoods.matches()) {
            openGoods(Integer.parseInt(matcherGoods.group(1)));
        } else if (matcherCategory.matches()) {
            String filters = null;
            // The explicit filter form is tried first because the second pattern also matches it:
            // for /catalog/c77/filter/brand=x/ the first yields brand=x, while the second would
            // yield filter/brand=x. A bare /catalog/c77/ matches neither, which leaves filters
            // null.
            if (matcherCategoryFitler.matches()) {
                filters = matcherCategoryFitler.group(1);
            } else if (matcherCategoryFitler2.matches()) {
                filters = matcherCategoryFitler2.group(1);
            }
            // A digit run too long for an int makes parseInt throw NumberFormatException.
            int catalogId = Integer.parseInt(matcherCategory.group(1));
            openCategory(catalogId, filters);
        }
    }

    private void openGoods(int id) {
        // The screen opens only after the API answers with code 0 and at least one record, and
        // then it shows the first record. Any other answer is dropped without notice.
        App.API_MANAGER.getOffersInfo(new Callback<GetOffersInfoResult>() {
            @Override
            public void callback(GetOffersInfoResult result) {
                if (result.getCode() == 0 && result.getResult() != null && result.getResult().getRecords() != null && !result.getResult().getRecords().isEmpty()) {
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, result.getResult().getRecords().get(0));
                }
            }
        }, Arrays.asList(id));
    }

    private void openCategory(int categoryId, final String filters) {
        App.API_MANAGER.getCategoryById(categoryId, new Callback<GetOffersSectionsResult>() {
            @Override
            public void callback(GetOffersSectionsResult result) {
                // A code-0 answer builds a bare Category with this id and an empty title. With no
                // records, it is marked final and opened as a catalog carrying the filters from
                // the link. Otherwise it opens as a category screen with the first record's mpath,
                // and the filters are not passed on.
                if (result.getCode() == 0 && result.getResult() != null && result.getResult().getRecords() != null) {
                    Category category = new Category();
                    category.setId(categoryId);
                    category.setTitle("");

                    Bundle bundle = new Bundle();
                    if (result.getResult().getRecords().isEmpty()) {
                        category.setFinal(true);

                        // Both branches store the category under the key Category, its simple
                        // class name, and the catalog branch adds the filters under
                        // applied_filters, where they may be null.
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

    /**
     * Field names match those written by the generated binding that ButterKnife.bind runs. They
     * stay package-private so that binding can assign them.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        LoadableImageView vImage;
        @BindView(R.id.wv_description)
        WebView vWebView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the nine views of one goods row, filled by ButterKnife.bind in the constructor through
     * the generated binding.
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
}
