package de.zenlevan.chinesedriverslicence

/**
 * File-private, so this copy coexists with the identically named constant in
 * AfterMockExamFragment.kt.
 */
private const val ARG_NUMBER_WRONG_ANSWERS = "number_wrong_answers"
