/*
 * Builds one quiz question from numbered assets. The text asset named after the number is cut at
 * the labels "A." to "G." and "Answer:". The first piece becomes the question text, the last piece
 * gives the right answer, and the pieces between become the options. All of this runs in the
 * constructor, so the properties are fixed once the object exists. Failures are reported through
 * isValid instead of being thrown, and the picture comes from the matching png asset or stays
 * null.
 */
package de.zenlevan.chinesedriverslicence

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * holds data of a question
 */

class Question(private val mNumber: Int, private val mContext: Context) {

    var isRightWrong = false
        private set
    private val parts: MutableList<String> = ArrayList()
    var rightAnswerIndex = -1
        private set
    var questionText: String = ""
        private set
    var answerOptions: List<String> = ArrayList()
        private set
    var picture: Drawable? = null
        private set
    var isValid = Constants.VALID
        private set

    private fun readQuestionsTextAsset(): String {
        val inputStream = mContext.assets.open(mNumber.toString() + ".txt")
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer)
    }

    /**
     * Letters map to positions in answerOptions, so "C" selects the third option; "Right" and
     * "Wrong" give 0 and 1, matching the order of the default true/false options; anything else
     * gives -1.
     */
    private fun getRightAnswerIndex(answerString: String): Int {
        return when (answerString) {
            "A", "Right" -> 0
            "B", "Wrong" -> 1
            "C" -> 2
            "D" -> 3
            "E" -> 4
            "F" -> 5
            "G" -> 6
            else -> -1
        }
    }

    /**
     * Keeps only the pieces between the question and the answer, for example [text, o1, o2, "A"]
     * gives [o1, o2]; a file with no option labels yields only question and answer, so the
     * true/false pair is used and isRightWrong is set.
     */
    private fun getAnswerOptions(parts: List<String>): List<String> {
        val options = ArrayList<String>()
        for (i in 1 until parts.size - 1) {
            options.add(parts[i])
        }
        options.ifEmpty {
            options.addAll(listOf("Right", "Wrong"))
            isRightWrong = true
        }
        return options
    }

    /**
     * A missing png throws on open and yields null, which callers read as a question without a
     * picture.
     */
    private fun getDrawable(): Drawable? {

        return try {
            val ims = mContext.assets.open(mNumber.toString() + ".png")
            // load image as Drawable
            val d = Drawable.createFromStream(ims, null)
            ims.close()
            d
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * This init block must stay below the property declarations, because Kotlin runs initializers
     * in text order and parts would not exist yet if it came first.
     */
    init {
        try {
            for (i in readQuestionsTextAsset().split("A.", "B.", "C.", "D.", "E.", "F.", "G.", "Answer:")) {
                parts.add(i.trim(' '))
            }
            this.questionText = parts.get(0)
            this.rightAnswerIndex = getRightAnswerIndex(parts.last())
            // Options and picture are loaded only for a recognised answer; otherwise they keep
            // their empty defaults.
            if (this.rightAnswerIndex > -1) {
                this.answerOptions = getAnswerOptions(parts)
                this.picture = getDrawable()
            } else {
                // The answer text was not recognised.
                this.isValid = Constants.ANSWER_NOT_FOUND
            }
        } catch (ex: Exception) {
            // Reading or splitting threw.
            this.isValid = Constants.FILE_NOT_FOUND
        }
    }
}
