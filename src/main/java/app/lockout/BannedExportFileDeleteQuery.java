/*
 * Reusable Room statement that deletes every row of the BannedExportFiles table, emptying the
 * stored md5 set.
 */
package app.lockout;

import com.privobex.app.support.db.AppDb;

import androidx.room.SharedSQLiteStatement;

public final class BannedExportFileDeleteQuery extends SharedSQLiteStatement
{
    public BannedExportFileDeleteQuery(final AppDb appDatabase) { super(appDatabase); }

    @Override
    public final String createQuery() { return "DELETE FROM `BannedExportFiles`"; }
}
