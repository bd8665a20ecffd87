/*
 * Pairs a value before and after a change; either side may be null.
 */
package ua.com.eldera.shop.ui.base.adapter

data class Change(val oldData: Any?, val newData: Any?)
