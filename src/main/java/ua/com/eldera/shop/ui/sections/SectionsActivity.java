/*
 * Hosts SectionsFragment on a screen with a section search field. Every text change toggles the
 * clear icon and passes the text to the fragment's searchSections. The clear icon empties the
 * field, which runs the same change handler with empty text. SectionsActivity_ViewBinding wires up
 * the ButterKnife annotations.
 */
package ua.com.eldera.shop.ui.sections;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.base.BaseMenuMvpActivity;

public class SectionsActivity extends BaseMenuMvpActivity<SectionsFragment> {
    @BindView(R.id.et_search_section)
    EditText vSearchSection;
    @BindView(R.id.iv_clear_search_section)
    ImageView vClearSearchSection;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sections;
    }

    @Override
    protected SectionsFragment createMainFragment() {
        return new SectionsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sections_title);
    }

    @OnTextChanged(value = R.id.et_search_section)
    public void onSearchSectionTextChanged(CharSequence text) {
        // The clear icon is hidden only while the field is empty; e.g. typing "a" shows it and
        // deleting that character hides it again.
        vClearSearchSection.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
        mMainFragment.searchSections(text.toString());
    }

    @OnClick(R.id.et_search_section)
    public void onSearchSectionClick () {
        vSearchSection.setCursorVisible(true);
    }

    @OnClick(R.id.iv_clear_search_section)
    public void onClearSearchSectionClick() {
        // This goes through the text watcher rather than calling the fragment directly, so the
        // icon and the search are updated in one place.
        vSearchSection.setText("");
    }

}
