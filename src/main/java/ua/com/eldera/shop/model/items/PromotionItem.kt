/*
 * Wraps a Promotion and the registration flag as a list item of type 7.
 */
package ua.com.eldera.shop.model.items

import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.BaseItem

class PromotionItem(val promotion: Promotion, val isRegistered: Boolean) : BaseItem(7)
