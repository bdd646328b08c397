package app.lockout;

/**
 * Both statements use IF NOT EXISTS, so running this migration on a database that already has the
 * table and index changes nothing.
 */
public final class BannedExportFilesMigration extends migration.SchemaMigration
{
    @Override
    public final void migrate(sqldb.SqlDatabase db) {
        db.execSql("CREATE TABLE IF NOT EXISTS `BannedExportFiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `md5` TEXT NOT NULL)");
        // The unique index on md5 is what makes the INSERT OR IGNORE in
        // BannedExportFileInsertQuery skip duplicate hashes instead of adding a second row.
        db.execSql("CREATE UNIQUE INDEX IF NOT EXISTS `index_BannedExportFiles_md5` ON `BannedExportFiles` (`md5`)");
    }
}
