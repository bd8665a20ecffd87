package ua.com.eldera.shop.utils.exts

/**
 * The adapters end their view type switch with one of these: an unknown value throws
 * IllegalArgumentException naming it.
 */
fun unexpectedViewType(viewType: Int): Nothing = throw IllegalArgumentException("Unknown viewType=$viewType")

fun checkViewType(viewType: Int): Nothing = throw IllegalArgumentException("Unknown viewType=$viewType")

fun checkLayoutType(layoutType: Int): Nothing = throw IllegalArgumentException("Unknown layoutType=$layoutType")

fun throwInvalidLayout(layout: Int): Nothing = throw IllegalArgumentException("Unknown layout=$layout")

fun failOnLayoutIndex(index: Int): Nothing = throw IllegalArgumentException("Unknown layout index=$index")

fun throwUnexpected(value: Int): Nothing = throw IllegalArgumentException("Unexpected value=$value")

fun fail(value: Int): Nothing = throw IllegalArgumentException("Unexpected value=$value")

fun Int.throwUnknownPhotosLimit(): Nothing = throw IllegalArgumentException("Unknown photosLimit=$this")

/**
 * For an Intent extra that must be there.
 */
fun missingExtra(name: String): Nothing = throw IllegalStateException("Missing extra $name")
