/*
 * Starts QuestionActivity with a question number and optional extras. It checks how the screen
 * records and returns answers, handles back, shows the countdown and progress, and offers info
 * text.
 */
package de.zenlevan.chinesedriverslicence

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuestionActivityTest {

    /**
     * configure adds further extras to the intent before setup takes the activity through create,
     * start and resume.
     */
    private fun start(number: Int, configure: Intent.() -> Unit = {}): QuestionActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionActivity::class.java)
            .putExtra("number", number).apply(configure)
        return Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
    }

    /**
     * Options are zero-based children of the radio group, so 1 picks B.
     */
    private fun QuestionActivity.choose(option: Int) =
        findViewById<RadioGroup>(R.id.radioGroup).getChildAt(option).performClick()

    /**
     * A result without data reads as false here.
     */
    private fun QuestionActivity.resultFlag() = shadowOf(this).resultIntent.getBooleanExtra("Result", false)

    @Test
    fun rightChoiceStoresOAndWrongChoiceStoresXMarksTheRightOneAndClosesOnTap() {
        // Question 10: "... A. 100 km/h B. 120 km/h C. 140 km/h Answer: B"
        val right = start(10) { putExtra("show_info", true) }
        // Option B is right, so the screen closes at once with RESULT_OK and a true Result flag.
        right.choose(1)
        assertTrue(right.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(right).resultCode)
        assertTrue(right.resultFlag())

        val wrong = start(10) { putExtra("show_info", true) }
        wrong.choose(0)
        // The stored history carries over between both screens: the right answer above left o,
        // this wrong one adds x, and question 10 sits at index 9.
        assertEquals("ox", Constants.getAnswerHistory(wrong)[9])
        assertFalse(wrong.isFinishing)
        val group = wrong.findViewById<RadioGroup>(R.id.radioGroup)
        // After a wrong choice the right option turns passColor and every option is locked, which
        // keeps the screen open.
        assertEquals(wrong.resources.getColor(R.color.passColor),
            (group.getChildAt(1).background as ColorDrawable).color)
        for (i in 0 until group.childCount) assertFalse(group.getChildAt(i).isClickable)

        // A tap on a locked option reaches the panel, which closes the screen.
        val option = group.getChildAt(2)
        // This is the centre of option C in the panel's coordinates, built from the group's and
        // the option's offsets.
        val x = group.x + option.x + option.width / 2
        val y = group.y + option.y + option.height / 2
        val now = SystemClock.uptimeMillis()
        wrong.findViewById<View>(R.id.questionPanel)
            .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        assertTrue(wrong.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(wrong).resultCode)
        // Closing this way returns RESULT_OK with a false Result flag, unlike the immediate close
        // after a right answer.
        assertFalse(wrong.resultFlag())
    }

    @Test
    fun questionWithoutFileFinishesAtOnce() {
        // No asset ships for question 99, so the screen finishes during setup.
        assertTrue(start(99).isFinishing)
    }

    @Test
    fun backConfirmsWithDialogAndCancelsWithoutIt() {
        val exam = start(1) { putExtra("dialog", true) }
        exam.onBackPressed()
        assertFalse(exam.isFinishing)
        // Back only opens a dialog; its positive button closes the screen with RESULT_CANCELED
        // once the main looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(exam.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exam).resultCode)

        val practice = start(1)
        // Without the dialog extra, back cancels at once.
        practice.onBackPressed()
        assertTrue(practice.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(practice).resultCode)
    }

    @Test
    fun countdownAndProgressShowOnlyWhenGiven() {
        val exam = start(1) {
            putExtra("start_time", System.currentTimeMillis())
            putExtra("progress", "3 / 10")
        }
        // Right after a start time of now, the countdown reads 04:xx or 05:xx.
        assertTrue(exam.findViewById<TextView>(R.id.textViewTime).text.matches(Regex("0[45]:[0-5][0-9]")))
        assertEquals("3 / 10", exam.findViewById<TextView>(R.id.textViewProgress).text.toString())

        // Once answered and closing, the countdown stops ticking.
        exam.choose(0)
        assertTrue(exam.isFinishing)
        val looper = shadowOf(Looper.getMainLooper())
        // The log count for the tag is taken after a two-second settle, and five more seconds must
        // add no entries.
        looper.idleFor(Duration.ofSeconds(2))
        val ticks = ShadowLog.getLogsForTag(QuestionActivity.TAG).size
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(ticks, ShadowLog.getLogsForTag(QuestionActivity.TAG).size)

        val plain = start(1)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.textViewTime).visibility)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.textViewProgress).visibility)
    }

    @Test
    fun infoButtonOpensInfoTextOnlyWhereOneShips() {
        val withInfo = start(6) { putExtra("show_info", true) }
        withInfo.findViewById<View>(R.id.buttonInfo).performClick()
        val infoIntent = shadowOf(withInfo).nextStartedActivity
        // The info intent from question 6 is built into InfoActivity, which must show i_6.txt
        // verbatim.
        val info = Robolectric.buildActivity(InfoActivity::class.java, infoIntent).setup().get()
        val expected = withInfo.assets.open("i_6.txt").bufferedReader().readText()
        assertEquals(expected, info.findViewById<TextView>(R.id.textViewInfoText).text.toString())

        val withoutInfo = start(1) { putExtra("show_info", true) }
        // Question 1 has no info text, so its info button is hidden even with show_info.
        assertEquals(View.GONE, withoutInfo.findViewById<View>(R.id.buttonInfo).visibility)
    }
}
