/*
 * Seeds answer histories through DatabaseHelper. It then checks the order in which
 * PracticeActivity asks questions and the shares that StatisticsActivity shows.
 */
package de.zenlevan.chinesedriverslicence

import android.app.Activity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PracticeAndStatisticsTest {

    private fun store(id: Int, answers: String) {
        val db = DatabaseHelper(RuntimeEnvironment.getApplication(), null)
        // Each character becomes its own stored result, in order, so "xo" stores x and then o.
        for (answer in answers) db.addNewResult(id, answer.toString())
        db.close()
    }

    @Test
    fun practiceAsksWeakestFirstThenEveryQuestionAndFinishes() {
        // Only question 7 ends on x, so with the latest answer weighing most it is the one asked
        // first.
        for (id in Common.QUESTIONS_LIST) store(id, if (id == 7) "ox" else "xo")
        val practice = Robolectric.setupActivity(PracticeActivity::class.java)
        val shadow = shadowOf(practice)
        var request = shadow.nextStartedActivityForResult
        assertEquals(7, request.intent.getIntExtra("number", -1))
        assertTrue(request.intent.getBooleanExtra("show_info", false))

        val asked = mutableListOf(7)
        // Each OK result, even without data, brings the next request; the 11 requests after
        // question 7 must cover all 12 ids exactly once.
        repeat(Common.NUMBER_OF_QUESTIONS - 1) {
            shadow.receiveResult(request.intent, Activity.RESULT_OK, null)
            request = shadow.nextStartedActivityForResult
            asked += request.intent.getIntExtra("number", -1)
        }
        assertEquals(Common.QUESTIONS_LIST, asked.sorted())
        // The result after the last question shows the all-done toast and finishes practice.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(practice.getString(R.string.all_questions_done), ShadowToast.getTextOfLatestToast())
        assertTrue(practice.isFinishing)
    }

    @Test
    fun cancelledQuestionEndsPractice() {
        val practice = Robolectric.setupActivity(PracticeActivity::class.java)
        val request = shadowOf(practice).nextStartedActivityForResult
        shadowOf(practice).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(practice.isFinishing)
    }

    @Test
    fun statisticsShowTheSharesOfAllQuestions() {
        store(1, "o".repeat(16))
        store(2, "o".repeat(17))
        store(3, "xo")
        store(4, "ox")
        val statistics = Robolectric.setupActivity(StatisticsActivity::class.java)
        fun share(id: Int) = statistics.findViewById<TextView>(id).text.toString()
        // The four shares add up to 100.0%: questions 1 and 2 both count under know, "xo" under
        // practice, "ox" under don't know, and the rest falls under never seen.
        assertEquals("00.2%", share(R.id.textViewKnow))
        assertEquals("00.1%", share(R.id.textViewPractice))
        assertEquals("00.1%", share(R.id.textViewDontKnow))
        assertEquals("99.6%", share(R.id.textViewNeverSeen))
    }
}
