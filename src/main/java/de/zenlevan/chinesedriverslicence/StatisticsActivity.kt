/*
 * Shows how well the user knows the question catalogue. It reads the stored answer history, one
 * string per question, and turns each string into a rating, with an empty string giving -1 for
 * never seen. The ratings are sorted into four groups by two thresholds. Each group is shown as a
 * percentage of the total number of questions.
 */
package de.zenlevan.chinesedriverslicence

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.TextView
import java.text.DecimalFormat

class StatisticsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)

        val answerHistory: List<String> = Constants.getAnswerHistory(this)
        // ratings has the same indices as answerHistory.
        val ratings = DoubleArray(answerHistory.size)
        var index = 0
        for (s in answerHistory) {
            if (s == "") {
                ratings[index] = -1.0
            } else {
                ratings[index] = Constants.getRating(s)
            }
            index++
            Log.d(TAG, s + "\t" + ratings[index - 1])
        }

        val ratingGroups = classify(ratings)
        // The pattern "00.0" pads to two integer digits with one decimal, so 0.05 shows as "05.0%"
        // and 0 shows as "00.0%".
        val df = DecimalFormat("00.0")
        val percentMultiplier = 100.0

        val textViewKnow = findViewById<TextView>(R.id.textViewKnow)
        textViewKnow.text = df.format(ratingGroups[0] * percentMultiplier) + "%"

        val textViewPractice = findViewById<TextView>(R.id.textViewPractice)
        textViewPractice.text = df.format(ratingGroups[1] * percentMultiplier) + "%"

        val textViewDontKnow = findViewById<TextView>(R.id.textViewDontKnow)
        textViewDontKnow.text = df.format(ratingGroups[2] * percentMultiplier) + "%"

        val textViewNeverSeen = findViewById<TextView>(R.id.textViewNeverSeen)
        textViewNeverSeen.text = df.format(ratingGroups[3] * percentMultiplier) + "%"
    }

    /**
     * The checks run in order and each rating is counted once. Exactly -1 counts as never seen,
     * above 0.91 as known, above 0.50 as practising, and the rest as not known. A rating of
     * exactly 0.91 is therefore practising, and exactly 0.50 is not known.
     */
    private fun classify(ratings: DoubleArray): DoubleArray {
        var dontKnow = 0
        var practicing = 0
        var know = 0
        var neverSeen = 0

        for (rating in ratings) {
            if (rating == -1.0) {
                neverSeen++
                continue
            }
            if (rating > SAFE_THRESHOLD) {
                know++
                continue
            }
            if (rating > PRACTICING_THRESHOLD) {
                practicing++
                continue
            }
            dontKnow++
        }

        // The sum always equals ratings.size, since every rating falls into exactly one group.
        Log.d(TAG, "control sum:" + (dontKnow + practicing + know + neverSeen))

        val ratingGroups = DoubleArray(4)
        // The shares are divided by the catalogue size of 973, not ratings.size, so the four sum
        // to 1 only when the history has 973 entries. For example, 146 known gives about 0.150,
        // shown as "15.0%".
        ratingGroups[0] = know / Constants.TOTAL_NUMBER_OF_QUESTIONS.toDouble()
        ratingGroups[1] = practicing / Constants.TOTAL_NUMBER_OF_QUESTIONS.toDouble()
        ratingGroups[2] = dontKnow / Constants.TOTAL_NUMBER_OF_QUESTIONS.toDouble()
        ratingGroups[3] = neverSeen / Constants.TOTAL_NUMBER_OF_QUESTIONS.toDouble()
        return ratingGroups
    }

    /**
     * Both thresholds are strict lower bounds, compared with ">" in classify.
     */
    companion object {
        private const val PRACTICING_THRESHOLD = 0.50
        private const val SAFE_THRESHOLD = 0.91
        private const val TAG = "StatisticsActivity"
    }
}
