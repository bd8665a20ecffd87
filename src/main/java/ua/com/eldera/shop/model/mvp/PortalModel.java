/*
 * Holds a section id and the Portal shown for it. getPortalContent requests that section's
 * content, so setSectionId must come first; otherwise id 0 is sent.
 */
package ua.com.eldera.shop.model.mvp;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.Portal;
import ua.com.eldera.shop.model.dto.result.GetPortalContentResult;
import ua.com.eldera.shop.utils.Callback;

public class PortalModel {

    private int mSectionId;
    private Portal mPortal;

    public int getSectionId() {
        return mSectionId;
    }

    public void setSectionId(int id) {
        mSectionId = id;
    }

    public Portal getPortal() {
        return mPortal;
    }

    public void setPortal(Portal portal) {
        mPortal = portal;
    }

    /**
     * The result reaches only the callback; mPortal changes only through setPortal.
     */
    public void getPortalContent(Callback<GetPortalContentResult> callback) {
        App.API_MANAGER.getPortalContent(getSectionId(), callback);
    }
}
