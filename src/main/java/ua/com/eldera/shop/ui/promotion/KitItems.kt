package ua.com.eldera.shop.ui.promotion

import ua.com.eldera.shop.model.dto.KitGroup

/** The promotion's kits of one, two or three units, each shown by its own row. */
class SingleKitItem(val kitGroup: KitGroup)

class DoubleKitItem(val kitGroup: KitGroup)

class TripleKitItem(val kitGroup: KitGroup)
