package app.listeners

import android.widget.EditText

/**
 * A settings widget with a password field whose text can be shown or hidden.
 */
interface PasswordFieldHolder {
    val passwordField: EditText?

    /**
     * Redraws the widget after the field changed.
     */
    fun refresh()
}
