/*
 * Shows the header row of a goods comparison screen, one fixed-width card per compared item, and
 * animates every card between an expanded and a collapsed state. The host drives the animation
 * through setAnimationProgress with a relative percent and an absolute percent. The adapter keeps
 * those values, plus every holder it has created, so new and re-attached rows start in the same
 * state. The measured card geometry (full height, title start point, card elevation) lives in
 * adapter fields shared by all holders and is filled by the first holder that measures
 * successfully. Each card's popup menu reports cart, wish and remove choices to an
 * OnClickListener, and deletions arrive back through onDeleteItem.
 */
package ua.com.eldera.shop.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.fragment.comparison.ComparisonFragment;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;

public class ComparisonHeadAdapter extends RecyclerView.Adapter<ComparisonHeadAdapter.GoodsItemVH> implements ComparisonFragment.OnDeleteItem {
    private List<Goods> mGoodsInCompare;
    private OnClickListener mListener;
    private float mColumnWidth;
    /**
     * Every holder made in onCreateViewHolder, kept so each progress update reaches detached and
     * recycled holders as well as visible ones.
     */
    private ArrayList<GoodsItemVH> mHolders;
    private float mAnimationProgress;
    /**
     * mAnimationProgress and mAbsoluteAnimationProgress hold the last values passed to
     * setAnimationProgress, so holders created or attached later can be put into the same state.
     */
    private float mAbsoluteAnimationProgress;
    /**
     * Together with the four fields after it, this is geometry shared by all holders, filled in
     * once by GoodsItemVH.setAnimationProgress.
     */
    private boolean mIsInit;
    private int mFullHeight;
    private float mTitleStartY;
    private float mTitleStartX;
    private float mCartViewElevation;
    private int mMinHeight;
    private float mPriceViewStartWidth;
    private RecyclerView mParentRecycler;
    /**
     * The percent from the previous setAnimationProgress call. Holders compare it with the new
     * percent to find the first frame that leaves 0 or reaches 1.
     */
    private float mPrevPercent;

    public ComparisonHeadAdapter(RecyclerView parentRecycler, List<Goods> goodsInCompare, OnClickListener listener, int columnWidth, int minHeight) {
        mParentRecycler = parentRecycler;
        mGoodsInCompare = goodsInCompare;
        mListener = listener;
        mColumnWidth = columnWidth;
        mHolders = new ArrayList<>();
        mMinHeight = minHeight;
    }

    @Override
    public GoodsItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, and GoodsItemVH then sets its own layout params
        // to fix the column width.
        GoodsItemVH goodsItemVH = new GoodsItemVH(View.inflate(parent.getContext(), R.layout.item_comparison_goods, null));
        mHolders.add(goodsItemVH);
        return goodsItemVH;
    }

    @Override
    public void onViewAttachedToWindow(final GoodsItemVH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.itemView.getViewTreeObserver().isAlive()) {
            // setOnCreateState reads vIvPhoto.getWidth(), which is 0 until the view has been laid
            // out. The current collapse state is therefore applied on the first global layout
            // after attaching, and the listener then removes itself so it runs once. API 16 and
            // later use the non-deprecated removal method.
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (holder.itemView.getViewTreeObserver().isAlive()) {
                        holder.setOnCreateState(mAnimationProgress, mAbsoluteAnimationProgress);
                        if (Build.VERSION.SDK_INT >= 16) {
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            //noinspection deprecation
                            holder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            };
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onBindViewHolder(final GoodsItemVH holder, final int position) {
        final Goods goods = mGoodsInCompare.get(position);
        holder.vIvPhoto.loadResizeImage(goods.getImage());
        holder.vTvTitle.setText(goods.getTitle());
        holder.vPriceView.bindData(goods);
        holder.vRatingView.setRatingData(goods.getRating(), goods.getCommentsCount());
        // A switch on a String throws NullPointerException when getTag() returns null, so the tag
        // must be non-null. Unknown tags get a transparent drawable, so a recycled holder does not
        // keep the previous item's tag.
        switch (goods.getTag()) {
            case "action":
                holder.vIvPhotoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "popularity":
                holder.vIvPhotoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "novelty":
                holder.vIvPhotoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "superprice":
                holder.vIvPhotoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            case "exclusive":
                holder.vIvPhotoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;
            default:
                holder.vIvPhotoTag.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        holder.vIvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent list's layout stays frozen while the popup is open. Both the
                // item-click handler and the dismiss listener unfreeze it.
                mParentRecycler.setLayoutFrozen(true);
                PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.vIvMenu);
                // The cart and wish entries are added only when the offer is not already there.
                // Remove is always added. Each entry uses its string resource id as the item id,
                // and the switch below matches on those ids.
                if (!App.getInstance().getGoodsManager().isCartContainsOffer(goods.getId())) {
                    popupMenu.getMenu().add(Menu.FIRST, R.string.comparison_namu_add_offer_to_cart, Menu.NONE, R.string.comparison_namu_add_offer_to_cart);
                }
                if (!App.getInstance().getGoodsManager().isOfferInWishLists(goods.getId())) {
                    popupMenu.getMenu().add(Menu.FIRST, R.string.comparison_name_add_offer_to_wish, Menu.NONE, R.string.comparison_name_add_offer_to_wish);
                }
                popupMenu.getMenu().add(Menu.FIRST, R.string.comparison_name_remove_offer, Menu.NONE, R.string.comparison_name_remove_offer);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The position is read when the menu item is clicked, not taken from the
                        // bound position, so it stays correct after rows above this one were
                        // removed.
                        int pos = holder.getAdapterPosition();
                        mParentRecycler.setLayoutFrozen(false);
                        switch (item.getItemId()) {
                            case R.string.comparison_name_add_offer_to_wish:
                                mListener.onWishClick(goods);
                                GtmManager.getInstance().sendEventCompareAddToWish(goods);
                                return true;
                            case R.string.comparison_name_remove_offer:
                                mListener.onDeleteClick(goods, pos);
                                GtmManager.getInstance().sendEventCompareRemoveItem(goods);
                                return true;
                            case R.string.comparison_namu_add_offer_to_cart:
                                mListener.onToCartClick(goods);
                                // Rebinds this row after the cart callback runs.
                                notifyItemChanged(pos);
                                GtmManager.getInstance().sendEventCompareBuyClick(goods);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        mParentRecycler.setLayoutFrozen(false);
                    }
                });
                popupMenu.show();
            }
        });
        holder.vLlButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.ACTIVITY_MEDIATOR.showGoodsActivity(holder.itemView.getContext(), goods);
                GtmManager.getInstance().sendEventCompareClickItem(goods);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGoodsInCompare.size();
    }

    /**
     * Removes from the list reference passed to the constructor, so the caller's list shrinks too.
     * The position must be in range, or List.remove throws.
     */
    @Override
    public void onDeleteItem(final int position) {
        mGoodsInCompare.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * mPrevPercent is updated only after the loop, so every holder compares against the same
     * previous value for this frame.
     */
    public void setAnimationProgress(float percent, float absolutePercent) {
        mAnimationProgress = percent;
        mAbsoluteAnimationProgress = absolutePercent;
        for (GoodsItemVH holder : mHolders) holder.setAnimationProgress(percent, absolutePercent);
        mPrevPercent = percent;
    }

    class GoodsItemVH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        LoadableImageView vIvPhoto;
        @BindView(R.id.iv_photo_tag)
        ImageView vIvPhotoTag;
        @BindView(R.id.iv_menu)
        ImageView vIvMenu;
        @BindView(R.id.tv_title)
        TextView vTvTitle;
        @BindView(R.id.rating_view)
        RatingView vRatingView;
        @BindView(R.id.price_view)
        PriceView vPriceView;
        @BindView(R.id.ll_buttons)
        LinearLayout vLlButtons;
        @BindView(R.id.ll_goods)
        LinearLayout vLlGoods;
        @BindView(R.id.cv_compare_good)
        CardView vCardView;
        @BindView(R.id.image_container)
        FrameLayout vImageContainer;
        @BindView(R.id.ll_title)
        RelativeLayout vTitleLayout;

        public GoodsItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The goods column gets the fixed width passed to the adapter. Its height wraps the
            // content.
            vLlGoods.setLayoutParams(new LinearLayout.LayoutParams((int) mColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Here the views have no size yet, so the percent == 1 branch of setOnCreateState uses
            // a photo width of 0. onViewAttachedToWindow applies the state again after layout.
            setOnCreateState(mAnimationProgress, mAbsoluteAnimationProgress);
        }

        /**
         * Gives a new or re-attached holder the look it would have mid-animation. Any percent
         * other than 0 hides the detail views and scales elevation down. For example, an elevation
         * of 8 at percent 0.5 becomes 8 - 8 * 0.5 = 4. At exactly 1 the title is moved to the
         * collapsed spot and the photo and price are positioned.
         */
        public void setOnCreateState(float percent, float absolutePercent) {
            if (percent != 0) {
                vIvPhotoTag.setVisibility(View.INVISIBLE);
                vRatingView.setVisibility(View.INVISIBLE);
                vIvMenu.setVisibility(View.GONE);
                vTitleLayout.setVisibility(View.INVISIBLE);
                vPriceView.findViewById(R.id.tv_old_price_top).setVisibility(View.INVISIBLE);
                vCardView.setCardElevation(mCartViewElevation - mCartViewElevation * percent);
            }
            if (percent == 1) {
                vTitleLayout.setY(mFullHeight - mMinHeight);
                // The expression reduces to half the photo width times percent. The halving is
                // integer division, so a 201-pixel-wide photo at percent 1 gives x = 100.
                vTitleLayout.setX(((mColumnWidth / 2 - (mColumnWidth / 2 - (vIvPhoto.getWidth() / 2))) * percent));
                vTitleLayout.getLayoutParams().width = (int) mColumnWidth / 2;
                vTitleLayout.setVisibility(View.VISIBLE);
                vCardView.setCardElevation(0);
                vPriceView.findViewById(R.id.tv_old_price_top).setVisibility(View.INVISIBLE);
                setElementPosition(percent, absolutePercent);
            }
        }

        /**
         * Updates one holder for an animation frame. Visibility changes only at the edges: showing
         * everything at 0, hiding on the first frame after 0, and placing the title on entering 1.
         * Every frame repositions the elements.
         */
        public void setAnimationProgress(float percent, float absolutePercent) {
            // The card is measured with unspecified specs to get its full uncollapsed height.
            // Initialisation counts as done only when the height, title top and elevation are all
            // nonzero, so it is retried on later frames until layout has happened. mTitleStartX is
            // not part of this check.
            if (!mIsInit) {
                vLlGoods.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mFullHeight = vLlGoods.getMeasuredHeight();
                mTitleStartY = vTitleLayout.getTop();
                mTitleStartX = vTitleLayout.getLeft();
                mCartViewElevation = vCardView.getCardElevation();
                mIsInit = mFullHeight != 0 && mTitleStartY != 0 && mCartViewElevation != 0;
            }

            if (percent == 0) {
                // Before a restored title is placed, its width is reset to the image container
                // width.
                vTitleLayout.getLayoutParams().width = vImageContainer.getWidth();
                vTitleLayout.requestLayout();
                vIvPhotoTag.setVisibility(View.VISIBLE);
                vRatingView.setVisibility(View.VISIBLE);
                vIvMenu.setVisibility(View.VISIBLE);
                vTitleLayout.setVisibility(View.VISIBLE);
                vPriceView.findViewById(R.id.tv_old_price_top).setVisibility(View.VISIBLE);
                vTitleLayout.setY(mTitleStartY);
                vTitleLayout.setX(mTitleStartX);
            } else if (mPrevPercent == 0) {
                vIvPhotoTag.setVisibility(View.INVISIBLE);
                vRatingView.setVisibility(View.INVISIBLE);
                vIvMenu.setVisibility(View.INVISIBLE);
                vIvMenu.setVisibility(View.GONE);
                vTitleLayout.setVisibility(View.INVISIBLE);
                vPriceView.findViewById(R.id.tv_old_price_top).setVisibility(View.INVISIBLE);
            }
            if (percent == 1 && mPrevPercent != 1) {
                vTitleLayout.setY(mFullHeight - mMinHeight);
                vTitleLayout.setX(((mColumnWidth / 2 - (mColumnWidth / 2 - (vIvPhoto.getWidth() / 2))) * percent));
                vTitleLayout.getLayoutParams().width = (int) mColumnWidth / 2;
                vTitleLayout.requestLayout();
                vTitleLayout.setVisibility(View.VISIBLE);
            } else if (mPrevPercent == 1 && percent != 1 && percent != 0) {
                vTitleLayout.setVisibility(View.INVISIBLE);
            }

            setElementPosition(percent, absolutePercent);
        }

        /**
         * Moves and scales the photo and price for the current progress. The cached full height
         * must be nonzero, because the line below divides by it.
         */
        private void setElementPosition(float percent, float absolutePercent) {
            vCardView.setCardElevation(mCartViewElevation - mCartViewElevation * percent);
            // This shortens the absolute progress by the minimum-height share: a' = a * (1 -
            // minHeight / (2 * fullHeight)). With minHeight 100, fullHeight 400 and a = 1, that
            // gives 0.875.
            absolutePercent = absolutePercent - (float) mMinHeight / mFullHeight * absolutePercent / 2;
            // The formula simplifies to fullHeight * a' - h * a' + h * percent / 2, where h is the
            // container height. With 400, h = 200, a' = 0.875 and percent 1, the result is 350 -
            // 175 + 100 = 275.
            vImageContainer.setY(mFullHeight * absolutePercent - (vImageContainer.getHeight() - vImageContainer.getHeight() * (1 - absolutePercent)) + vImageContainer.getHeight() * percent / 2);
            // With a column width of 360 and a' = 0.875, x = (-180 + 16) * 0.875 = -143.5. The
            // photo scales to 1 - 0.875 = 0.125.
            vImageContainer.setX((-mColumnWidth / 2 + 16) * (absolutePercent));
            vIvPhoto.setScaleX(1 - absolutePercent);
            vIvPhoto.setScaleY(1 - absolutePercent);
            // A pivot at the top makes the photo shrink toward its top edge instead of its centre.
            AnimatorProxy.wrap(vIvPhoto).setPivotY(0);
            // A price wider than half the column minus 24 is shrunk as well as shifted: at percent
            // 1 the scale is 1 - 1/3.6 ≈ 0.722, and with a 360 column x = 180 * 0.722 ≈ 130. A
            // narrower price only shifts, by half the photo width times percent.
            if (vPriceView.getWidth() > (mColumnWidth - 24) / 2) {
                if (mPriceViewStartWidth == 0) mPriceViewStartWidth = vPriceView.getWidth();
                float scalePrice = 1 - percent / 3.6f;
                vPriceView.setX((mColumnWidth / 2 * percent) * scalePrice);
                vPriceView.setScaleX(scalePrice);
                vPriceView.setScaleY(scalePrice);
            } else {
                vPriceView.setX((mColumnWidth / 2 - (mColumnWidth / 2 - (vIvPhoto.getWidth() / 2))) * percent);
            }
        }
    }

    /**
     * The host screen implements these to act on menu choices. onDeleteClick receives the adapter
     * position read at click time.
     */
    public interface OnClickListener {
        void onWishClick(Goods goods);

        void onToCartClick(Goods goods);

        void onDeleteClick(Goods goods, int adapterPosition);
    }
}
