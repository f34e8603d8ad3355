/*
 * Drives MockExamActivity by feeding results back to the question requests it starts for result.
 * It covers a full ten-question run, the five-minute limit and a cancelled question.
 */
package de.zenlevan.chinesedriverslicence

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// Instrumenting the app lets its System.currentTimeMillis() follow ShadowSystemClock.
@Config(instrumentedPackages = ["de.zenlevan.chinesedriverslicence"])
class MockExamActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh exam whose first
     * question request is already pending.
     */
    private val exam = Robolectric.setupActivity(MockExamActivity::class.java)
    private val shadow = shadowOf(exam)

    private fun answer(result: Boolean?): Intent {
        val request = shadow.nextStartedActivityForResult.intent
        // A null result returns RESULT_OK with no data, so no Result flag reaches the exam.
        shadow.receiveResult(request, Activity.RESULT_OK, result?.let { Intent().putExtra("Result", it) })
        return request
    }

    private fun score(): String {
        // Pending main-looper work runs first so the score screen is in place before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return exam.findViewById<TextView>(R.id.score).text.toString()
    }

    private fun expectedScore(right: Int) =
        exam.getString(R.string.after_mock_sample).replace("aaa", "$right").replace("bbb", "10")

    @Test
    fun tenQuestionsOnOneClockThenTheScore() {
        val classes = exam.assets.open("classes.txt").reader().readText()
        val asked = mutableListOf<Int>()
        var startTime = 0L
        // Worked count: questions 3 and 6 are wrong and 9 returns no result, which leaves 10 - 3 =
        // 7 right, the score checked after the loop.
        for (n in 1..10) {
            // Questions 3 and 6 are answered wrong, question 9 returns no result.
            val request = answer(if (n == 9) null else n != 3 && n != 6)
            assertEquals("$n / 10", request.getStringExtra("progress"))
            assertFalse(request.getBooleanExtra("show_info", true))
            assertTrue(request.getBooleanExtra("dialog", false))
            if (n == 1) startTime = request.getLongExtra("start_time", 0)
            // Every request carries the first request's start time, so all ten questions run
            // against one clock.
            assertEquals(startTime, request.getLongExtra("start_time", 0))
            asked += request.getIntExtra("number", -1)
        }
        assertTrue(startTime > 0)
        assertEquals(10, asked.toSet().size)
        // classes.txt holds one character per question, at index id - 1.
        assertEquals(4, asked.count { classes[it - 1] == 'r' })
        assertEquals(expectedScore(7), score())
    }

    @Test
    fun afterFiveMinutesTheNextResultEndsTheExam() {
        answer(true)
        answer(true)
        // Once five minutes have passed, the third result ends the exam, with no further request
        // and a score of 3.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5).plusSeconds(1))
        answer(true)
        assertNull(shadow.nextStartedActivityForResult)
        assertEquals(expectedScore(3), score())
    }

    @Test
    fun cancelledQuestionEndsTheExamWithoutScore() {
        val request = shadow.nextStartedActivityForResult.intent
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null)
        assertTrue(exam.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(exam.findViewById(R.id.score))
    }
}
