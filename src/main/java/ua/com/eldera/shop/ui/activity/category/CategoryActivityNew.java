/*
 * Category screen under the menu base activity. createFragment reads the Category from the intent
 * under its simple class name and keeps it. The toolbar title and the portal open-screen event are
 * both read from that stored Category, so they rely on createFragment having run first.
 */
package ua.com.eldera.shop.ui.activity.category;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.category.CategoryFragmentNew;

public class CategoryActivityNew extends BaseMenuActivityNew<CategoryFragmentNew> {

    private Category mCategory;

    @Override
    protected CategoryFragmentNew createFragment() {
        mCategory = (Category) getIntent().getSerializableExtra(Category.class.getSimpleName());
        return CategoryFragmentNew.newInstance(mCategory);
    }

    @Override
    protected String getToolbarTitle() {
        return mCategory.getTitle();
    }

    @Override
    protected void sendOpenScreenEvent() {
        // The sensitivity value goes through String.valueOf because this event call takes all of
        // its values as text.
        App.getInstance().getTagManager().sendOpenScreenPortal(
                mCategory.getTitle(),
                mCategory.getId(),
                mCategory.getMpath(),
                mCategory.getProductCategoryGroupName(),
                String.valueOf(mCategory.getProductCategorySensitive())
        );
    }
}
