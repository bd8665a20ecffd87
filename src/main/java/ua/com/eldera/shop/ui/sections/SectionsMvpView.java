/*
 * View contract that lets SectionsPresenter show either the full section list or search results.
 */
package ua.com.eldera.shop.ui.sections;

import java.util.List;

import ua.com.eldera.shop.model.dto.Section;
import ua.com.eldera.shop.ui.base.BaseMvpView;

public interface SectionsMvpView extends BaseMvpView {

	void showSections(List<Section> section);

	void showFoundSections(List<Section> sections);
}
