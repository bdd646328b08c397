/*
 * Room DAO for the BannedExportFiles table: records an md5, tests whether any row holds it, and
 * deletes all rows.
 */
package app.lockout

import androidx.room.Dao
import androidx.room.Query

@Dao
internal interface BannedFileDao {

    @Query("INSERT OR ABORT INTO `BannedExportFiles` (`md5`) VALUES (nullif(:md5, 0))")
    fun ban(md5: String)

    @Query("""
        SELECT
            COUNT(*)
        FROM 
            `BannedExportFiles`
        WHERE
            `md5` = :md5
    """)
    fun isBanned(md5: String): Boolean

    @Query("""
        DELETE
        FROM
            `BannedExportFiles`
    """)
    fun clear()
}
