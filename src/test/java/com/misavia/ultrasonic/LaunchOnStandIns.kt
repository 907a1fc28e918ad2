/*
 * Starts the launcher activity under Robolectric on a 1280x800 landscape screen, with connection
 * settings from system properties, and records what it shows. It resolves the activity from the
 * manifest's launch intent and polls the main looper for up to ten seconds until Ros connects. It
 * then prints the non-blank texts and draws the screen into target/launch.png. The connection is
 * asserted last, so a failed start still leaves its texts and picture.
 */
package com.misavia.ultrasonic

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start against the stand-ins in stubs/ (run by stubs/start; its name keeps it out of the
 * default test run): points the settings at them, launches the manifest's launcher activity, waits
 * for the robot's connection, prints the screen's texts and saves a picture of it to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class LaunchOnStandIns {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // Init comes first so the overrides land on loaded config. Each value falls back to its
        // default when its property is not set.
        ConfigStore.init(app)
        ConfigStore.applyLiveParams(
            mapOf(
                "ros_host" to System.getProperty("ros_host", "ws://127.0.0.1:9090"),
                "top_screen_server_api" to System.getProperty("top_screen_server_api", "http://127.0.0.1:8080"),
                "authKey" to System.getProperty("authKey", "stand-in-key"),
            ),
        )
        // The !! fails the test when the package has no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val end = System.currentTimeMillis() + 10_000
        // Idling the main looper runs callbacks posted to it, and the sleep gives the socket
        // thread time. The loop ends on connection or after ten seconds.
        while (!Ros.isConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("${cls.simpleName}: " + texts(root).filter { it.isNotBlank() }.joinToString(" | "))
        // Measuring and laying out at exactly 1280x800 gives the view tree the bitmap's size
        // before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1280, 800)
        val bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/launch.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved to ${png.absolutePath}")
        assertTrue("not connected to the robot at the ros_host setting", Ros.isConnected())
    }
}
