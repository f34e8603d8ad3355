/*
 * Runs a timed mock exam of ten questions by launching QuestionActivity once per question and
 * collecting each outcome in onActivityResult. getQuestions picks four right/wrong and six ABCD
 * questions, counter walks through them, and counterWrong counts wrong answers. When the list is
 * exhausted or five minutes have passed, questions not yet reached are counted as wrong and the
 * score is shown in AfterMockExamFragment.
 */
package de.zenlevan.chinesedriverslicence

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import java.io.InputStream

class MockExamActivity : AppCompatActivity() {

    private lateinit var questions: List<Int>
    private var startTime: Long = -1
    /**
     * One-based position of the question currently shown.
     */
    private var counter: Int = 1
    private var counterWrong: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_exam)

        questions = getQuestions()

        // The same start time is sent with every question, so the five-minute limit is measured
        // from the start of the exam.
        startTime = System.currentTimeMillis()
        displayQuestion(questions[counter - 1],
                        SHOW_INFO,
                        startTime,
                        "$counter / 10")
        Log.d(TAG, "")
    }

    /**
     * Reads the whole asset in a single read of available() bytes. Each character classifies the
     * question whose id is its index plus one.
     */
    private fun readQuestionsTextAsset(): String {
        val inputStream: InputStream = assets.open("classes.txt")
        val size: Int = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer)
    }

    private fun displayQuestion(questionNumber: Int,
                                showInfo: Boolean,
                                startTime: Long,
                                progress: String) {
        // The extras carry the question id, the info flag, the exam start time, a progress label
        // such as "3 / 10" and a dialog flag for QuestionActivity.
        val myIntent = Intent(this, QuestionActivity::class.java).apply {
            putExtra("number", questionNumber)
            putExtra("show_info", showInfo)
            putExtra("start_time", startTime)
            putExtra("progress", progress)
            putExtra("dialog", true)
        }
        startActivityForResult(myIntent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // A missing result intent counts as a wrong answer, just like a Result of false.
            if (data == null || !data.getBooleanExtra("Result", false)) {
                counterWrong++
            }
            counter++

            // The mock exam ends after five minutes
            if (counter <= questions.size &&
                System.currentTimeMillis() - startTime < 300000) {
                displayQuestion(questions[counter - 1],
                    SHOW_INFO,
                    startTime,
                    "$counter / 10")
            } else {
                // Every question not reached is counted wrong. If time runs out after six answers,
                // counter is 7 and 10 + 1 - 7 = 4 are added; after all ten answers, counter is 11
                // and nothing is added.
                counterWrong += questions.size + 1 - counter
                showScore(counterWrong)
            }
        }
        // Cancelling a question ends the whole exam without a score.
        if (resultCode == Activity.RESULT_CANCELED)
            finish()
    }

    private fun showScore(numberWrongQuestions: Int) {

        val transaction = supportFragmentManager.beginTransaction()
        val fragment = AfterMockExamFragment.newInstance(numberWrongQuestions)

        // The score fragment is placed into the layoutPracticeButton container of this activity's
        // layout.
        transaction.add(R.id.layoutPracticeButton, fragment)
        transaction.commit()
    }

    /**
     * Any exception, such as a missing asset or too few questions in a pool, falls back to ten
     * random ids from 1 to Common.NUMBER_OF_QUESTIONS.
     */
    private fun getQuestions(): List<Int> {
        val rQuestions = mutableListOf<Int>()
        val wQuestions = mutableListOf<Int>()

        try {
            val classes = readQuestionsTextAsset()
            for (question in Common.QUESTIONS_LIST) {
                val i = question - 1
                // 'r' marks a right/wrong question, and every other character puts the question in
                // the ABCD pool.
                if (classes[i] == 'r')
                    rQuestions += i+1
                else
                    wQuestions += i+1
            }
            // slice(1..6) takes positions 1 to 6 of the shuffled pool, which is six questions. The
            // right/wrong questions come first in the returned list.
            val abcdQuestions = wQuestions.shuffled().slice(1..6)
            val rightWrongQuestions = rQuestions.shuffled().slice(1..4)
            return rightWrongQuestions + abcdQuestions
        } catch (e: Exception) {
            return ((1..Common.NUMBER_OF_QUESTIONS).shuffled()).slice(1..10)
        }
    }

    companion object {
        private const val TAG = "MockExamActivity"
        private const val SHOW_INFO = false
        private const val REQUEST_CODE: Int = 0
    }
}
