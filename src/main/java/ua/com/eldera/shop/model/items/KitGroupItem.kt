/*
 * Pairs a KitGroup with the list view type passed in by the caller.
 */
package ua.com.eldera.shop.model.items

import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.ui.base.BaseItem

class KitGroupItem(val kitGroup: KitGroup, type: Int) : BaseItem(type)
