package com.renvezo.dietitian

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.Socket

/**
 * Test helper: starts the server stand-in (stubs/server) once per JVM in its own JVM, keeps the
 * SMS codes it prints, and waits for the app's asynchronous calls on the main looper.
 */
object StubServer {
    private val lines = mutableListOf<String>()
    private var process: Process? = null

    @Synchronized
    fun start() {
        androidPlatform()
        if (process?.isAlive == true) return
        // Other test JVMs on this machine run their own stand-in on the same ports: wait for the
        // ports, and launch again when another JVM took them first.
        val giveUp = System.currentTimeMillis() + 300000
        while (true) {
            while (up() && System.currentTimeMillis() < giveUp) Thread.sleep(200)
            val state = launch()
            val deadline = System.currentTimeMillis() + 20000
            while (System.currentTimeMillis() < deadline && state[0] == 0) Thread.sleep(100)
            if (state[0] == 1 || System.currentTimeMillis() > giveUp) return
            process?.destroy()
            process?.waitFor()
        }
    }

    /** Starts a stand-in; the array turns 1 once it is ready, 2 if it cannot bind its ports. */
    private fun launch(): IntArray {
        val target = File("target").absoluteFile
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(java, "-cp", classPath(), "stub.Server", "$target/stub/server.jks", "stubs/server")
            .redirectErrorStream(true).start()
        process = p
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val state = intArrayOf(0)
        Thread {
            BufferedReader(InputStreamReader(p.inputStream)).forEachLine { line ->
                println("[stub] $line")
                synchronized(lines) { lines.add(line) }
                if (line.contains("stub server ready")) state[0] = 1
                if (line.contains("BindException")) state[0] = 2
            }
        }.apply { isDaemon = true }.start()
        return state
    }

    /**
     * Retrofit picks its platform from java.vm.name: on a device ("Dalvik") it delivers callbacks on
     * the main looper, as the screens expect. OkHttp keeps its JVM platform (TLS through the JDK).
     */
    private fun androidPlatform() {
        okhttp3.internal.platform.Platform.get()
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, StubServer::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /**
     * A fresh server: the seeded state again. The event bus is fresh too: screens of an earlier test
     * are never destroyed and would stay registered on the process-wide bus, asking for their own QR
     * codes and polling them.
     */
    fun restart() {
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        process?.let { it.destroy(); it.waitFor() }
        process = null
        start()
    }

    private fun up() = try { Socket("127.0.0.1", 18088).close(); true } catch (e: Exception) { false }

    private fun classPath(): String {
        // Robolectric's class loader hides the surefire class path; rebuild it from the test JVM's.
        val cp = System.getProperty("java.class.path")
        if (cp.contains("test-classes")) return cp
        return File("target/test-classes").absolutePath + File.pathSeparator + File("target/classes").absolutePath +
            File.pathSeparator + (System.getProperty("surefire.test.class.path") ?: cp)
    }

    /** Forgets the codes seen so far. */
    fun clearCodes() = synchronized(lines) { lines.removeAll { it.startsWith("SMS to ") } }

    /** The code the stand-in last sent to phone, as its SMS gateway line shows it. */
    fun smsCode(phone: String): String? = synchronized(lines) {
        lines.lastOrNull { it.startsWith("SMS to $phone ") }?.substringAfterLast(": ")
    }

    /** The last line the stand-in printed that starts with prefix. */
    fun lastLine(prefix: String): String? = synchronized(lines) { lines.lastOrNull { it.startsWith(prefix) } }

    /**
     * Lets the app's calls left from an earlier test land (and fail) before this one starts:
     * their callbacks reach the same main looper.
     */
    fun settle() {
        val deadline = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < deadline) {
            try { shadowOf(Looper.getMainLooper()).idle() } catch (e: Throwable) { }
            Thread.sleep(50)
        }
    }

    /** Runs the main looper until condition holds or 30 s pass. */
    fun await(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }
}
