package ua.com.eldera.shop.ui.promotion.menu

import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.ui.base.BaseItem

/** The rows of the promotion's filter drawer ([PromotionFilterAdapter]); each one's type is the view type it is shown with. */

/** A section of the promotion (as PromotionModel keeps them), ticked while it is chosen. */
class PromotionSection(val section: ua.com.eldera.shop.model.dto.PromotionSection) : BaseItem(PromotionFilterAdapter.TYPE_SECTION)

/** A filter's title: it opens the filter or folds it up. */
class PromotionFilter(val filter: Filter) : BaseItem(PromotionFilterAdapter.TYPE_FILTER)

/** One value of a filter, ticked while it is chosen. */
class PromotionFilterValue(val filter: Filter, val value: Filter.Value) : BaseItem(PromotionFilterAdapter.TYPE_FILTER_VALUE)
