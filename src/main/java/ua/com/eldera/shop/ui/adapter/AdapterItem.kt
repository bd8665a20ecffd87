package ua.com.eldera.shop.ui.adapter

/**
 * A row of an ItemsAdapter list: its ViewType decides the holder, and its id tells whether two
 * lists start with the same rows.
 */
interface AdapterItem {
    fun id(): Any

    fun type(): ViewType
}
