/*
 * Runs practice over the questions in Common.QUESTIONS_LIST, lowest rating first, by launching
 * QuestionActivity with info enabled for one question at a time. The answer histories are loaded
 * once in onCreate and are used only to set the order. Each OK result advances counter to the next
 * question, and cancelling ends the practice.
 */
package de.zenlevan.chinesedriverslicence

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

class PracticeActivity : AppCompatActivity() {

    /**
     * One history per question, indexed by question id minus one.
     */
    private lateinit var results: MutableList<String>
    private lateinit var questionsList: List<Int>
    /**
     * One-based position in questionsList of the question currently shown.
     */
    private var counter: Int = 1

    /** Sets up activity*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice)

        results = Constants.getAnswerHistory(this)
        questionsList = getOrder()
        displayQuestion(questionsList[counter-1], SHOW_INFO)
    }

    /** Gets the order of the questions for the practice*/
    private fun getOrder(): List<Int> {
        // Shuffling before a stable sort keeps equal ratings in random order, so all
        // never-answered questions (rating 0.0) appear shuffled among themselves. Lower ratings
        // come first, and an unparseable history (-1.0) comes before all others.
        return Common.QUESTIONS_LIST.shuffled().sortedWith(Comparator { l, m ->
            compareValues(Constants.getRating(results[l-1]),
                         Constants.getRating(results[m-1]))
        })
    }

    /** Starts the QuestionActivity
     *
     * @param n The number of the question.
     * @param showInfo If we want an info text
     */
    private fun displayQuestion(n: Int, showInfo: Boolean){
        val myIntent = Intent(this, QuestionActivity::class.java).apply {
                putExtra("number", n)
                putExtra("show_info", showInfo)
        }
        startActivityForResult(myIntent, REQUEST_CODE)
    }

    /** Handles the Activity actions*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
            counter++
            if (counter <= Common.NUMBER_OF_QUESTIONS) {
                displayQuestion(questionsList[counter-1],
                                SHOW_INFO)
            }else{
                Toast.makeText(
                    applicationContext,
                    R.string.all_questions_done, Toast.LENGTH_LONG).show()
                finish()
            }
        }
        // Cancelling a question ends the practice at once.
        if (resultCode == Activity.RESULT_CANCELED){
            finish()
        }
    }

    companion object {
        private const val TAG = "PracticeActivity"
        private const val SHOW_INFO = true
        private const val REQUEST_CODE: Int = 0
    }
}
