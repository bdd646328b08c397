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

/** A lockout is found once through any of its tiles, and by id; a hit past the interval makes a candidate learned. */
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

    @Test
    fun hitPastTheIntervalLearnsACandidateAndKeepsAManualLockout() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDb::class.java)
            .allowMainThreadQueries().build()
        val dao = db.lockoutDao()
        val candidate = dao.insert(Lockout(0, LockoutAlert.Band.K, 24.15, type = 1, missCount = 1, lastHitUpdate = 1000))
        val manual = dao.insert(Lockout(0, LockoutAlert.Band.K, 24.2, type = 2, lastHitUpdate = 1000))
        val recent = dao.insert(Lockout(0, LockoutAlert.Band.K, 24.1, type = 1, lastHitUpdate = 9000))
        dao.updateHits(listOf(candidate, manual, recent), 10_000, 5000)
        val byId = dao.getAll().associateBy { it.id }
        assertEquals(Lockout(candidate, LockoutAlert.Band.K, 24.15, type = 0, hitCount = 2, lastHitUpdate = 10_000), byId[candidate])
        assertEquals(2, byId.getValue(manual).type)
        // Heard again within the interval: no hit, still a candidate.
        assertEquals(Lockout(recent, LockoutAlert.Band.K, 24.1, type = 1, lastHitUpdate = 9000), byId[recent])
    }
}
