package de.zenlevan.chinesedriverslicence

class Common {
    companion object {
        // Ids of the questions that ship as assets N.txt
        val QUESTIONS_LIST = (1..12).toList()
        val NUMBER_OF_QUESTIONS = QUESTIONS_LIST.size
    }
}
