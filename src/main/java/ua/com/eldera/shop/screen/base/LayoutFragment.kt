package ua.com.eldera.shop.screen.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Base of the screen fragments: a fragment whose view is inflated from layoutId.
 */
abstract class LayoutFragment(@LayoutRes layoutId: Int) : Fragment(layoutId)
