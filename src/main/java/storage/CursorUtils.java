/*
 * Runs a Room query and, when asked, turns a windowed cursor whose window may not hold every row
 * into an in-memory MatrixCursor, closing the original. Otherwise the cursor from the database is
 * returned unchanged.
 */
package storage;

import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class CursorUtils {
    // When requested, copies the rows into memory if the cursor window may not hold them all.
    public static Cursor queryCursor(RoomDatabase alertType, SupportSQLiteQuery source, boolean requery) {
        Cursor cursor2 = alertType.query(source);
        if(!requery || !(cursor2 instanceof AbstractWindowedCursor)) return cursor2;
        AbstractWindowedCursor cursor = (AbstractWindowedCursor) cursor2;
        int actualCount = cursor.getCount();
        // With no window yet, the full count is assumed loaded, so in that case the copy is made
        // only below API 23.
        int loadedPos = cursor.hasWindow() ? cursor.getWindow().getNumRows() : actualCount;
        // Example: 5000 rows with 2000 in the window triggers the copy, while 300 rows all in the
        // window returns the cursor as it is.
        if(Build.VERSION.SDK_INT < 23 || loadedPos < actualCount) {
            MatrixCursor matrixCursor;
            try {
                matrixCursor = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
                while(cursor.moveToNext()) {
                    Object[] o = new Object[cursor.getColumnCount()];
                    for(int i = 0; i < cursor.getColumnCount(); ++i) {
                        // Type codes follow Cursor.FIELD_TYPE_NULL, INTEGER, FLOAT, STRING and
                        // BLOB; any other value aborts the copy.
                        int columnType = cursor.getType(i);
                        switch(columnType) {
                            case 0:
                                o[i] = null;
                                break;
                            case 1:
                                o[i] = cursor.getLong(i);
                                break;
                            case 2:
                                o[i] = cursor.getDouble(i);
                                break;
                            case 3:
                                o[i] = cursor.getString(i);
                                break;
                            case 4:
                                o[i] = cursor.getBlob(i);
                                break;
                            default:
                                throw new IllegalStateException();
                        }
                    }
                    matrixCursor.addRow(o);
                }
            } finally {
                // The source cursor is closed even when a read throws; on success only the copy is
                // handed back.
                cursor.close();
            }
            return matrixCursor;
        }
        return cursor2;
    }
}
