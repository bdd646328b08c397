/*
 * Feeds Lockout rows to Room's insertion adapter as an INSERT OR ABORT into the Lockout table,
 * binding all eight fields in column order.
 */
package app.lockout

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.privobex.app.support.db.AppDb
import com.privobex.app.support.db.Lockout

internal class LockoutInsertAdapter(private val converters: LockoutDaoImpl, __db: AppDb) : EntityInsertionAdapter<Lockout>(__db) {
    override fun createQuery(): String {
        // nullif turns an id of 0 into NULL, so the database assigns the id when the column is an
        // integer primary key.
        val str = "INSERT OR ABORT INTO `Lockout` (`id`,`band`,`frequency`,`type`,`hitCount`,`missCount`,`lastHitUpdate`,`lastMissUpdate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"
        return str.trimIndent()
    }

    override fun bind(sQLiteStatement: SupportSQLiteStatement, entity: Lockout) {
        sQLiteStatement.bindLong(1, entity.id)
        // The band is stored by enum name and read back with valueOf, so renaming a constant
        // breaks rows that are already stored.
        sQLiteStatement.bindString(2, entity.band.name)
        sQLiteStatement.bindDouble(3, entity.frequency)
        sQLiteStatement.bindLong(4, entity.type.toLong())
        sQLiteStatement.bindLong(5, entity.hitCount.toLong())
        sQLiteStatement.bindLong(6, entity.missCount.toLong())
        sQLiteStatement.bindLong(7, entity.lastHitUpdate)
        sQLiteStatement.bindLong(8, entity.lastMissUpdate)
    }
}
