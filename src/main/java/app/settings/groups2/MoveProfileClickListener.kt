/*
 * Applies the choice made in a profile's reorder dialog by swapping the profile's id with a
 * neighbour in the parent's stored id list, then forces the settings screen to redraw. Moving down
 * is handed to the group's moveProfile, while moving up swaps in place here.
 */
package app.settings.groups2

import android.content.DialogInterface
import com.privobex.app.settings.SettingsActivity

class MoveProfileClickListener(
    private val group: ProfileSettingsGroup,
    private val activity: SettingsActivity,
    private val position: Int,
    private val canMoveUp: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Item 1 is always "Move down"; item 0 is "Move up" only when that entry is shown
        if (i == 1) {
            group.moveProfile(activity.settingsEv, position)
        } else if (canMoveUp == true) {
            activity.settingsEv.let { ev ->
                val profile = group.profile
                // This swaps with position - 1, so position must be above zero, which the dialog
                // guarantees by passing canMoveUp as pos > 0.
                val cache = profile.parent.profilesIds.getValue(ev).toMutableList()
                val profileId = cache[position]
                cache[position] = cache[position - 1]
                cache[position - 1] = profileId
                profile.parent.profilesIds.putValue(ev, cache)
            }
        } else {
            // Without the up entry, the only item, at index 0, is Move down.
            group.moveProfile(activity.settingsEv, position)
        }
        (activity).forceUpdateScreen(true)
    }
}
