package de.zenlevan.chinesedriverslicence

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * File-private, so other files may declare the same names without conflict.
 */
private const val ARG_PARAM2 = "param2"
