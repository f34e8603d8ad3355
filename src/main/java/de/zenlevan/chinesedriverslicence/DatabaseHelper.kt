/*
 * Stores each question's answer history in a single SQLite table keyed by question id. The table
 * gets one empty history per question when it is created. addNewResult then appends each new mark
 * to the stored string through setResult, and getAllResults hands out every row for reading.
 */
package de.zenlevan.chinesedriverslicence

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context,
                     factory: SQLiteDatabase.CursorFactory?) :
    SQLiteOpenHelper(context, DATABASE_NAME,
        factory, DATABASE_VERSION) {

    /**
     * Pre-inserting ids 1 to TOTAL_NUMBER_OF_QUESTIONS lets addNewResult update existing rows
     * instead of inserting them.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val createTableSQLQuery = "CREATE TABLE $TABLE_RESULTS(" +
                "$COLUMN_QUESTION_ID INTEGER PRIMARY KEY," +
                "$COLUMN_QUESTION_RESULTS TEXT)"
        db.execSQL(createTableSQLQuery)

        // Populate the result table
        for (questionID in 1..Constants.TOTAL_NUMBER_OF_QUESTIONS) {
            val values = ContentValues()
            values.put(COLUMN_QUESTION_ID, questionID)
            values.put(COLUMN_QUESTION_RESULTS, "")
            db.insert(TABLE_RESULTS, null, values)
        }
    }

    /**
     * Any version change discards all stored histories and rebuilds the empty table.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_RESULTS")
        onCreate(db)
    }

    /**
     * Inserting an id that already exists violates the primary key, so insert returns -1 and the
     * stored row stays as it was.
     */
    private fun addResult(key: Int, result: String) {
        val values = ContentValues()
        values.put(COLUMN_QUESTION_ID, key)
        values.put(COLUMN_QUESTION_RESULTS, result)
        val db = this.writableDatabase
        db.insert(TABLE_RESULTS, null, values)
    }

    /**
     * The history is bound as a parameter, while the id is an Int placed directly in the SQL.
     */
    private fun setResult(id: Int, newerResult: String) {
        val db = this.writableDatabase
        db.execSQL("UPDATE $TABLE_RESULTS SET $COLUMN_QUESTION_RESULTS = ? " +
                "WHERE $COLUMN_QUESTION_ID = $id", arrayOf<Any>(newerResult))
    }

    /**
     * Reads the current history and appends the new mark, so "ox" plus "o" is stored as "oxo". The
     * row for id must exist, because the cursor is read right after moveToFirst.
     */
    fun addNewResult(id: Int, newResult: String) {
        val query = "SELECT * FROM $TABLE_RESULTS WHERE $COLUMN_QUESTION_ID = $id"

        val db = this.readableDatabase
        val cursor = db.rawQuery(query, null)
        cursor.moveToFirst()
        val answerHistory = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_RESULTS))
        cursor.close()
        setResult(id, answerHistory + newResult)
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    fun getAllResults(): Cursor? {
        val query = "SELECT * FROM $TABLE_RESULTS"
        val db = this.readableDatabase
        return db.rawQuery(query, null)
    }

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "results.db"
        const val TABLE_RESULTS = "table_results"
        const val COLUMN_QUESTION_ID = "_id"
        const val COLUMN_QUESTION_RESULTS = "results"
    }
}
