/*
 * Room data access object for the LockoutTile table. It reads all rows, reads rows matching a list
 * of lockoutId values, reads one lockout's rows limited to given tile numbers, bulk-inserts tiles
 * and clears the table. Each read acquires a pooled RoomSQLiteQuery, binds its parameters, opens a
 * cursor through CursorUtils.queryCursor, maps the id, lockoutId, tileNumber and strength columns
 * into LockoutTile objects, and closes the cursor and releases the query in finally. Writes go
 * through an insertion adapter and a delete statement built on the same database. Every method
 * calls assertNotMainThread, so callers must run them off the UI thread.
 */
package app.lockout;

import android.database.Cursor;

import com.privobex.app.support.db.AppDb;
import com.privobex.app.support.db.LockoutTile;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import storage.CursorUtils;
import storage.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class LockoutTileDao implements LockoutDao2
{
    public final RoomDatabase database;
    /**
     * Holds one compiled insert statement that insertAll acquires, rebinds for each tile and
     * releases.
     */
    public final LockoutTileInsertAdapter insertionAdapter;
    public final LockoutTileDeleteQuery clearStatement;

    public LockoutTileDao(final AppDb appDatabase) {
        this.database = appDatabase;
        this.insertionAdapter = new LockoutTileInsertAdapter(appDatabase);
        this.clearStatement = new LockoutTileDeleteQuery(appDatabase);
    }

    @Override
    public final ArrayList getAll() {
        // The query has no parameters, so it is acquired with zero bind slots.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `LockoutTile`", 0);
        this.database.assertNotMainThread();
        final Cursor cursor = CursorUtils.queryCursor(this.database, statement, false);
        try {
            // Indexes are looked up by name once, so the loop does not depend on the column order
            // of SELECT *; a missing column throws before any row is read.
            final int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "lockoutId");
            final int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursor, "tileNumber");
            final int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursor, "strength");
            // Presized to the cursor's row count; an empty table returns an empty list, not null.
            final ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new LockoutTile(cursor.getLong(columnIndex), cursor.getLong(columnIndex2), cursor.getLong(columnIndex3), cursor.getDouble(columnIndex4)));
            }
            return list;
        }
        finally {
            // The cursor is closed before the pooled query is released, on success and on failure
            // alike.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public final void insertAll(final ArrayList list) {
        // Every insert runs inside one transaction, so if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch; an
        // empty list just commits an empty transaction.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            final LockoutTileInsertAdapter adapter = this.insertionAdapter;
            final SupportSQLiteStatement statement = adapter.acquire();
            try {
                // One compiled statement is reused, rebinding all four slots for each tile; an
                // element that is not a LockoutTile throws ClassCastException and aborts the
                // batch.
                for (final Object item : list) {
                    adapter.bind(statement, (LockoutTile) item);
                    statement.executeInsert();
                }
            }
            finally {
                // Returning the statement in finally keeps the adapter usable even when an insert
                // throws.
                adapter.release(statement);
            }
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final ArrayList getByIds(final List list) {
        // The placeholder count must match the size bind slots acquired below, since each id in
        // the list takes one slot.
        final StringBuilder n = new StringBuilder("SELECT * FROM `LockoutTile` WHERE `lockoutId` IN (");
        final int size = list.size();
        LogUtils.appendPlaceholders(n, size);
        n.append(")");
        final RoomSQLiteQuery f = RoomSQLiteQuery.acquire(n.toString(), size + 0);
        // SQLite bind slots start at 1, so for ids [4, 7] slot 1 gets 4 and slot 2 gets 7.
        int n2 = 1;
        for (final Long n3 : (List<Long>) list) {
            if (n3 == null) {
                // A null id binds SQL NULL, which never equals any lockoutId, so it matches no
                // row.
                f.bindNull(n2);
            }
            else {
                f.bindLong(n2, (long)n3);
            }
            ++n2;
        }
        this.database.assertNotMainThread();
        final Cursor query = CursorUtils.queryCursor(this.database, f, false);
        try {
            final int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            final int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "lockoutId");
            final int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "tileNumber");
            final int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "strength");
            final ArrayList list2 = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                list2.add(new LockoutTile(query.getLong(columnIndex), query.getLong(columnIndex2), query.getLong(columnIndex3), query.getDouble(columnIndex4)));
            }
            return list2;
        }
        finally {
            query.close();
            f.release();
        }
    }

    @Override
    public final void clear() {
        this.database.assertNotMainThread();
        // The shared delete statement is acquired before the transaction and is released only
        // after endTransaction, so it comes back even when the delete throws.
        final SupportSQLiteStatement a = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            a.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.clearStatement.release(a);
        }
    }

    @Override
    public final ArrayList getByIdsSince(final long n, final List list) {
        // Slot 1 holds the lockout id n, so tile numbers start at slot 2.
        final StringBuilder n2 = new StringBuilder("SELECT * FROM `LockoutTile` WHERE `lockoutId` = ? AND `tileNumber` IN (");
        final int size = list.size();
        LogUtils.appendPlaceholders(n2, size);
        n2.append(")");
        // One extra slot for n: with n = 3 and tiles [5, 6], 3 slots are acquired and bound as
        // 1→3, 2→5, 3→6.
        final RoomSQLiteQuery f = RoomSQLiteQuery.acquire(n2.toString(), size + 1);
        f.bindLong(1, n);
        int n3 = 2;
        for (final Long n4 : (List<Long>) list) {
            if (n4 == null) {
                f.bindNull(n3);
            }
            else {
                f.bindLong(n3, (long)n4);
            }
            ++n3;
        }
        this.database.assertNotMainThread();
        final Cursor query = CursorUtils.queryCursor(this.database, f, false);
        try {
            final int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            final int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "lockoutId");
            final int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "tileNumber");
            final int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "strength");
            final ArrayList list2 = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                list2.add(new LockoutTile(query.getLong(columnIndex), query.getLong(columnIndex2), query.getLong(columnIndex3), query.getDouble(columnIndex4)));
            }
            return list2;
        }
        finally {
            query.close();
            f.release();
        }
    }
}
