/*
 * Dialog button listener that runs the given action on every click, whichever dialog or button
 * fired it.
 */
package app.support

import android.content.DialogInterface

class ActionClickListener(private val action: () -> Unit) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        action()
    }
}
