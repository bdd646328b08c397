/*
 * Reusable Room statement that deletes every row of the LockoutTile table in one unconditional
 * delete.
 */
package app.lockout;

import com.privobex.app.support.db.AppDb;

import androidx.room.SharedSQLiteStatement;

public final class LockoutTileDeleteQuery extends SharedSQLiteStatement
{
    public LockoutTileDeleteQuery(final AppDb appDatabase) { super(appDatabase); }

    @Override
    public final String createQuery() { return "DELETE FROM `LockoutTile`"; }
}
