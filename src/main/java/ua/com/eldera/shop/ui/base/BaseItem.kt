package ua.com.eldera.shop.ui.base

/** An item of a list; type is the view type its adapter shows it with. */
abstract class BaseItem(val type: Int)
