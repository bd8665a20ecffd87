/*
 * Contract a portal screen implements to receive a loaded portal for display.
 */
package ua.com.eldera.shop.ui.portal;

import ua.com.eldera.shop.model.dto.Portal;
import ua.com.eldera.shop.ui.base.BaseMvpView;

public interface PortalMvpView extends BaseMvpView {

    void showPortal(Portal portal);
}
