/*
 * Pager adapter for promotion banners. instantiateItem builds a fresh image view for each page,
 * and destroyItem removes it from the container. In endless mode the adapter reports 1000 pages
 * and folds each position onto the list with modulo, so swiping appears to loop. setItems replaces
 * the list, and POSITION_NONE makes the pager rebuild every page afterwards.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class PhotoPromotionsAdapter extends PagerAdapter {

    private boolean mEndless;
    private List<Promotion> mItems = new ArrayList<>();

    public PhotoPromotionsAdapter(boolean endless) {
        mEndless = endless;
    }

    @Override
    public int getCount() {
        // An empty list reports 0 pages even in endless mode, so the modulo in getCurrentPosition
        // never divides by zero.
        return mEndless ? (mItems == null || mItems.size() == 0 ? 0 : 1000) : mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final int itemIndex = getCurrentPosition(position);
        final Promotion currentPromotion = mItems.get(itemIndex);
        LoadableImageView vImage = new LoadableImageView(container.getContext());
        vImage.loadImage(currentPromotion.getImage());
        vImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics receives the item index, not the raw pager position. In endless mode
                // these differ, for example 1 rather than 7 with 3 items.
                GtmManager.getInstance().sendEventPromotionItemClick(currentPromotion.getTitle(), itemIndex);

                App.ACTIVITY_MEDIATOR.showPromotionActivity(container.getContext(), currentPromotion);
            }
        });
        container.addView(vImage);
        return vImage;
    }

    private int getCurrentPosition(int position) {
        // With 3 items, position 7 maps to index 1; outside endless mode the position is used as
        // is.
        return mEndless ? position % mItems.size() : position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after setItems.
        return POSITION_NONE;
    }

    public void setItems(List<Promotion> promotions) {
        mItems.clear();
        mItems.addAll(promotions);
        notifyDataSetChanged();
    }
}
