package ua.com.eldera.shop.utils.exts

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Listens for the results set under resultKey on the fragment's parent FragmentManager; a new
 * listener for the same key replaces the old one. The listener runs once the fragment is STARTED.
 */
fun Fragment.setResultListener(resultKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
    parentFragmentManager.setFragmentResultListener(resultKey, this) { requestKey, bundle -> listener(requestKey, bundle) }

@JvmName("setResultListenerOf")
fun setResultListener(fragment: Fragment, resultKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
    fragment.setResultListener(resultKey, listener)

fun Fragment.listenFragmentResult(resultKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
    setResultListener(resultKey, listener)

fun Fragment.listenForResult(resultKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
    setResultListener(resultKey, listener)

@JvmName("listenForResultOf")
fun listenForResult(fragment: Fragment, resultKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
    fragment.setResultListener(resultKey, listener)

fun Fragment.listenResult(resultKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
    setResultListener(resultKey, listener)

/**
 * Like [setResultListener], but tied to the fragment's view: results arriving while there is no
 * view wait until the next one is STARTED. Call after onCreateView.
 */
fun Fragment.setViewResultListener(resultKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
    parentFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner) { requestKey, bundle -> listener(requestKey, bundle) }

fun Fragment.setViewFragmentResultListener(resultKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
    setViewResultListener(resultKey, listener)

/**
 * Throws IllegalStateException naming the argument that is missing.
 */
fun Fragment.requireArgument(key: String): Nothing = throw IllegalStateException("Missing argument $key")
