/*
 * Displays the text passed in the intent extra LABEL_INFO_TEXT in a single text view.
 */
package de.zenlevan.chinesedriverslicence

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

class InfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        // If the extra is missing, this is null and the text view shows nothing.
        val text = intent.getStringExtra(LABEL_INFO_TEXT)

        findViewById<TextView>(R.id.textViewInfoText).apply{
            this.text = text
        }
    }

    companion object {
        const val TAG = "InfoActivity"
        const val LABEL_INFO_TEXT = "info_text"
    }
}
