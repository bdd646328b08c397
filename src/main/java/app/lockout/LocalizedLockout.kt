/*
 * Joins one LockoutTile row with the Lockout whose id equals its lockoutId, as Room's relation
 * loads it. Two values are equal only when both the tile and the lockout are equal.
 */
package app.lockout

import androidx.room.Embedded
import androidx.room.Relation
import com.privobex.app.support.db.Lockout
import com.privobex.app.support.db.LockoutTile

internal class LocalizedLockout(
    @Embedded
    val tile: LockoutTile,
    @Relation(parentColumn = "lockoutId", entityColumn = "id")
    val lockout: Lockout
) {

    override fun toString(): String {
        return ("LocalizedLockout(" + "tile=" + this.tile + ", lockout=" + this.lockout + ")")
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }

        if (obj !is LocalizedLockout) {
            return false
        }

        val localizedLockout: LocalizedLockout = obj
        if (this.tile != localizedLockout.tile || this.lockout != localizedLockout.lockout) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The hash is tile.hashCode() * 31 + lockout.hashCode(), which keeps it consistent with
        // equals because both fields feed in.
        val i2: Int = this.tile.hashCode() * 31
        return this.lockout.hashCode() + i2
    }
}
