/*
 * Shows the start layout and makes its practice and statistics buttons each start their own
 * activity on top of this one, which stays on the back stack so returning lands here.
 */
package de.zenlevan.chinesedriverslicence

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

/**
 * The start: practice, the mock-exam card and the statistics.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<Button>(R.id.buttonPractice).setOnClickListener {
            startActivity(Intent(this, PracticeActivity::class.java))
        }
        findViewById<Button>(R.id.buttonStatistics).setOnClickListener {
            startActivity(Intent(this, StatisticsActivity::class.java))
        }
    }
}
