/*
 * Loads the section menu once through SectionsModel and filters it by a search text that the model
 * also keeps. load() fetches when no sections are cached and otherwise reapplies the stored text.
 * A successful fetch stores the sections and runs the same search. searchSections shows everything
 * for empty text, or else a flat list of matches from three menu levels. Every view call is
 * guarded by view() != null, so results that arrive while no view is attached are stored but not
 * shown.
 */
package ua.com.eldera.shop.ui.sections;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Section;
import ua.com.eldera.shop.model.dto.result.GetFatMenuResult;
import ua.com.eldera.shop.model.mvp.SectionsModel;
import ua.com.eldera.shop.ui.base.BasePresenter;
import ua.com.eldera.shop.utils.Callback;

public class SectionsPresenter extends BasePresenter<SectionsModel, SectionsMvpView> {

	public SectionsPresenter() { mModel = new SectionsModel(); }

	public SectionsPresenter(SectionsModel sectionsModel) {
		mModel = sectionsModel;
	}

	/**
	 * With sections already cached, the previous search text is restored without another request.
	 */
	public void load() {
		if (mModel.getSections() == null) {
			loadFatMenu();
		} else {
			searchSections(mModel.getSearchSectionsText());
		}
	}

	private void loadFatMenu() {
		// The loading indicator is shown even when a request is already running; only the request
		// itself is guarded by mIsDataLoading.
		if (view() != null) {
			view().showLoading(R.string.loading);
		}
		if (!mIsDataLoading) {
			mIsDataLoading = true;
			mModel.loadFatMenu(new Callback<GetFatMenuResult>() {
				@Override
				public void callback(GetFatMenuResult response) {
					if (isSuccessResult(response)) {
						// An empty record list leaves the cached sections null, so the next load()
						// requests the menu again.
						if (response.getResult().getRecords().size() > 0) {
							List<Section> sections = new ArrayList<Section>();
							for (Section section : response.getResult().getRecords()) {
								sections.add(section);
							}
							mModel.setSections(sections);
							if (view() != null) {
								searchSections(mModel.getSearchSectionsText());
							}
						}
					}
					// The flag is cleared on every response, success or not, so a failed request
					// does not block later ones.
					mIsDataLoading = false;
					if (view() != null) {
						view().showLoading(false);
					}
				}
			});
		}
	}

	public void searchSections(String text) {
		// The text is stored before filtering so that load() can reapply it; empty text shows the
		// cached list, which is still null before the first successful load.
		mModel.setSearchSectionsText(text);
		if (TextUtils.isEmpty(text)) {
			if (view() != null) {
				view().showSections(mModel.getSections());
			}
		} else {
			// With no cached sections nothing is shown at all, not even an empty result.
			if (mModel.getSections() != null) {
				List<Section> foundSections = new ArrayList<>();
				for (Section section : mModel.getSections()) {
					Log.e("LOG", "- section " + section.getTitle()+ " contains " + section.getTitle().toLowerCase().contains(text.toLowerCase()));
					// Matching is a case-insensitive substring test, and a parent and its matching
					// descendants are each added separately; for "tea", a top section "Drinks"
					// holding column entry "Tea" with child "Green tea" yields [Tea, Green tea] in
					// traversal order.
					if (section.getTitle().toLowerCase().contains(text.toLowerCase())) {
						foundSections.add(section);
					}
					if (section.getColumns() != null) {
						for (List<Section> columnSections : section.getColumns()) {
							for (Section columnSection : columnSections) {
								Log.e("LOG", "-- columnSection " + columnSection.getTitle()+" contains " + columnSection.getTitle().toLowerCase().contains(text.toLowerCase()));
								if (columnSection.getTitle().toLowerCase().contains(text.toLowerCase())) {
									foundSections.add(columnSection);
								}
								if (columnSection.getChildren() != null) {
									for (Section childSection : columnSection.getChildren()) {
										Log.e("LOG", "--- childSection " + childSection.getTitle()+" contains " + childSection.getTitle().toLowerCase().contains(text.toLowerCase()));
										if (childSection.getTitle().toLowerCase().contains(text.toLowerCase())) {
											foundSections.add(childSection);
										}
									}
								} else {
									Log.e("LOG", "columnSections " + columnSection);
								}
							}
						}
					} else {
						Log.e("LOG", "section " + section);
					}
				}
				if (view() != null) {
					view().showFoundSections(foundSections);
				}
			}
		}
	}
}
