/*
 * Accessors for the context and resources of fragments and RecyclerView view holders, plus helpers
 * that register an activity-result launcher. The fragment forms go through requireContext, so they
 * throw while the fragment is detached. The holder forms read the item view's, with no check.
 * Several names return the same value.
 */
package ua.com.eldera.shop.ui.util.ext

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * A fragment's context: throws IllegalStateException when the fragment is not attached.
 */
fun Fragment.contextOf(): Context = requireContext()

val Fragment.contextOf: Context
    get() = requireContext()

/**
 * Without JvmName this would get the same JVM signature as the extension contextOf(), a static
 * method taking a Fragment.
 */
@JvmName("contextOfFragment")
fun contextOf(fragment: Fragment): Context = fragment.requireContext()

/**
 * Same requireContext call, so it throws when the fragment is detached.
 */
fun Fragment.dialogContext(): Context = requireContext()

/**
 * A holder's context and resources are its item view's.
 */
fun RecyclerView.ViewHolder.contextOf(): Context = itemView.context

val RecyclerView.ViewHolder.contextOf: Context
    get() = itemView.context

fun RecyclerView.ViewHolder.holderContext(): Context = itemView.context

val RecyclerView.ViewHolder.holderContext: Context
    get() = itemView.context

/**
 * JvmName keeps this from clashing with the extension holderContext(), which compiles to the same
 * static signature.
 */
@JvmName("holderContextOf")
fun holderContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

val RecyclerView.ViewHolder.holderResources: Resources
    get() = itemView.resources

fun RecyclerView.ViewHolder.contextOfHolder(): Context = itemView.context

fun RecyclerView.ViewHolder.getViewContext(): Context = itemView.context

/**
 * Unlike Fragment.requireContext this checks nothing: it returns the item view's context.
 */
fun RecyclerView.ViewHolder.requireContext(): Context = itemView.context

fun RecyclerView.ViewHolder.requireResources(): Resources = itemView.resources

/**
 * Call before the fragment is STARTED, for example from onCreate; registering later throws.
 */
fun Fragment.registerResultLauncher(
    onResult: (ActivityResult) -> Unit,
): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onResult(it) }

/**
 * Same registration as registerResultLauncher, in a form Java callers can pass the fragment to;
 * the same before-STARTED rule holds.
 */
fun registerActivityResultLauncher(
    fragment: Fragment,
    onResult: (ActivityResult) -> Unit,
): ActivityResultLauncher<Intent> = fragment.registerResultLauncher(onResult)
