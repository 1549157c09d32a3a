/*
 * A JUnit rule that runs the question server as a separate java process for a single test. start
 * launches the server with the given files and blocks until its output says it is listening, and
 * after stops it. waitFor polls with a deadline while letting the main looper run. file writes
 * text to a temporary JSON file.
 */
package lanmetix.apps.blueinc.pruefungsapp

import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts stubs/questionserver/QuestionServer.java with the given config and question data files
 * when a test asks for it and stops it after the test; output collects what it prints (the reports).
 */
class QuestionServerRule : ExternalResource() {

    /**
     * Standard output and error both go to this file, so tests read the server's reports from it.
     */
    val output: File = File.createTempFile("questionserver", ".out").apply { deleteOnExit() }
    private var process: Process? = null

    fun start(config: File, questionData: File) {
        // Uses the java launcher of the running JVM, which can run a single source file directly.
        val started = ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "stubs/questionserver/QuestionServer.java", config.path, questionData.path)
            .redirectErrorStream(true).redirectOutput(output).start()
        process = started
        // Also stops waiting when the process exits early, so a failed start does not wait out the
        // full minute.
        waitFor("server start") { output.readText().contains("listening") || !started.isAlive }
        // If the process has died, the check fails with the server's output as its message.
        check(started.isAlive) { output.readText() }
    }

    override fun after() {
        // destroy() and then waitFor(), so the process has ended before the next test starts
        // another one.
        process?.destroy()
        process?.waitFor()
    }

    companion object {
        const val CONFIG = "src/main/assets/config.json"
        const val QUESTION_DATA = "src/main/assets/questionsdata.json"

        /** Polls for a background result, letting the main looper run what the app posts to it. */
        fun waitFor(what: String, condition: () -> Boolean) {
            // The deadline is 60 000 ms, one minute from the first poll.
            val deadline = System.currentTimeMillis() + 60_000
            while (!condition()) {
                check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
                Thread.sleep(50)
                // Runs the callbacks the app posted to the main thread between polls, since the
                // results they deliver only arrive when the test idles the looper.
                ShadowLooper.idleMainLooper()
            }
        }

        fun file(text: String): File = File.createTempFile("questionserver", ".json").apply { deleteOnExit(); writeText(text) }
    }
}
