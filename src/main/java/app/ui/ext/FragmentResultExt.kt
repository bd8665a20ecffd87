/*
 * Fragment helpers that wrap registerForActivityResult for four standard AndroidX contracts:
 * starting an activity for a result, picking several photos or videos, opening several documents,
 * and asking for one runtime permission. Each returns the launcher and passes the contract's
 * output unchanged to the given lambda, so callers hold the launcher and later call launch with
 * the matching input type.
 */
package app.ui.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

internal fun Fragment.getRequiredContext(): Context = requireContext()

/**
 * Like the other register helpers here, this must run before the fragment is started, for example
 * as a field initializer or in onCreate; registering later makes AndroidX throw.
 */
internal fun Fragment.registerStartActivityResult(
    onResult: (ActivityResult) -> Unit,
): ActivityResultLauncher<Intent> {
    return registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { onResult(it) }
}

/**
 * The launcher takes a PickVisualMediaRequest; maxItems must be greater than 1, or the contract
 * constructor throws, and a cancelled pick yields an empty list.
 */
internal fun Fragment.registerPickMultipleMedia(
    maxItems: Int,
    onResult: (List<Uri>) -> Unit,
): ActivityResultLauncher<PickVisualMediaRequest> {
    return registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = maxItems),
    ) { onResult(it) }
}

/**
 * Launch with an array of MIME types to filter by; if the user cancels, onResult gets an empty
 * list.
 */
internal fun Fragment.registerOpenMultipleDocuments(
    onResult: (List<Uri>) -> Unit,
): ActivityResultLauncher<Array<String>> {
    return registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments(),
    ) { onResult(it) }
}

/**
 * Launch with a permission name; onResult gets false when the permission is denied or the request
 * is dismissed.
 */
internal fun Fragment.registerRequestPermission(
    onResult: (Boolean) -> Unit,
): ActivityResultLauncher<String> {
    return registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { onResult(it) }
}
