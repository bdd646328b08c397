package start

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.time.Duration
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemVibrator
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/**
 * Starts the program as Android does, with Robolectric as the host: the Application named in the
 * manifest, then the launcher activity, then whatever activities the app itself starts or finishes.
 * The host grants the permissions the manifest asks for and plays the user's part given as steps:
 * `agree` (scroll the EULA to its end and tap Agree), `back`, `tap:<view id name>` (both to the dialog on top if one shows),
 * `idle:<seconds>`, `gps:<lat>,<lon>[,<speed m/s>[,<bearing>]]` (a GPS fix through LocationManager),
 * `text:<text>` / `hold:<text>` (tap / long-press the row or button showing that text or content
 * description, a label's lines joined by a space, in the dialog on top if one shows; lists scroll to it), `slide:<text>=<percent>` (move
 * the seek bar in that row), `type:<text>` (the text of the edit field in the dialog on top),
 * `pick:<file path>` (the file the open file picker returns), `say:<text>` (speak to the recogniser), `device:<model>` / `device:off` / `alert:...` (a stand-in
 * radar detector switched on or off, given an alert: see [Detectors]). After
 * the steps it prints what the screen shows (and the dialog on top, the last toast) and saves a picture of it
 * (`-Dstart.picture=<file>`, default `start-screen.png`). With `-Dstart.sabre=true` the stand-in SABRE plug-in
 * (stubs/plugin) is installed before the app starts. With `-Dworld=<file>` the stand-in server (stubs/server) serves
 * that world file, started before the app.
 * The device has an English voice, a back camera with a flash and one other launchable app (Navigation). As they
 * come, the host prints what the app speaks, the notifications it posts and takes back, its vibrations and flashes,
 * and the crashes and exceptions its crash reporter records. `crash` makes the app's main thread throw, as
 * `adb shell am crash` does; a crash on the main thread goes to the app's uncaught-exception handler and ends the run.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // Robolectric runs the app in its own class loader; the steps reach it as a property.
        System.setProperty("start.steps", args.joinToString("\n"))
        // The stand-in server serves the world file given as -Dworld, and this JVM trusts it.
        if (System.getProperty("world") != null) {
            server.StandInServer.start(server.World.fromProperty())
            HostTrust.install()
        }
        val result = JUnitCore.runClasses(StartRun::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PinnedWindow::class, CountedVibrator::class])
class StartRun {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** The task's activities, the one on screen last. */
    private val stack = ArrayList<ActivityController<out Activity>>()

    /** The app's running services, by class name. */
    private val services = HashMap<String, ServiceController<out Service>>()

    /** The speech engines the app created: when the host first saw each, whether it reported ready, how much it spoke. */
    private class Engine(val seen: Long, var ready: Boolean = false, var spoken: Int = 0)
    private val engines = HashMap<TextToSpeech, Engine>()

    /** The notifications showing, by tag and id, as printed. */
    private val notifications = HashMap<String, String>()
    private val flashes = AtomicInteger()
    private var crashesPrinted = 0
    private var exceptionsPrinted = 0

    /** What the app's main thread throws on `crash`, as Android's does on `adb shell am crash`. */
    private val shellCrash = RuntimeException("shell-induced crash")

    /** As Android does when the app's main thread throws: its uncaught-exception handler gets the crash, and the process ends. */
    @get:Rule
    val mainThread = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() = try {
                base.evaluate()
            } catch (e: Throwable) {
                // The host's own errors (an unknown step, a view not on screen) are thrown in the host
                if (e !== shellCrash && e.stackTrace.firstOrNull()?.className?.startsWith("start.") != false) throw e
                Thread.getDefaultUncaughtExceptionHandler()?.uncaughtException(Thread.currentThread(), e) ?: throw e
                outputs()
                println("The app crashed; Android ends its process")
            }
        }
    }

    /** Android's Bluetooth with the stand-in detectors, from the first device step on. */
    private var detectors: Detectors? = null

    @Test
    fun run() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
        // Android gives every app an android_id; Robolectric leaves it unset
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        device()
        // -Dstart.sabre=true: the user has the stand-in SABRE plug-in installed
        if (java.lang.Boolean.getBoolean("start.sabre")) installSabrePlugin(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("The manifest names no launcher activity")
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        start(launch)
        settle()
        for (step in System.getProperty("start.steps", "").lines().filter(String::isNotBlank)) {
            println("> $step")
            act(step)
            // The app's own threads (event bus workers) get a moment, as on a device.
            Thread.sleep(200)
            settle()
        }
        show()
    }

    private fun start(intent: Intent) {
        val component = intent.component
        if (component == null || component.packageName != app.packageName) {
            println("(opens outside the app: $intent)")
            // The activity the other app covers hears that the user leaves it, unless the launch says otherwise
            if (intent.flags and Intent.FLAG_ACTIVITY_NO_USER_ACTION == 0) stack.lastOrNull()?.userLeaving()
            return
        }
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        val existing = stack.indexOfFirst { it.get().javaClass == type }
        if (existing >= 0 && app.packageManager.getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // As Android does for a single-task activity: the ones above it finish and it gets
            // the intent.
            val onScreen = existing == stack.size - 1
            while (stack.size > existing + 1) finishTop()
            val controller = stack[existing]
            if (onScreen) {
                controller.pause().newIntent(intent).resume()
            } else {
                controller.newIntent(intent).restart().resume()
            }
            println("Brought ${type.simpleName} to front")
            return
        }
        stack.lastOrNull()?.pause()?.stop()
        stack += Robolectric.buildActivity(type, intent).setup()
        println("Started ${type.simpleName}")
    }

    private fun finishTop() {
        val top = stack.removeAt(stack.size - 1)
        top.pause().stop().destroy()
        println("Finished ${top.get().javaClass.simpleName}")
    }

    /** Runs what the app posted and follows the activities it starts and finishes. */
    private fun settle() {
        outputs()
        while (true) {
            looper.idle()
            // Android tells the activity when its window is pinned into picture-in-picture
            stack.lastOrNull()?.get()?.takeIf { it.isInPictureInPictureMode && !PinnedWindow.pinned }?.let {
                PinnedWindow.pinned = true
                it.onPictureInPictureModeChanged(true, it.resources.configuration)
                continue
            }
            shadowOf(app).nextStartedService?.let { startService(it); continue }
            shadowOf(app).nextStoppedService?.let { stopService(it.component!!.className); continue }
            services.entries.firstOrNull { shadowOf(it.value.get()).isStoppedBySelf }?.let { stopService(it.key); continue }
            // An app whose task is gone may still have started another app
            val top = stack.lastOrNull()
            if (top != null && top.get().isFinishing) {
                finishTop()
                stack.lastOrNull()?.restart()?.resume()
                continue
            }
            start(shadowOf(app).nextStartedActivity ?: return)
        }
    }

    /** As Android does: the service is created once, then each start request reaches onStartCommand. */
    private fun startService(intent: Intent) {
        val name = intent.component?.className ?: return
        val controller = services.getOrPut(name) {
            Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
                .also { println("Started service ${it.get().javaClass.simpleName}") }
        }
        controller.withIntent(intent).startCommand(0, services.size)
    }

    private fun stopService(name: String) {
        services.remove(name)?.destroy()?.also { println("Stopped service ${it.get().javaClass.simpleName}") }
    }

    private fun act(step: String) {
        val activity by lazy { stack.lastOrNull()?.get() ?: error("No activity on screen") }
        when {
            step == "agree" -> {
                val text = view(activity, "webViewEula")
                text.scrollTo(0, text.height + 100_000)
                looper.idle()
                view(activity, "buttonAgree").performClick()
            }
            // Back goes to the dialog on top if one shows, as on a device.
            step == "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed() ?: activity.onBackPressed()
            // The tap reaches the view inside that takes the click
            step.startsWith("tap:") -> view(activity, step.removePrefix("tap:")).let { all(it).firstOrNull(View::hasOnClickListeners) ?: it }.performClick()
            step == "crash" -> Handler(Looper.getMainLooper()).post { throw shellCrash }
            // The app's own threads run on the real clock: both clocks move on together.
            step.startsWith("idle:") -> repeat(step.removePrefix("idle:").toInt() * 10) {
                Thread.sleep(100)
                looper.idleFor(Duration.ofMillis(100))
                outputs()
            }
            step.startsWith("gps:") -> {
                val values = step.removePrefix("gps:").split(",").map(String::toDouble)
                val fix = Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = values[0]
                    longitude = values[1]
                    values.getOrNull(2)?.let { speed = it.toFloat() }
                    values.getOrNull(3)?.let { bearing = it.toFloat() }
                    accuracy = 5f
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                }
                val locationManager = app.getSystemService(LocationManager::class.java)
                shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
                shadowOf(locationManager).simulateLocation(fix)
            }
            step.startsWith("text:") -> clickable(shown(activity, step.removePrefix("text:"))).let { target ->
                val list = target.parent as? android.widget.AbsListView
                if (list != null) list.performItemClick(target, list.getPositionForView(target), 0) else target.performClick()
            }
            step.startsWith("hold:") -> generateSequence(shown(activity, step.removePrefix("hold:"))) { it.parent as? View }
                .first { it.isLongClickable }.performLongClick()
            step.startsWith("slide:") -> {
                val (text, percent) = step.removePrefix("slide:").split("=")
                val bar = all(clickable(shown(activity, text))).filterIsInstance<android.widget.SeekBar>().first()
                val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * percent.toFloat() / 100
                for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
                    bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
                }
            }
            step.startsWith("pick:") -> {
                // The system's file picker answers the app's request with the given file.
                val request = shadowOf(activity).nextStartedActivityForResult ?: error("No file picker is open")
                val file = Intent().setData(android.net.Uri.fromFile(File(step.removePrefix("pick:"))))
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, file)
            }
            step.startsWith("type:") -> all(top(activity)).filterIsInstance<android.widget.EditText>().first()
                .setText(step.removePrefix("type:"))
            // The phrase reaches the app's listening recogniser as the microphone's speech would.
            step.startsWith("say:") -> sphinx.SphinxRecognizer.hear(step.removePrefix("say:"))
            step.startsWith("device:") || step.startsWith("alert:") -> (detectors ?: Detectors(app).also { detectors = it }).step(step)
            else -> error("Unknown step $step")
        }
    }

    /** The device's parts: a voice for English, a back camera with a flash, a navigation app. */
    private fun device() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        val cameras = app.getSystemService(CameraManager::class.java)!!
        shadowOf(cameras).addCamera("0", camera)
        cameras.registerTorchCallback(object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                if (enabled) flashes.incrementAndGet()
            }
        }, null)
        val navigation = "com.example.navigation"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = navigation
            applicationInfo = ApplicationInfo().apply { packageName = navigation; uid = 10123; nonLocalizedLabel = "Navigation" }
        })
        val main = ComponentName(navigation, "$navigation.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Prints what the app put out since last asked. A speech engine reports ready a moment after the app creates
     * it, as Android's does once it is bound.
     */
    private fun outputs() {
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { engines.getOrPut(it) { Engine(System.nanoTime()) } }
        for ((tts, engine) in engines) {
            if (!engine.ready && System.nanoTime() - engine.seen > 100_000_000) {
                engine.ready = true
                shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
            }
            shadowOf(tts).spokenTextList.drop(engine.spoken).forEach { println("Spoken: \"$it\""); engine.spoken++ }
        }
        val showing = app.getSystemService(NotificationManager::class.java)!!.activeNotifications.associate {
            val extras = it.notification.extras
            "${it.tag}/${it.id}" to "${extras.getCharSequence(Notification.EXTRA_TITLE)}: ${extras.getCharSequence(Notification.EXTRA_TEXT)}"
        }
        showing.filter { notifications[it.key] != it.value }.forEach { println("Notification: ${it.value}") }
        (notifications.keys - showing.keys).forEach { println("Notification removed: ${notifications[it]}") }
        notifications.clear()
        notifications.putAll(showing)
        generateSequence { CountedVibrator.vibrations.poll() }.forEach { println("Vibration: $it ms") }
        flashes.getAndSet(0).takeIf { it > 0 }?.let { println("Flashlight: $it flash(es)") }
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.crashes.drop(crashesPrinted).forEach { println("Crash recorded by Crashlytics: $it"); crashesPrinted++ }
        crashlytics.recordedExceptions.drop(exceptionsPrinted).forEach { println("Exception recorded by Crashlytics: $it"); exceptionsPrinted++ }
    }

    /** The dialog on top if one shows, else the activity's window. */
    private fun top(activity: Activity): View =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView

    private fun all(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { all(group.getChildAt(it)) } } ?: emptySequence())

    private fun clickable(view: View) = generateSequence(view) { it.parent as? View }
        .first { it.isClickable || it.parent is android.widget.AbsListView }

    /** The view showing [text]; scrollable lists are scrolled from their top until it shows. */
    private fun shown(activity: Activity, text: String): View {
        val root = top(activity)
        fun find() = all(root).firstOrNull { view ->
            // A label of two lines matches its lines joined by a space.
            view.isShown && ((view as? TextView)?.text?.toString()?.replace('\n', ' ') == text || view.contentDescription?.toString() == text)
        }
        val lists = all(root).filter { it is androidx.recyclerview.widget.RecyclerView || it is android.widget.AbsListView }.toList()
        lists.forEach { list -> while (list.canScrollVertically(-1)) { list.scrollBy(0, -list.height); looper.idle() } }
        while (true) {
            find()?.let { return it }
            val list = lists.firstOrNull { it.canScrollVertically(1) } ?: error("No \"$text\" on screen")
            list.scrollBy(0, list.height / 2)
            looper.idle()
        }
    }

    private fun view(activity: Activity, idName: String): View {
        val id = activity.resources.getIdentifier(idName, "id", app.packageName)
        return top(activity).findViewById(id) ?: error("No view $idName on ${activity.javaClass.simpleName}")
    }

    private fun show() {
        val activity = stack.lastOrNull()?.get() ?: return println("Screen: empty")
        println("Screen: ${activity.javaClass.simpleName}")
        val root = activity.window.decorView
        print(root, 1)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog:")
            print(it.window!!.decorView, 1)
        }
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: \"$it\"") }
        detectors?.let(::println)
        // The map stand-in draws nothing: what it holds is printed instead.
        (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<com.google.android.gms.maps.SupportMapFragment>()?.forEach { it.getMapAsync(::println) }
        looper.idle()
        if (root.width > 0 && root.height > 0) {
            val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            val file = File(System.getProperty("start.picture", "start-screen.png"))
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: ${file.absolutePath}")
        }
    }

    private fun print(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.toString()?.takeIf(String::isNotBlank)?.let { " \"$it\"" } ?: ""
        if (name.isNotEmpty() || text.isNotEmpty() || view is android.widget.Checkable) {
            val state = (if (view.isEnabled) "" else " (disabled)") + if ((view as? android.widget.Checkable)?.isChecked == true) " (checked)" else ""
            println("  ".repeat(depth) + "${view.javaClass.simpleName} $name$text$state")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}

/** Android keeps a pinned window in picture-in-picture while the activity in it is recreated. */
@Implements(Activity::class)
class PinnedWindow : ShadowActivity() {
    @Implementation
    override fun isInPictureInPictureMode() = pinned || super.isInPictureInPictureMode()

    companion object {
        var pinned = false
    }
}

/** Android's vibrator, keeping each vibration the app asks for until the host prints it. */
@Implements(className = "android.os.SystemVibrator", isInAndroidSdk = false)
class CountedVibrator : ShadowSystemVibrator() {
    @Implementation(minSdk = 33)
    override fun vibrate(uid: Int, opPkg: String?, effect: Any?, reason: String?, attributes: Any?) {
        super.vibrate(uid, opPkg, effect, reason, attributes)
        vibrations.add(milliseconds)
    }

    companion object {
        val vibrations = ConcurrentLinkedQueue<Long>()
    }
}
