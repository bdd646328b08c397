package app.lockout;

import com.privobex.app.support.db.AppDb;

import androidx.room.SharedSQLiteStatement;

/**
 * Sets the type of the single Lockout row whose id is bound to parameter 1. If no row has that id,
 * nothing changes.
 */
public final class LockoutTypeResetQuery extends SharedSQLiteStatement
{
    public LockoutTypeResetQuery(final AppDb appDatabase) { super(appDatabase); }

    @Override
    public final String createQuery() { return "UPDATE `Lockout` SET `type` = '0' WHERE `id` = ?"; }
}
