/*
 * Launches MainActivity under Robolectric and checks the figures on the mock-exam card, then
 * clicks each of the three entries and checks which activity each click starts.
 */
package de.zenlevan.chinesedriverslicence

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherShowsTheCardAndOpensEachEntry() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val card = activity.findViewById<TextView>(R.id.description_text).text.toString()
        // The card text doubles as the failure message, so a missing figure prints the whole card.
        for (figure in listOf("40", "60", "45", "90")) assertTrue(card, card.contains(figure))

        // The card is the view of the fragment that activity_main holds.
        val opened = mapOf(
            activity.findViewById<View>(R.id.buttonPractice) to PracticeActivity::class.java,
            activity.supportFragmentManager.findFragmentByTag("mockExamButton")!!.view!!
                to MockExamActivity::class.java,
            activity.findViewById<View>(R.id.buttonStatistics) to StatisticsActivity::class.java)
        for ((view, target) in opened) {
            view.performClick()
            // nextStartedActivity takes the oldest pending start off the queue, so each check sees
            // only the intent from the click just made.
            assertEquals(target.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
