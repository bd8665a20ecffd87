/*
 * Keeps a paged list of promotions with its total, plus two filter lists whose items each carry
 * their own checked flag. Promotion types act as a single choice, and promotion sections allow
 * several. loadPromotions reads the checked items at call time, so filter changes take effect on
 * the next load. Sections are requested from App.API_MANAGER, while types come straight from
 * ConfigurationsManager.
 */
package ua.com.eldera.shop.model.mvp;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.manager.ConfigurationsManager;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.PromotionSection;
import ua.com.eldera.shop.model.dto.PromotionType;
import ua.com.eldera.shop.model.dto.result.GetPromotionsFilterResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;
import ua.com.eldera.shop.utils.Callback;

public class PromotionsModel {

    private int mTotal;
    private List<Promotion> mPromotions = new ArrayList<>();
    private List<PromotionType> mPromotionTypes = new ArrayList<>();
    private List<PromotionSection> mPromotionSections = new ArrayList<>();

    public List<Promotion> getPromotions() {
        return mPromotions;
    }

    public void setPromotions(List<Promotion> promotions) {
        mPromotions = promotions;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getTotal() {
        return mTotal;
    }

    public List<PromotionType> getPromotionTypes() {
        return mPromotionTypes;
    }

    public void setPromotionTypes(List<PromotionType> promotionTypes) {
        // Every incoming type is unchecked before it is stored, so a freshly set list means no
        // type filter; the passed objects themselves are changed.
        for (PromotionType type : promotionTypes) {
            type.setChecked(false);
        }
        mPromotionTypes = promotionTypes;
    }

    public List<PromotionSection> getPromotionSections() {
        return mPromotionSections;
    }

    public void setPromotionSections(List<PromotionSection> filters) {
        mPromotionSections = filters;
    }

    public void loadPromotions(int startIndex, final Callback<GetPromotionsResult> callback) {
        // With no type checked, null is sent as the type name; with no section checked, an empty
        // id list is sent.
        App.API_MANAGER.getPromotions(startIndex, getSelectedPromotionSectionsIds(), getSelectedPromotionType() == null ? null : getSelectedPromotionType().getName(), callback);
    }

    public PromotionType getSelectedPromotionType() {
        // Only the first checked type counts; any later checked ones are ignored.
        for (PromotionType checkBoxModel : mPromotionTypes) {
            if (checkBoxModel.isChecked()) {
                return checkBoxModel;
            }
        }
        return null;
    }

    public List<Integer> getSelectedPromotionSectionsIds() {
        List<Integer> ids = new ArrayList<>();
        // The ids keep the order of mPromotionSections.
        for (PromotionSection promotionSection : mPromotionSections) {
            if (promotionSection.isChecked()) {
                ids.add(Integer.valueOf(promotionSection.getId()));
            }
        }
        return ids;
    }

    public void loadPromotionSections(final Callback<GetPromotionsFilterResult> callback) {
        App.API_MANAGER.getPromotionsFilter(callback);
    }

    public void loadPromotionTypes(Callback<List<PromotionType>> callback) {
        // The callback runs at once on the calling thread, before this method returns, with the
        // configured types. They do not pass through setPromotionTypes here, so their checked
        // flags stay as they are until the caller stores them.
        callback.callback(ConfigurationsManager.getInstance().getPromotionTypes());
    }
}
