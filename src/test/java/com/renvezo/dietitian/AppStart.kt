package com.renvezo.dietitian

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvezo.dietitian.appui.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * The README's start: Robolectric stands for the Android host. It creates the application, starts
 * the manifest's launcher (SplashActivity) and the screen it hands on to, prints that screen's view
 * tree and writes it as a PNG (target/screen.png).
 */
object AppStart {
    @JvmStatic
    fun main(args: Array<String>) {
        // Going through JUnitCore lets RobolectricTestRunner provide the Android environment the
        // test needs.
        val result = JUnitCore().run(Screen::class.java)
        result.failures.forEach { println(it.trace) }
        // Exits with 0 only when the run passed, otherwise 1, so a script can check the result.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Screen {
        @Test
        fun start() {
            StubServer.start()
            stub.sensor.Jm1300.install()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val next = shadowOf(splash).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            StubServer.await { false.also { Thread.sleep(0) } || true }
            val root = screen.window.decorView
            println("screen: ${screen.javaClass.name}")
            printTree(root, "")
            // Each side is raised to at least 1 because createBitmap rejects a zero width or
            // height.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target").mkdirs()
            FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote target/screen.png")
        }

        private fun printTree(v: View, indent: String) {
            // Only positive ids are looked up; an id without a resource entry makes the lookup
            // throw, and then no name is printed.
            val id = if (v.id > 0) try { " #" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
            val text = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else ""
            println("$indent${v.javaClass.simpleName}$id$text")
            if (v is ViewGroup) for (i in 0 until v.childCount) printTree(v.getChildAt(i), "$indent  ")
        }
    }
}
