/*
 * Room DAO for the Lockout table, which holds per-lockout hit and miss counts, timestamps and a
 * type code. The reads select active lockouts: type 0 with lastHitUpdate at or after
 * lastMissUpdate, or any type 2. Other reads select by ids, by tile numbers through LockoutTile,
 * or by band through Voucher. The writes update counters, timestamps and type, and delete single,
 * listed, expired or all rows.
 */
package app.lockout

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.privobex.app.support.db.Lockout

@Dao
internal interface LockoutDao {

    /**
     * Returns the row id of the inserted lockout.
     */
    @Insert
    fun insert(lockout: Lockout): Long

    /**
     * Returns one row id per lockout, in input order.
     */
    @Insert
    fun insertAll(lockouts: ArrayList<Lockout>): ArrayList<Long>

    /**
     * One row per `type` with its row count.
     */
    @Query("SELECT `type`, count(*) as `count` FROM `Lockout` GROUP BY 1")
    fun getTypesStats(): ArrayList<LockoutTypesStatsRow>

    /**
     * A type 0 row whose lastHitUpdate equals lastMissUpdate still counts as active.
     */
    @Transaction
    @Query("""
        SELECT 
            * 
        FROM 
            `Lockout` 
        WHERE (
            `type`=0
            AND `lastHitUpdate` >= `lastMissUpdate`
        ) OR (
            `type`=2
        )
    """)
    fun getActive(): ArrayList<Lockout>

    @Transaction
    @Query("""
        SELECT 
            * 
        FROM 
            `Lockout` 
        WHERE `id` IN (:ids)
    """)
    fun getByIds(ids: ArrayList<Long>): ArrayList<Lockout>

    /**
     * DISTINCT in the subquery returns a lockout once, even when several of the requested tiles
     * point to it.
     */
    @Transaction
    @Query("""
        SELECT 
            * 
        FROM
            `Lockout` 
        JOIN (
            SELECT DISTINCT `lockoutId` FROM `LockoutTile` WHERE `tileNumber` IN (:tileNumbers)
        ) `LockoutTile` on 
            `Lockout`.`id` = `LockoutTile`.`lockoutId`
    """)
    fun getByTileNumbers(tileNumbers: List<Long>): ArrayList<Lockout>

    @Transaction
    @Query("""
        SELECT 
            * 
        FROM 
            `Lockout`
    """)
    fun getAll(): ArrayList<Lockout>

    /**
     * Each hit adds one to hitCount and stamps lastHitUpdate; the type is set to 0 unless it is 2,
     * which is kept.
     */
    @Query("""
        UPDATE 
            `Lockout` 
        SET 
            `hitCount`=`hitCount`+1,
            `lastHitUpdate`=:lastUpdate,
            `type`= 
                CASE
                    WHEN 
                        `type`=2 
                    THEN 2
                    ELSE 0
                END
        WHERE 
            `id` IN (:ids)
    """)
    fun updateHits(ids: List<Long>, lastUpdate: Long, now: Long)

    /**
     * Unlike updateHits, this leaves the type unchanged.
     */
    @Query("""
        UPDATE 
            `Lockout` 
        SET 
            `missCount`=`missCount`+1,
            `lastMissUpdate`=:lastUpdate
        WHERE 
            `id` IN (:ids)
    """)
    fun updateMisses(ids: List<Long>, lastUpdate: Long, now: Long)

    @Query("DELETE\n        FROM `Lockout`\n        WHERE `id`=:lockoutId")
    fun deleteById(lockoutId: Long)

    @Query("DELETE\n        FROM `Lockout`\n    ")
    fun clear()

    /**
     * Type 2 rows never match and type 1 rows always match; for example, a type 0 row with 3 hits
     * and 3 misses goes, and so does one with lastHitUpdate 0, lastMissUpdate 500 and
     * expirationDate 1000.
     */
    @Query("""
        DELETE 
        FROM
            `Lockout`
        WHERE (
            `type`!=2 
            AND `missCount` >= `hitCount`
        ) OR (
            `lastHitUpdate` != 0
            AND `lastHitUpdate` < :expirationDate
            AND `type` != 2
        ) OR (
            (`lastHitUpdate` IS NULL OR `lastHitUpdate` = 0)
            AND `lastMissUpdate` < :expirationDate
            AND `type` != 2
        ) OR (
            `type` = 1
        )
    """)
    fun deleteExpired(expirationDate: Long)

    @Query("""
        DELETE 
        FROM 
        	`Lockout` 
        WHERE 
        	`id` IN (:lockoutIds)
    """)
    fun deleteByIds(lockoutIds: List<Long>)

    @Query("""
        UPDATE 
            `Lockout` 
        SET 
            `type` =:newStatus 
        WHERE 
            `id` IN (:ids)
    """)
    fun updateStatus(newStatus: Int, ids: List<Long>)

    /**
     * Adds the same two amounts to every listed row.
     */
    @Query("""
        UPDATE 
            `Lockout` 
        SET 
            `hitCount` = `hitCount` + :hitsLength,
            `missCount` = `missCount` + :missesLength
        WHERE 
            `id` IN (:lockoutIds)
    """)
    fun updateCounts(lockoutIds: List<Long>, hitsLength: Int, missesLength: Int)

    /**
     * A lockout appears once for each Voucher row with the same band, using the same active filter
     * as getActive.
     */
    @Query("""
        SELECT 
            * 
        FROM 
            `Lockout` 
        JOIN `Voucher` ON 
            `Lockout`.`band` = `Voucher`.`band` 
        AND 
            (
                (
                    `type`=0 
                    AND `lastHitUpdate` >= `lastMissUpdate`
                ) 
                OR `type`=2
            )
    """)
    fun findByVouchers(): ArrayList<Lockout>
}
