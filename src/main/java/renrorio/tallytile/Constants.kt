package renrorio.tallytile

/**
 * Keys used by Data when reading and writing the stored tally.
 */
object Constants {
    /** Shared preferences key for the current tally */
    val PREF_KEY_TALLY = "tally"
}
