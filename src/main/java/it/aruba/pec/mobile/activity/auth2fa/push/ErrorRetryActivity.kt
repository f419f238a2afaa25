/*
 * Turns the mandatory update layout into a generic error screen by retitling and restyling its
 * views, hiding the changelog and relabelling the update button as retry. The caller reads the
 * outcome from the result code: 5 from the retry button and RESULT_CANCELED from the cancel
 * button.
 */
package it.aruba.pec.mobile.activity.auth2fa.push

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import it.aruba.pec.mobile.R

class ErrorRetryActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mandatory_update)
        setTitle(getString(R.string.error_notification))
        findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_error_outline_black_24dp)
        findViewById<TextView>(R.id.titleView).setText(R.string.errore_generico)
        findViewById<TextView>(R.id.titleView).setTextColor(Color.BLACK)
        findViewById<TextView>(R.id.titleView).typeface = Typeface.DEFAULT_BOLD
        // The changelog view is hidden because this screen has no release notes to show.
        findViewById<TextView>(R.id.changelog).visibility = View.GONE
        findViewById<Button>(R.id.update).setText(R.string.riprova)
        findViewById<Button>(R.id.update).setOnClickListener {
            // Result code 5 asks the caller to retry
            setResult(5)
            finish()
        }
        // Visibility is set here explicitly rather than relying on the value in the layout.
        findViewById<Button>(R.id.annulla).visibility = View.VISIBLE
        findViewById<Button>(R.id.annulla).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
