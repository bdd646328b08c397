/*
 * Room migration from schema 1 to 2 that creates the BannedExportFiles table and a unique index on
 * its md5 column.
 */
package app.lockout;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class BannedExportFilesMigration extends Migration
{
    /**
     * Leads from schema version 1, which had no BannedExportFiles table, to version 2.
     */
    public BannedExportFilesMigration() {
        super(1, 2);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `BannedExportFiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `md5` TEXT NOT NULL)");
        // This unique index is what makes INSERT OR IGNORE skip repeated md5 values, and IF NOT
        // EXISTS lets migrate rerun without failing.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_BannedExportFiles_md5` ON `BannedExportFiles` (`md5`)");
    }
}
