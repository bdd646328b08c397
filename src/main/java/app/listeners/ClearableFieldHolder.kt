package app.listeners

import android.widget.EditText

/**
 * A settings widget with a text field its clear button empties.
 */
interface ClearableFieldHolder {
    val editText: EditText?

    /**
     * Redraws the widget after the field changed.
     */
    fun refresh()
}
