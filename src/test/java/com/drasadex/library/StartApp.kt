package com.drasadex.library

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.drasadex.library.ui.act.LaunchAct
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start: runs the app as a phone would, in Robolectric, against the backend stand-in. It launches LaunchAct,
 * follows each activity started, saves a PNG of each screen under target/screens/ and prints the chain of screens.
 * Not run by the test command: `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val backend = Backend.start(0)
        System.setProperty("library.api", "http://127.0.0.1:${backend.port()}")
        val dir = File("target/screens").apply { mkdirs() }
        val chain = ArrayList<String>()
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), LaunchAct::class.java)
        while (intent != null && chain.size < 10) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val act = Robolectric.buildActivity(cls, intent).setup().get()
            repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
            chain.add(cls.simpleName)
            val root = act.window.decorView
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File(dir, "${chain.size}-${cls.simpleName}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            intent = shadowOf(act).nextStartedActivity
        }
        println("Screens: " + chain.joinToString(" → ") + "  (PNGs in ${dir.absolutePath})")
        backend.stop()
    }
}
