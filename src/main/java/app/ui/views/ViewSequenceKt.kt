/*
 * Extension that wraps a LinearLayout in a ViewSequence over its children.
 */
package app.ui.views

import android.widget.LinearLayout

fun LinearLayout.asViewSequence(): ViewSequence = ViewSequence(this)
