/*
 * Reusable Room statement that removes every row from the Lockout table in one unconditional
 * delete.
 */
package app.lockout;

import com.privobex.app.support.db.AppDb;

import androidx.room.SharedSQLiteStatement;

public final class LockoutDeleteQuery extends SharedSQLiteStatement
{
    public LockoutDeleteQuery(final AppDb appDatabase) { super(appDatabase); }

    @Override
    public final String createQuery() { return "DELETE FROM `Lockout`"; }
}
