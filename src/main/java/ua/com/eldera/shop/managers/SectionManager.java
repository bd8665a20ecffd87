package ua.com.eldera.shop.managers;

import ua.com.eldera.shop.model.dto.SearchSection;

/**
 * The section of the catalogue that the shopper has chosen: the one selected among the sections
 * that the search manager holds.
 */
public class SectionManager {

    public static SectionManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    /**
     * The selected section, or null while none is selected.
     */
    public SearchSection getCurrentSection() {
        Integer selectedId = SearchManager.getInstance().getSelectedSectionId();
        if (selectedId != null) {
            for (SearchSection section : SearchManager.getInstance().getSearchSections()) {
                if (section.getId() == selectedId) {
                    return section;
                }
            }
        }
        return null;
    }

    /** True when the value passes the shop's input pattern of this name (the configurations' check). */
    public boolean matches(String pattern, String value) {
        return ConfigManager.matches(pattern, value);
    }

    private static class SingletonHolder {
        private static final SectionManager HOLDER_INSTANCE = new SectionManager();
    }
}
