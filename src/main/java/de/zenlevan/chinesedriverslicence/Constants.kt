/*
 * Holds exam figures shared by the screens and turns a question's answer history, a string of 'o'
 * and 'x' marks, into a rating between 0 and just under 1. getAnswerHistory loads every stored
 * history through DatabaseHelper.
 */
package de.zenlevan.chinesedriverslicence

import android.content.Context

class Constants {
    companion object {
        const val FILE_NOT_FOUND = 1
        const val ANSWER_NOT_FOUND = 2
        const val VALID = 0
        // Offset subtracted from the upper bound 2^n when the rating is normalised.
        private const val RATING_TUNING_FACTOR = 0.7

        // Original numbers for the final examination
        const val ORIGINAL_NUMBER_RIGHTWRONG_QUESTIONS = 40
        const val ORIGINAL_NUMBER_ABCD_QUESTIONS = 60
        // 45 minutes in milliseconds
        const val ORIGINAL_TIME_LIMIT = 2700000
        // Number of questions in the whole catalogue
        const val TOTAL_NUMBER_OF_QUESTIONS = 973
        // Pass limit is set to 90 percent
        const val PASS_LIMIT = 0.9

        /**
         * An empty history rates 0.0. Any character other than 'o' or 'x' makes parsing fail, and
         * the rating is then -1.0. Only the newest 16 marks count.
         */
        fun getRating(answerHistory: String): Double {
            if (answerHistory == "")
                return 0.0

            try {
                val answer = answerHistory
                    .takeLast(16)
                    .replace('o', '1')
                    .replace('x', '0')
                // Reversing puts the newest answer in the highest bit, so recent answers weigh
                // most: "xo" becomes "01", reversed to "10", which is 2.
                val rating = Integer.parseInt(answer.reversed(), 2).toDouble()
                val upperBound = Math.pow(2.0, answer.length.toDouble())

                // The tuning offset keeps the result below 1: "xo" gives 2 / (4 - 0.7) ≈ 0.61, and
                // a single "o" gives 1 / 1.3 ≈ 0.77.
                return rating / (upperBound - RATING_TUNING_FACTOR)
            } catch (e: Exception) {
                return -1.0
            }
        }

        /**
         * Returns one history per row, in the cursor's row order. The first row is read without
         * checking moveToFirst, so the table must not be empty; DatabaseHelper.onCreate fills it
         * with one row per question.
         */
        fun getAnswerHistory(context: Context): MutableList<String> {
            val result = mutableListOf<String>()
            val db = DatabaseHelper(context,null)
            val cursor = db.getAllResults()!!

            cursor.moveToFirst()
            result.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_QUESTION_RESULTS)))

            while(cursor.moveToNext()){
                result.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_QUESTION_RESULTS)))
            }
            cursor.close()
            db.close()
            return result
        }
    }
}
