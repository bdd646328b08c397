package quamemex

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.R

/**
 * Control screen of one radar detector (DS1, R4, R8): shows [layoutId], whose views read and
 * drive [mgr].
 */
abstract class BaseQuamemexControlActivity : AppCompatActivity() {
    abstract val mgr: RadarDetectorManager<*, *>

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.AppTheme)

        setContentView(layoutId)
    }
}
