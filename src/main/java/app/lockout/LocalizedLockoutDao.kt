/*
 * Declares a Room query for LockoutTile rows whose tileNumber is in the given list, each paired
 * with its Lockout and run as one transaction.
 */
package app.lockout

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
internal interface LocalizedLockoutDao {

    @Transaction
    @Query("""
        SELECT 
            * 
        FROM 
            `LockoutTile` 
        WHERE `tileNumber` IN (:tileNumbers)
    """)
    fun findLocalized(tileNumbers: ArrayList<Long?>): ArrayList<LocalizedLockout>
}
