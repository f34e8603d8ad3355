/*
 * Shows an explanation of the real final exam, filled in from Constants, and starts
 * MockExamActivity when its button area is tapped.
 */
package de.zenlevan.chinesedriverslicence

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import java.text.DecimalFormat

class MockExamButtonFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_mock_exam_button, container, false)

        // Time limit of the original exam in minutes
        val timeLimit =
            (Constants.ORIGINAL_TIME_LIMIT / 60000).toString()
        // The "#" pattern prints no decimals, so 0.9 * 100, which is slightly above 90 in double
        // arithmetic, shows as "90".
        val passLimit =
            DecimalFormat("#").format(Constants.PASS_LIMIT * 100)

        val descriptionText = view.findViewById<TextView>(R.id.description_text)
        // The placeholders aaa, bbb, ccc and ddd stand for the right/wrong count, the ABCD count,
        // the minutes and the pass percentage.
        descriptionText.text = getString(R.string.mock_exam_explanation)
            .replace("aaa", Constants.ORIGINAL_NUMBER_RIGHTWRONG_QUESTIONS.toString())
            .replace("bbb", Constants.ORIGINAL_NUMBER_ABCD_QUESTIONS.toString())
            .replace("ccc", timeLimit)
            .replace("ddd", passLimit)

        val practiceExamView = view.findViewById<LinearLayout>(R.id.layoutMockExamButton)
        // The whole layout area acts as the button, and each tap starts a new mock exam.
        practiceExamView.setOnClickListener {
            startMockExamActivity()
        }

        return view
    }

    private fun startMockExamActivity(){
        val mockExamIntent = Intent(activity, MockExamActivity::class.java)
        startActivity(mockExamIntent)
    }
}
