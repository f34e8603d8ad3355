/*
 * Shows one question chosen by the number extra and records the user's answer. It builds one radio
 * button per option, and checking a button stores "o" or "x" for that number in the database. The
 * boolean extra "Result" is handed back to the caller. Optional extras turn on a countdown that
 * ends the screen with a false result, a progress label, an info button, and a confirmation dialog
 * on back press. The result is set to OK with no data first, so closing without answering still
 * returns OK.
 */
package de.zenlevan.chinesedriverslicence

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

class QuestionActivity : AppCompatActivity() {

    private lateinit var radioGroup: RadioGroup
    private var number = -1
    private var startTime: Long = 0
    private var progress: String? = ""
    private var showInfo = false
    private var backpressDialog = false
    private lateinit var question: Question
    private lateinit var dbHandler: DatabaseHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)

        dbHandler = DatabaseHelper(this, null)

        // Default result, later replaced by evaluateAnswer, checkTime or onBackPressed.
        setResult(Activity.RESULT_OK, null)

        // A missing number gives -1, which makes Question fail to load and finish the screen; a
        // missing start time gives -1, which means untimed.
        number = this.intent.getIntExtra(LABEL_NUMBER, -1)
        showInfo = this.intent.getBooleanExtra(LABEL_SHOW_INFO, true)
        startTime = this.intent.getLongExtra(LABEL_START_TIME, -1)
        progress = this.intent.getStringExtra(LABEL_PROGRESS)
        backpressDialog = this.intent.getBooleanExtra(LABEL_DIALOG_AT_BACKPRESS, false)

        // create a new question object from a txt asset file
        question = Question(number, this)
        // finish() only schedules closing, so the rest of onCreate still runs on the empty
        // defaults of the invalid question.
        if (question.isValid != Constants.VALID) {
            finish()
        }

        findViewById<TextView>(R.id.textViewQuestion).text = question.questionText

        radioGroup = findViewById(R.id.radioGroup)
        // Buttons are added in option order, so a button's child index equals its option index and
        // can be compared with rightAnswerIndex.
        radioGroup.setOnCheckedChangeListener { _, id ->
            val rb = findViewById<RadioButton>(id)
            evaluateAnswer(radioGroup.indexOfChild(rb) == question.rightAnswerIndex)
        }

        // optionNumber follows the child index, so only the right option gets the pass style and
        // every other option gets the fail style.
        var optionNumber = 0
        for (option: String in question.answerOptions) {
            val pass = optionNumber == question.rightAnswerIndex
            val theme =
                if (pass)
                    ContextThemeWrapper(this, R.style.RadioButtonPass)
                else
                    ContextThemeWrapper(this, R.style.RadioButtonFail)
            val radioButton = RadioButton(theme)
            radioButton.text = option
            radioGroup.addView(radioButton)
            optionNumber++
        }
        val iv = findViewById<ImageView>(R.id.picture)
        if (question.picture == null) {
            iv.visibility = View.GONE
        } else {
            iv.setImageDrawable(question.picture)
        }
        val buttonInfo = findViewById<ImageView>(R.id.buttonInfo)
        // The info button appears only when info is allowed and the asset i_<number>.txt can be
        // read.
        if (showInfo) {
            val info = getInfoText(number)
            if (info != null) {
                buttonInfo.setOnClickListener { startInfoActivity(info) }
            } else {
                buttonInfo.visibility = View.GONE
            }
        } else {
            buttonInfo.visibility = View.GONE
        }

        // Show countdown if the start time is set.
        val textViewTime = findViewById<TextView>(R.id.textViewTime)
        // A start time of -1 or 0 means untimed. Otherwise the runnable runs at once and then
        // reposts itself every 1000 ms until the screen is finishing.
        if (startTime > 0) {
            val h = Handler()
            h.postDelayed(object : Runnable {
                override fun run() {
                    checkTime(textViewTime)
                    // Checking isFinishing stops the reposting once the screen closes, whether it
                    // closes by an answer, a timeout or back press.
                    if (!isFinishing) h.postDelayed(this, 1000)
                }
            }, 0)
        } else {
            textViewTime.visibility = View.GONE
        }

        // Show the current progress in the exam if present.
        val tvProgress = findViewById<TextView>(R.id.textViewProgress)
        // getStringExtra gives null when no progress was passed, which hides the label.
        if (progress == null) {
            tvProgress.visibility = View.GONE
        } else {
            tvProgress.text = progress
        }
    }

    /**
     * Any failure to open or read the info asset returns null, and onCreate then hides the info
     * button.
     */
    private fun getInfoText(number: Int): String? {
        return try {
            val input = assets.open("i_$number.txt")
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            String(buffer)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * startTime is measured in wall-clock milliseconds. For example, 100 s after start, diff is
     * 100000 and the remaining time is 200000 ms, shown as "03:20". Past the limit the screen
     * finishes with a false result.
     */
    private fun checkTime(textView: TextView) {
        val now = System.currentTimeMillis()
        val diff = now - startTime
        // A five-minute limit, in milliseconds like diff.
        val timeLimit: Long = 300000
        if (timeLimit < diff) {
            val resultIntent = Intent()
            resultIntent.putExtra("Result", false)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {
            val remainingTime = timeLimit - diff
            val remainingSecondsOnly = remainingTime / 1000 % 60
            val remainingMinutesOnly = remainingTime / (1000 * 60) % 60
            val ms = String.format("%02d", remainingMinutesOnly)
            val ss = String.format("%02d", remainingSecondsOnly)
            textView.text = "$ms:$ss"
        }
        Log.d(TAG, "CheckTime()")
    }

    /**
     * Relies on the child index equalling the option index, as set up in onCreate.
     */
    private fun markRightAnswer() {
        val rightAnswer = radioGroup.getChildAt(question.rightAnswerIndex)
        rightAnswer.setBackgroundColor(resources.getColor(R.color.passColor))
    }

    /**
     * The positive button returns RESULT_CANCELED and leaves the screen through the normal back
     * handling. The negative button does nothing, so the dialog closes and the question stays
     * open.
     */
    override fun onBackPressed() {
        if (backpressDialog) {
            val builder = AlertDialog.Builder(this)
            builder.apply {
                setMessage(R.string.dialog_message)
                setPositiveButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        setResult(Activity.RESULT_CANCELED)
                        super@QuestionActivity.onBackPressed()
                    }
                })
                setNegativeButton(R.string.no_continue, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                    }
                })
            }
            builder.create().show()
        } else {
            setResult(Activity.RESULT_CANCELED)
            super.onBackPressed()
        }
    }

    /**
     * A right answer closes the screen at once. A wrong answer keeps it open, shows the right
     * option and waits for a tap to close, with the result already set.
     */
    private fun evaluateAnswer(isRight: Boolean) {

        if (isRight) {
            dbHandler.addNewResult(number, "o")
        } else {
            dbHandler.addNewResult(number, "x")
        }

        val resultIntent = Intent()
        resultIntent.putExtra("Result", isRight)
        setResult(Activity.RESULT_OK, resultIntent)
        if (isRight) {
            finish()
        } else {
            markRightAnswer()
            enableFinishOnTap()
        }
    }

    /**
     * Disabling clicks on the group and on every child stops a second check, which would store a
     * second result.
     */
    private fun enableFinishOnTap() {
        radioGroup.isClickable = false
        val count = radioGroup.childCount
        for (i in 0 until count) {
            val o = radioGroup.getChildAt(i)
            o.isClickable = false
        }
        val panel = findViewById<ConstraintLayout>(R.id.questionPanel)
        panel.setOnTouchListener { v, event ->
            finish()
            // Passes the touch on to the panel's own handling, or reports it consumed when no view
            // is given.
            v?.onTouchEvent(event) ?: true
        }
    }

    /**
     * Closes the helper that was opened in onCreate.
     */
    override fun onStop() {
        dbHandler.close()
        super.onStop()
    }

    /**
     * InfoActivity reads the text under the key "info_text".
     */
    private fun startInfoActivity(infoString: String) {
        val intent = Intent(this, InfoActivity::class.java)
        intent.putExtra("info_text", infoString)
        startActivity(intent)
    }

    /**
     * Intent extra keys that callers must use to configure this screen.
     */
    companion object {
        const val LABEL_SHOW_INFO = "show_info"
        const val LABEL_NUMBER = "number"
        const val LABEL_START_TIME = "start_time"
        const val LABEL_PROGRESS = "progress"
        const val LABEL_DIALOG_AT_BACKPRESS = "dialog"
        const val TAG = "QuestionActivity"
    }
}
