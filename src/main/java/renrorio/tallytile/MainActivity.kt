/*
 * Shows the stored tally in a label and resets it to zero from the floating action button. Every
 * read goes through the Data singleton, so counts written by the Quick Settings tile show up here.
 * The label is refreshed in onCreate, onResume, after a reset, and by a preference listener that
 * fires when a new value is written.
 */
package renrorio.tallytile

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

class MainActivity : AppCompatActivity() {

    @BindView(R.id.countLabel) lateinit var countLabel: TextView
    @BindView(R.id.fab) lateinit var fab: FloatingActionButton
    /**
     * Default shared preferences, the same store Data writes the tally to; kept so the listener
     * can be registered on it.
     */
    var preferences: SharedPreferences? = null
    /**
     * Held in a field so the listener stays referenced, because SharedPreferences keeps registered
     * listeners only weakly.
     */
    var preferencesListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)

        preferences = PreferenceManager.getDefaultSharedPreferences(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        fab.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // clearTally stores 0 with apply(), which also notifies the preference listener;
                // the direct call below sets the label at once.
                Data.getInstance(this@MainActivity).clearTally()
                updateCountLabel()
                Snackbar.make(view, getString(R.string.tally_reset), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show()
            }
        })

        updateCountLabel()

        createPreferencesListener()
    }

    /**
     * Registers a listener that refreshes the count label whenever the preferences change
     */
    fun createPreferencesListener() {
        preferencesListener = object : SharedPreferences.OnSharedPreferenceChangeListener {

            override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
                // Runs for any key, not just the tally; for example, a tile tap taking the tally
                // from 4 to 5 shows 5 here while the screen is open.
                updateCountLabel()
            }

        }
        this.preferences?.registerOnSharedPreferenceChangeListener(this.preferencesListener)
    }

    override fun onResume() {
        super.onResume()
        updateCountLabel()
    }

    fun updateCountLabel() {
        // currentTally rereads preferences instead of the cached field, so the label matches what
        // the tile last stored.
        countLabel.text = Data.getInstance(this).currentTally().toString()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
