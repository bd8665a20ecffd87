/*
 * Every overload turns a comment's text, pros and cons into styled text with clickable links by
 * handing them to buildLinkedText. The context comes in either as the receiver or as an argument,
 * and the texts come either as strings or from a Comment's fields.
 */
package ua.com.eldera.shop.util.ext

import android.content.Context
import android.text.Spannable
import ua.com.eldera.shop.model.dto.Comment

/**
 * A comment's text with its pros and cons under bold headings and its links made clickable; see
 * [buildLinkedText].
 */
fun Context.formatComment(text: String, positive: String, negative: String, onLinkClick: (String) -> Unit): Spannable =
    buildLinkedText(text, positive, negative, onLinkClick)

/**
 * The JvmName avoids a clash with the Context extension above, which compiles to the same
 * parameter list.
 */
@JvmName("formatCommentOf")
fun formatComment(context: Context, text: String, positive: String, negative: String, onLinkClick: (String) -> Unit): Spannable =
    context.buildLinkedText(text, positive, negative, onLinkClick)

fun Comment.formatComment(context: Context, onLinkClick: (String) -> Unit): Spannable =
    context.buildLinkedText(text, positive, negative, onLinkClick)

@JvmName("formatCommentOfComment")
fun formatComment(comment: Comment, context: Context, onLinkClick: (String) -> Unit): Spannable =
    comment.formatComment(context, onLinkClick)
