/*
 * Short forms of the core toast and visibility helpers, for fragments and booleans.
 */
package app.item.util

import androidx.fragment.app.Fragment

/**
 * requireContext throws if the fragment is not attached.
 */
fun Fragment.showMessage(text: String) = app.core.base.util.showMessage(requireContext(), text)

fun Boolean.toVisibility() = app.core.base.util.toVisibility(this)
