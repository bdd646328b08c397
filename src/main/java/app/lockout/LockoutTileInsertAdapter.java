/*
 * Room insertion adapter that writes one LockoutTile row per bind, replacing any existing row that
 * conflicts with it.
 */
package app.lockout;

import com.privobex.app.support.db.AppDb;
import com.privobex.app.support.db.LockoutTile;

import androidx.room.EntityInsertionAdapter;

public final class LockoutTileInsertAdapter extends EntityInsertionAdapter<LockoutTile> {
    public LockoutTileInsertAdapter(final AppDb appDatabase) { super(appDatabase); }

    /**
     * nullif(?, 0) stores an id of 0 as NULL instead of 0, while a nonzero id is written as given;
     * under OR REPLACE a conflicting row is deleted before the insert.
     */
    @Override
    public final String createQuery() { return "INSERT OR REPLACE INTO `LockoutTile` (`id`,`lockoutId`,`tileNumber`,`strength`) VALUES (nullif(?, 0),?,?,?)"; }

    /**
     * Slot order 1 to 4 must follow the column list in createQuery: id, lockoutId, tileNumber,
     * strength.
     */
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, LockoutTile value) {
        final LockoutTile lockoutTile = value;
        statement.bindLong(1, lockoutTile.getId());
        statement.bindLong(2, lockoutTile.getLockoutId());
        statement.bindLong(3, lockoutTile.getTileNumber());
        statement.bindDouble(4, lockoutTile.getStrength());
    }
}
