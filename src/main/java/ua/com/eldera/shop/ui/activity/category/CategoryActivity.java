/*
 * Shows a category's contents in the menu-style activity, taking the category from the intent in
 * createFragment and reusing it for the toolbar title and for the GtmManager open event with UTM
 * parameters.
 */
package ua.com.eldera.shop.ui.activity.category;

import android.text.TextUtils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.category.CategoryFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class CategoryActivity extends BaseMenuActivity<CategoryFragmentNew> {

    private Category mCategory;

    @Override
    protected CategoryFragmentNew createFragment() {
        mCategory = (Category) getIntent().getSerializableExtra(Category.class.getSimpleName());
        return CategoryFragmentNew.newInstance(mCategory);
    }

    @Override
    protected String getToolbarTitle() {
        // TextUtils.isEmpty treats null and "" alike, so either kind of title falls back to the
        // main catalog string.
        return TextUtils.isEmpty(mCategory.getTitle()) ?
                getString(R.string.main_catalog) : mCategory.getTitle();
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenPortal(mCategory, Utils.getUtmParamsFromIntent(getIntent()));

    }
}
