package ua.com.eldera.shop.ui.promotions.filter

import ua.com.eldera.shop.ui.base.BaseItem

/** The rows of the promotions' filter drawer ([PromotionsFilterAdapter]); each one's type is the view type it is shown with. */

/** A promotion section of the drawer's section list, ticked while it is chosen. */
class PromotionSection(val section: ua.com.eldera.shop.model.dto.PromotionSection) : BaseItem(PromotionsFilterAdapter.TYPE_SECTION)

/** A section that the promotions list can be filtered by (as FilterPromotionsManager keeps them), ticked while it is picked. */
class PromotionFilter(val filter: ua.com.eldera.shop.model.dto.PromotionFilter) : BaseItem(PromotionsFilterAdapter.TYPE_FILTER)
