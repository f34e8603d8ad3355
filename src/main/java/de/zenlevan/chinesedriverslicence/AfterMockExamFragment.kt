/*
 * Shows the mock exam score. newInstance stores the number of wrong answers in the fragment
 * arguments, onCreate reads it back, and onCreateView writes the score out of ten into the
 * inflated layout.
 */
package de.zenlevan.chinesedriverslicence

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Bundle key written by newInstance and read in onCreate.
 */
private const val ARG_NUMBER_WRONG_ANSWERS = "number_wrong_answers"

class AfterMockExamFragment : Fragment() {

    private var numberWrongAnswers: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            numberWrongAnswers = it.getInt(ARG_NUMBER_WRONG_ANSWERS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_after_mock_exam, container, false)
        // Assumes a ten-question exam, so 3 wrong answers give a score of 7.
        val score = 10 - numberWrongAnswers
        val scoreField: TextView =
            view.findViewById(R.id.score)
        // The string resource holds the placeholders aaa and bbb, which are replaced by the score
        // and the maximum, so 7 wrong answers read as 3 out of 10.
        scoreField.text =
            getString(R.string.after_mock_sample)
                .replace("aaa", score.toString())
                .replace("bbb", 10.toString())

        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(number: Int) =
            AfterMockExamFragment().apply {
                // Passing the count through arguments rather than a field lets it survive when the
                // system recreates the fragment.
                arguments = Bundle().apply {
                    putInt(ARG_NUMBER_WRONG_ANSWERS, number)
                }
            }
    }
}
