/*
 * Room DAO that reads `Lockout` rows as LockoutTile, either all of them or those with given ids,
 * and that also inserts a list of rows and empties the table.
 */
package app.lockout

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.privobex.app.support.db.LockoutTile

@Dao
interface LockoutDao2 {

    @Query("""
        SELECT * FROM 
            `Lockout`
    """)
    fun getAll(): ArrayList<LockoutTile>

    @Insert
    fun insertAll(lockouts: ArrayList<LockoutTile>)

    @Query("""
        SELECT * FROM 
            `Lockout` 
        WHERE 
            `id` IN (:ids)
    """)
    fun getByIds(ids: List<Long>): ArrayList<LockoutTile>

    @Query("""
        SELECT id FROM
            `Lockout`
        WHERE
            `id` IN (
                SELECT id FROM `Lockout` WHERE `id` IN (:ids)
            )
            AND (`lastHitUpdate` > :since
            OR `lastMissUpdate` > :since)
    """)
    /**
     * Returns the ids among ids whose last hit or last miss is later than since. For example,
     * since 100 keeps a row with lastHitUpdate 150 even when its lastMissUpdate is 0.
     */
    fun getByIdsSince(since: Long, ids: List<Long>): ArrayList<Long>

    @Query("""
        DELETE FROM `Lockout`
    """)
    fun clear()
}
