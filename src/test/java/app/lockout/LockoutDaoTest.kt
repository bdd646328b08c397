package app.lockout

import androidx.room.Room
import app.alerts3.LockoutAlert
import com.privobex.app.support.db.AppDb
import com.privobex.app.support.db.Lockout
import com.privobex.app.support.db.LockoutTile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A lockout is found once through any of its tiles, and by id. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LockoutDaoTest {
    @Test
    fun lockoutFoundOnceByItsTiles() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDb::class.java)
            .allowMainThreadQueries().build()
        val id = db.lockoutDao().insert(Lockout(0, LockoutAlert.Band.K, 24.15, lastHitUpdate = 1000))
        db.lockoutTileDao().insertAll(arrayListOf(LockoutTile(0, id, 7, 1.0), LockoutTile(0, id, 8, 2.0)))
        assertEquals(listOf(id), db.lockoutDao().getByTileNumbers(listOf(7L, 8L, 9L)).map { it.id })
        assertEquals(LockoutAlert.Band.K, db.lockoutDao().getByIds(arrayListOf(id)).single().band)
    }
}
