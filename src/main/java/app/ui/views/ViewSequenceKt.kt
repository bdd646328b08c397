package app.ui.views

import android.widget.LinearLayout

/**
 * Each access wraps the layout anew; children are read only when iterated.
 */
val LinearLayout.asViewSequence: ViewSequence get() = ViewSequence(this)
