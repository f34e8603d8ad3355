package de.zenlevan.chinesedriverslicence

/**
 * File-private copy of the argument key; the fragment files declare the same name independently.
 */
private const val ARG_NUMBER_WRONG_ANSWERS = "number_wrong_answers"
