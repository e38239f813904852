package renrorio.tallytile

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Singleton class for containing the data, just the tally at the moment
 */
class Data(context: Context) {

    /** Context the data was created with */
    var context: Context
    /** Shared preferences instance */
    var preferences: SharedPreferences
    /** Current tally */
    var tally: Int = 0

    /**
     * Loads the stored tally at construction, so the first read reflects earlier sessions.
     */
    init {
        this.context = context
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        load()
    }

    companion object {
        var instance: Data? = null

        /**
         * getInstance: Singleton accessor method for the %Data object
         * @param context: Context whose application context creates the instance on first access
         * @return The only instance of %Data for the application
         */
        fun getInstance(context: Context): Data {
            // Only the first caller's application context is kept, so no Activity outlives its
            // screen. Later calls return the same instance and ignore their context.
            if (instance == null) {
                instance = Data(context.applicationContext)
            }
            return instance!!
        }
    }

    /**
     * A missing key yields a tally of zero.
     */
    fun load() {
        this.tally = preferences.getInt(Constants.PREF_KEY_TALLY, 0)
    }

    fun currentTally(): Int {
        // Just to be sure this is always up to date
        this.tally = preferences.getInt(Constants.PREF_KEY_TALLY, 0)
        return this.tally
    }

    fun bumpTally() {
        this.tally++
        this.commit()
    }

    fun clearTally() {
        this.tally = 0
        this.commit()
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. A
     * following currentTally() already sees the new value, and change listeners are notified.
     */
    fun commit() {
        val editor = this.preferences.edit()
        editor.putInt(Constants.PREF_KEY_TALLY, this.tally).apply()
    }

}
