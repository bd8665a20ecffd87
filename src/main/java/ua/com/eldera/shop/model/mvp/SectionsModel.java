/*
 * Holds the sections list and a search text, both set by the caller. loadFatMenu only forwards the
 * callback to App.API_MANAGER; nothing here stores the result or filters mSections by the text.
 */
package ua.com.eldera.shop.model.mvp;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Section;
import ua.com.eldera.shop.model.dto.result.GetFatMenuResult;
import ua.com.eldera.shop.utils.Callback;

public class SectionsModel {

    private List<Section> mSections;
    private String mSearchSectionsText;

    public void setSections(List<Section> sections) {
        mSections = sections;
    }

    public List<Section> getSections() {
        return mSections;
    }

    public void setSearchSectionsText(String searchText) {
        mSearchSectionsText = searchText;
    }

    public String getSearchSectionsText() {
        return mSearchSectionsText;
    }

    public void loadFatMenu(final Callback<GetFatMenuResult> callback) {
        App.API_MANAGER.getFatMenu(callback);
    }
}
