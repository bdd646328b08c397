package app.support

import android.content.Context
import android.media.MediaPlayer
import com.privobex.app.R
import kotlin.jvm.internal.Ref

/**
 * Plays the short beep, then runs [action] once the beep has finished; when no player can be made
 * the action runs at once.
 */
fun playBeep(viewContext: Context, action: () -> Unit) {
    val player = MediaPlayer.create(viewContext, R.raw.beep_1)
    if (player == null) {
        action()
        return
    }
    player.setOnCompletionListener(CompletionAction(action, Ref.BooleanRef()))
    player.start()
}
