package app.listeners

import android.widget.AutoCompleteTextView

/**
 * A settings widget with a drop-down of suggestions under a text field.
 */
interface PopupHolder {
    val autoCompleteView: AutoCompleteTextView

    /**
     * Whether the drop-down was showing when last checked.
     */
    var popupShowing: Boolean

    fun togglePopup()

    fun onPopupVisibilityChanged(visible: Boolean)
}
