/*
 * Reusable Room statement that adds one md5 to BannedExportFiles, silently skipping it when the
 * unique md5 index already holds that value.
 */
package app.lockout;

import com.privobex.app.support.db.AppDb;

import androidx.room.SharedSQLiteStatement;

public final class BannedExportFileInsertQuery extends SharedSQLiteStatement
{
    public BannedExportFileInsertQuery(final AppDb appDatabase) { super(appDatabase); }

    @Override
    public final String createQuery() { return "INSERT OR IGNORE INTO `BannedExportFiles` (`md5`) VALUES (?)"; }
}
