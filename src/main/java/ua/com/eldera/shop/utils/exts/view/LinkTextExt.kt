/*
 * Five names for one call, setHtmlWithLinks, which shows html with its links colored and routes
 * their taps to a callback. Each name takes the same three arguments and passes them on unchanged.
 */
package ua.com.eldera.shop.utils.exts.view

import android.widget.TextView
import androidx.annotation.ColorInt
import app.ui.ext.setHtmlWithLinks

/**
 * The html's links are shown in linkColor and their taps go to onLinkClick with the link's
 * address.
 */
fun TextView.setTextWithLinks(html: String, @ColorInt linkColor: Int, onLinkClick: (String) -> Unit) =
    setHtmlWithLinks(html, linkColor, onLinkClick)

/**
 * Identical to setTextWithLinks, and so are the three after it.
 */
fun TextView.setLinkedText(html: String, @ColorInt linkColor: Int, onLinkClick: (String) -> Unit) =
    setHtmlWithLinks(html, linkColor, onLinkClick)

fun TextView.setLinkText(html: String, @ColorInt linkColor: Int, onLinkClick: (String) -> Unit) =
    setHtmlWithLinks(html, linkColor, onLinkClick)

fun TextView.setLinkifiedText(html: String, @ColorInt linkColor: Int, onLinkClick: (String) -> Unit) =
    setHtmlWithLinks(html, linkColor, onLinkClick)

fun TextView.setTextLink(html: String, @ColorInt linkColor: Int, onLinkClick: (String) -> Unit) =
    setHtmlWithLinks(html, linkColor, onLinkClick)
