/*
 * Returns a fragment's context or host activity, and a view holder's context, under many names.
 * Each name only forwards to requireContext, requireActivity or the item view's context. Where two
 * names would compile to the same JVM method, one carries a JvmName so both can exist.
 */
package ua.com.eldera.shop.utils.exts

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * A fragment's context under the names the screens use. Each throws IllegalStateException when the
 * fragment is not attached.
 */
val Fragment.fragmentContext: Context
    get() = requireContext()

fun Fragment.fragmentContext(): Context = requireContext()

/**
 * Without the JvmName this would clash with Fragment.fragmentContext(), which also compiles to
 * fragmentContext(Fragment).
 */
@JvmName("fragmentContextOf")
fun fragmentContext(fragment: Fragment): Context = fragment.requireContext()

val Fragment.safeContext: Context
    get() = requireContext()

fun Fragment.safeContext(): Context = requireContext()

/**
 * The JvmName keeps this apart from the getter of safeContext, which compiles to
 * getSafeContext(Fragment).
 */
@JvmName("safeContextOf")
fun Fragment.getSafeContext(): Context = requireContext()

/**
 * Same reason: the fragmentContext property's getter already takes that JVM name.
 */
@JvmName("fragmentContextOfThis")
fun Fragment.getFragmentContext(): Context = requireContext()

fun Fragment.hostContext(): Context = requireContext()

fun Fragment.obtainContext(): Context = requireContext()

fun Fragment.screenContext(): Context = requireContext()

fun Fragment.activityContext(): Context = requireContext()

/**
 * Despite the name, this returns the fragment's own context, not the application context.
 */
fun Fragment.appContext(): Context = requireContext()

fun Fragment.requireAppContext(): Context = requireContext()

val Fragment.themedContext: Context
    get() = requireContext()

fun Fragment.themedContext(): Context = requireContext()

val Fragment.requireContextOf: Context
    get() = requireContext()

fun Fragment.requireContextOf(): Context = requireContext()

/**
 * Goes through requireActivity, so it needs the fragment to have a host activity and returns that
 * activity.
 */
fun Fragment.requireActivityContext(): Context = requireActivity()

fun Fragment.requireHostActivity(): Activity = requireActivity()

val Fragment.hostActivity: Activity
    get() = requireActivity()

/**
 * A holder's context is its item view's.
 */
fun RecyclerView.ViewHolder.requireActivityContext(): Context = itemView.context
