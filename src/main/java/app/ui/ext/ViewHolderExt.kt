/*
 * Reach a RecyclerView holder's context and resources under several names. Each one reads the
 * holder's item view at call time.
 */
package app.ui.ext

import android.content.Context
import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder's context and resources are its item view's.
 */
fun RecyclerView.ViewHolder.context(): Context = itemView.context

/**
 * The JVM name keeps this apart from the extension context(), which also compiles to a static
 * context(ViewHolder).
 */
@JvmName("contextOfHolder")
fun context(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

fun RecyclerView.ViewHolder.getContext(): Context = itemView.context

fun RecyclerView.ViewHolder.getContext2(): Context = itemView.context

val RecyclerView.ViewHolder.context2: Context
    /**
     * Renamed because the getter's default JVM name, getContext2(ViewHolder), would clash with the
     * extension getContext2.
     */
    @JvmName("context2Of")
    get() = itemView.context

fun RecyclerView.ViewHolder.resources(): Resources = itemView.resources

/**
 * Renamed for the same JVM clash with the extension resources().
 */
@JvmName("resourcesOfHolder")
fun resources(holder: RecyclerView.ViewHolder): Resources = holder.itemView.resources

fun RecyclerView.ViewHolder.getResources(): Resources = itemView.resources

fun RecyclerView.ViewHolder.getResources2(): Resources = itemView.resources
