package ua.com.eldera.shop.utils.exts.view

import com.google.android.material.chip.Chip

/**
 * A plain label chip: not checkable and without the extra touch padding.
 */
fun Chip.applyDefaults() {
    isCheckable = false
    setEnsureMinTouchTargetSize(false)
}
