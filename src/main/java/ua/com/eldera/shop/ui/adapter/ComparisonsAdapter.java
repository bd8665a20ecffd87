/*
 * Shows the user's comparison lists, one row per ComparisonCategory, with a title, an offer count
 * and a horizontal strip of product images. Each row's popup menu can open the catalog from the
 * list's first product or delete the list, which updates the goods manager, the shown list and
 * analytics together. Tapping a row opens the comparison screen when the list has two or more
 * products. With fewer, it builds a Category from the first product and hands it to the
 * OnNeedItemDialogCallListener given to the constructor.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class ComparisonsAdapter extends RecyclerView.Adapter<ComparisonsAdapter.ViewHolder> {

    /**
     * Stored by reference in setData, so the removal in the menu handler also changes the caller's
     * list. It stays null until setData runs, and getItemCount reads its size, so data must be set
     * before the list is laid out.
     */
    private List<ComparisonCategory> mItems;
    private OnNeedItemDialogCallListener mDialogCallListener;

    public ComparisonsAdapter(OnNeedItemDialogCallListener dialogCallListener) {
        mDialogCallListener = dialogCallListener;
    }

    public void setData(List<ComparisonCategory> items) {
        mItems = items;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comparisons, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ComparisonCategory category = mItems.get(position);

        holder.vTitle.setText(category.getTitle());
        holder.vTotalOffers.setText(holder.itemView.getContext().getString(R.string.comparisons_total_offers, category.getComparisonItem().size()));

        // Collects one image URL per product in list order; the holder's image adapter copies this
        // list.
        List<String> imgData = new ArrayList<>();
        for (Goods goods : category.getComparisonItem()) {
            imgData.add(goods.getImage());
        }
        holder.setImagesData(imgData);

        holder.vMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.vMenu);
                // String resource ids double as menu item ids, which is how the switch below tells
                // the two entries apart. Orders Menu.NONE (0) and Menu.FIRST + 2 (3) put the
                // catalog entry above the remove entry.
                popupMenu.getMenu().add(Menu.FIRST, R.string.comparisons_menu_add_offers_from_catalog, Menu.NONE, holder.itemView.getContext().getString(R.string.comparisons_menu_add_offers_from_catalog));
                popupMenu.getMenu().add(Menu.FIRST, R.string.comparisons_menu_remove_list, Menu.FIRST + 2, holder.itemView.getContext().getString(R.string.comparisons_menu_remove_list));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.string.comparisons_menu_add_offers_from_catalog:
                                // Opens the catalog from the first product, so the category must
                                // hold at least one product.
                                Goods goods = category.getComparisonItem().get(0);
                                App.ACTIVITY_MEDIATOR.showCatalog(holder.itemView.getContext(), goods);
                                break;

                            case R.string.comparisons_menu_remove_list:
                                // Deletion runs in this order: the goods manager drops the
                                // category, the row leaves mItems, and RecyclerView animates the
                                // removal at the holder's current adapter position.
                                App.getInstance().getGoodsManager().removeCategoryFromComparison(category);
                                mItems.remove(category);
                                notifyItemRemoved(holder.getAdapterPosition());
                                // The category object is still held here, so its product ids can
                                // be gathered for the analytics event after the row is gone.
                                List<Integer> ids = new ArrayList<>();
                                for (Goods goodsIds : category.getComparisonItem()) {
                                    ids.add(goodsIds.getId());
                                }
                                GtmManager.getInstance().sendEventCompareListRemoveList(ids, category.getComparisonItem().get(0).getSectionId());
                                break;

                            default:
                                return false;
                        }
                        // Returning true marks the click as handled; ids outside the two cases
                        // return false and are left unhandled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        holder.vLayoutComparison.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two products, the comparison screen opens with both ids. With one, there is
                // nothing to compare, so the listener gets a final Category rebuilt from that
                // product's section id, path, root name and section title.
                if (category.getComparisonItemCount() >= 2) {
                    List<Integer> ids = new ArrayList<>();
                    for (Goods goods : category.getComparisonItem()) {
                        ids.add(goods.getId());
                    }
                    GtmManager.getInstance().sendEventCompareListClickList(category.getTitle(),category.getCategoryId());
                    App.ACTIVITY_MEDIATOR.showComparisonActivity(holder.itemView.getContext(), ids);
                } else {
                    Goods goods = category.getComparisonItem().get(0);
                    Category parentCategory = new Category();
                    parentCategory.setId(goods.getSectionId());
                    parentCategory.setFinal(true);
                    parentCategory.setMpath(goods.getMpath());
                    parentCategory.setProductCategoryGroupName(goods.getRootName());
                    parentCategory.setTitle(goods.getSectionTitle());
                    mDialogCallListener.onDialogNeedCall(parentCategory);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.tv_total_offers)
        TextView vTotalOffers;
        @BindView(R.id.rv_comparisons_images)
        RecyclerView vComparisonsImages;
        @BindView(R.id.ll_comparison)
        LinearLayout vLayoutComparison;
        @BindView(R.id.iv_menu)
        ImageView vMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding must come before initImagesRecycle, which reads vComparisonsImages and would
            // otherwise see null.
            ButterKnife.bind(this, itemView);
            initImagesRecycle();
        }

        private void initImagesRecycle() {
            // Sets up the image strip once per holder with a horizontal LinearLayoutManager and
            // one ImageAdapter; later binds only replace that adapter's data.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(vComparisonsImages.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vComparisonsImages.setLayoutManager(linearLayoutManager);
            ImageAdapter adapter = new ImageAdapter();
            vComparisonsImages.setAdapter(adapter);
            vComparisonsImages.setNestedScrollingEnabled(true);
        }


        private class ImageHolder extends RecyclerView.ViewHolder {

            public ImageHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Relies on initImagesRecycle having installed an ImageAdapter; the cast fails for any
         * other adapter.
         */
        public void setImagesData(List<String> urls) {
            ((ImageAdapter) vComparisonsImages.getAdapter()).setData(urls);
        }

        private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
            /**
             * Starts empty so the strip shows no cells before setData.
             */
            List<String> data = Collections.emptyList();

            @Override
            public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LoadableImageView imageView = new LoadableImageView(parent.getContext());
                // Uses the same dimension for width and height, so every image cell is square.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height), itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height)));
                return new ImageHolder(imageView);
            }

            @Override
            public void onBindViewHolder(ImageHolder holder, int position) {
                ((LoadableImageView) holder.itemView).loadResizeImage(data.get(position));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }

            public void setData(List<String> urls) {
                // Copies the URLs, so later changes to the caller's list do not reach this
                // adapter.
                data = new ArrayList<>(urls);
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Lets the owner of the adapter show a dialog for a Category built from a list with fewer than
     * two products.
     */
    public interface OnNeedItemDialogCallListener {
        void onDialogNeedCall(Category category);
    }
}
