package app.ui.ext

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

/**
 * Every accessor here throws IllegalStateException when the fragment is not attached to a context.
 */
@JvmName("requiredContextOf")
internal fun getRequiredContext(fragment: Fragment): Context = fragment.requireContext()

internal val Fragment.requiredContext: Context
    get() = requireContext()

internal fun Fragment.requiredContext(): Context = requireContext()

internal fun Fragment.requireFragmentContext(): Context = requireContext()

internal fun Fragment.requireRequiredContext(): Context = requireContext()

internal fun Fragment.requireSafeContext(): Context = requireContext()

/**
 * Same as [Fragment.registerStartActivityResult], with the fragment passed in.
 */
internal fun registerStartActivityResult(
    fragment: Fragment,
    onResult: (ActivityResult) -> Unit,
): ActivityResultLauncher<Intent> = fragment.registerStartActivityResult(onResult)

/**
 * Same as [Fragment.registerRequestPermission], with the fragment passed in.
 */
internal fun registerRequestPermission(
    fragment: Fragment,
    onResult: (Boolean) -> Unit,
): ActivityResultLauncher<String> = fragment.registerRequestPermission(onResult)
