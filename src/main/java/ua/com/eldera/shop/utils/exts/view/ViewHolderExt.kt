/*
 * Gives a RecyclerView.ViewHolder its item view's context and resources under several property and
 * function names. It also gives a Fragment its context through requireContext. A holder can read
 * these as soon as it exists, since its item view is given when the holder is made.
 */
package ua.com.eldera.shop.utils.exts.view

import android.content.Context
import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder's context and resources are its item view's.
 */
val RecyclerView.ViewHolder.ctx: Context
    get() = itemView.context

/**
 * A property and a function of the same name can exist side by side, because Kotlin tells them
 * apart by the parentheses of the call.
 */
fun RecyclerView.ViewHolder.ctx(): Context = itemView.context

val RecyclerView.ViewHolder.viewContext: Context
    get() = itemView.context

fun RecyclerView.ViewHolder.viewContext(): Context = itemView.context

val RecyclerView.ViewHolder.itemContext: Context
    get() = itemView.context

fun RecyclerView.ViewHolder.itemContext(): Context = itemView.context

/**
 * Returns the item view's context typed as Context, not as an Activity. A caller that needs an
 * Activity must check and cast the result.
 */
fun RecyclerView.ViewHolder.getActivity(): Context = itemView.context

val RecyclerView.ViewHolder.viewResources: Resources
    get() = itemView.resources

fun RecyclerView.ViewHolder.viewResources(): Resources = itemView.resources

val RecyclerView.ViewHolder.res: Resources
    get() = itemView.resources

val RecyclerView.ViewHolder.resourcesOf: Resources
    get() = itemView.resources

fun RecyclerView.ViewHolder.resourcesOf(): Resources = itemView.resources

/**
 * A fragment's context: throws IllegalStateException when the fragment is not attached.
 */
val Fragment.ctx: Context
    get() = requireContext()

/**
 * Function form of the Fragment ctx property, with the same attachment rule.
 */
fun Fragment.ctx(): Context = requireContext()
