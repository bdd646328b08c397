/*
 * Implements BannedFileDao with two shared statements, for insert and delete, that are built once
 * and borrowed per call with acquire and release. ban and clear each run one statement inside its
 * own transaction. isBanned counts matching rows through countByMd5, which builds a pooled query
 * for each call.
 */
package app.lockout

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.privobex.app.support.db.AppDb

internal class BannedFileDaoImpl(private val __db: AppDb) : BannedFileDao {
    /**
     * Reusable insert statement shared by every ban call; it must be released after each use.
     */
    private val __insertAdapterOfBannedExportFile: SharedSQLiteStatement

    private val __preparedStmtOfClear: SharedSQLiteStatement
    init {
        // The insert binds the md5 as the only argument, matching the single placeholder.
        this.__insertAdapterOfBannedExportFile = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                return "INSERT OR ABORT INTO `BannedExportFiles` (`md5`) VALUES (nullif(?, 0))"
            }
        }
        this.__preparedStmtOfClear = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                val str = "        DELETE\n        FROM\n            `BannedExportFiles`\n    "
                return str.trimIndent()
            }
        }
    }

    override fun ban(`string`: String) {
        // Room's guard against blocking database calls inside a suspending transaction.
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __insertAdapterOfBannedExportFile.acquire()
        var _argIndex: Int = 1
        _stmt.bindString(_argIndex, string)
        __db.beginTransaction()
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls it
        // back before the exception propagates.
        try {
            _stmt.executeInsert()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            // Releasing in finally returns the statement for reuse even when the insert fails.
            __insertAdapterOfBannedExportFile.release(_stmt)
        }
    }

    override fun isBanned(`string`: String): Boolean {
        // Duplicate rows for one md5 still count as banned; any count above zero gives true.
        return countByMd5(`string`) > 0
    }

    override fun clear() {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfClear.acquire()
        __db.beginTransaction()
        try {
            // Deletes every row in one statement; an empty table is not an error.
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfClear.release(_stmt)
        }
    }

    fun countByMd5(md5: String): Int {
        val str = "\n        SELECT\n            COUNT(*)\n        FROM \n            `BannedExportFiles`\n        WHERE\n            `md5` = ?\n    "
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(str, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, md5)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        return try {
            // COUNT(*) always yields one row, so the 0 fallback covers only an empty cursor.
            if (_cursor.moveToFirst()) {
                _cursor.getInt(0)
            } else {
                0
            }
        } finally {
            _cursor.close()
            // The cursor is closed before the query goes back to Room's pool.
            _statement.release()
        }
    }

}
