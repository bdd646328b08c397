package app.lockout;

import com.privobex.app.support.db.AppDb;
import com.privobex.app.support.db.LockoutTile;

import app.actions.InsertionAdapter;

public final class LockoutTileInsertAdapter extends InsertionAdapter<LockoutTile> {
    public LockoutTileInsertAdapter(final AppDb appDatabase) { super(appDatabase); }

    @Override
    public final String createQuery() { return "INSERT OR REPLACE INTO `LockoutTile` (`id`,`lockoutId`,`tileNumber`,`strength`) VALUES (nullif(?, 0),?,?,?)"; }

    public final void bind(sqlite.SqlStatement statement, Object value) {
        // This cast throws if the value is not a LockoutTile.
        final LockoutTile lockoutTile = (LockoutTile) value;
        statement.bindLong(1, lockoutTile.id);
        statement.bindLong(2, lockoutTile.lockoutId);
        statement.bindLong(3, lockoutTile.tileNumber);
        statement.bindDouble(lockoutTile.strength, 4);
    }
}
