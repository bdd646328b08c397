package app.lockout;

import com.privobex.app.support.db.AppDb;

import app.actions.SharedStatement;

/**
 * Deletes every LockoutTile row. There is no filter, so clear() always empties the table.
 */
public final class LockoutTileDeleteQuery extends SharedStatement
{
    public LockoutTileDeleteQuery(final AppDb appDatabase) { super(appDatabase); }

    @Override
    public final String createQuery() { return "DELETE FROM `LockoutTile`"; }
}
