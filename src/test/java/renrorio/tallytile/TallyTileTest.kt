/*
 * Checks that the main screen and the quick settings tile share one tally, stored as an integer in
 * default shared preferences, using Robolectric. Each test seeds or reads that integer through
 * store and stored, builds the activity or the tile service, and then checks labels, the stored
 * value and the snackbar text. Data's cached instance is cleared before every test, so each test
 * loads the tally from preferences again.
 */
package renrorio.tallytile

import android.os.Looper
import android.preference.PreferenceManager
import android.support.v7.widget.Toolbar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TallyTileTest {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun clearData() {
        // Without this reset, a Data instance cached by an earlier test would keep its tally and
        // ignore values written by store.
        Data.instance = null
    }

    private fun store(tally: Int) = preferences.edit().putInt(Constants.PREF_KEY_TALLY, tally).commit()
    /**
     * The default of -1 lets a test tell a missing key from a stored zero.
     */
    private fun stored() = preferences.getInt(Constants.PREF_KEY_TALLY, -1)
    /**
     * setup runs the activity through create, start and resume, so the label already shows the
     * stored tally.
     */
    private fun screen() = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * Only create runs here, so tests call onStartListening before reading the tile label.
     */
    private fun tile() = Robolectric.buildService(TallyService::class.java).create().get()

    @Test
    fun screenAndTileShowStoredTally() {
        store(5)
        val activity = screen().get()
        assertEquals("5", activity.countLabel.text)
        assertTrue(activity.supportActionBar != null)
        val tile = tile()
        tile.onStartListening()
        assertEquals("5", tile.qsTile.label)
    }

    @Test
    fun fabResetsTallyAndTileShowsIt() {
        store(5)
        val tile = tile()
        tile.onStartListening()
        val activity = screen().get()
        activity.fab.performClick()
        // Idling the main looper runs posted work such as the snackbar before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("0", activity.countLabel.text)
        assertEquals(0, stored())
        val snackbar = activity.findViewById<TextView>(android.support.design.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.tally_reset), snackbar.text)
        tile.onStartListening()
        assertEquals("0", tile.qsTile.label)
    }

    @Test
    fun tileTapsCountUpOnTileAndOpenScreen() {
        val controller = screen()
        val activity = controller.get()
        val tile = tile()
        tile.onClick()
        tile.onClick()
        // Two taps from an empty store give 2.
        assertEquals(2, stored())
        assertEquals("2", tile.qsTile.label)
        assertEquals("2", activity.countLabel.text)
        // Without the listener, a return to the screen still shows the tile's count.
        preferences.unregisterOnSharedPreferenceChangeListener(activity.preferencesListener)
        controller.pause()
        tile.onClick()
        assertEquals("2", activity.countLabel.text)
        controller.resume()
        // Resuming reads the stored 3 again, although the label stayed at 2 while the screen was
        // paused.
        assertEquals("3", activity.countLabel.text)
    }

    @Test
    fun removingTileResetsTally() {
        store(5)
        tile().onTileRemoved()
        assertEquals(0, stored())
    }

    @Test
    fun newDataLoadsStoredTally() {
        assertEquals(0, Data.getInstance(RuntimeEnvironment.getApplication()).tally)
        store(7)
        // Clearing the cache makes getInstance read preferences again instead of returning the 0
        // loaded above.
        Data.instance = null
        assertEquals(7, Data.getInstance(RuntimeEnvironment.getApplication()).tally)
    }

    @Test
    fun optionsMenuIsEmptyAndHandlesSettings() {
        val activity = screen().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.findViewById<Toolbar>(R.id.toolbar).menu.size())
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings))
        assertFalse(shadowOf(activity).clickMenuItem(R.id.toolbar))
    }
}
