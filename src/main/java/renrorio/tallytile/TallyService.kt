/*
 * Quick Settings tile whose label shows the tally; each tap adds one, and removing the tile resets
 * it to zero. It shares the Data singleton with the app screen.
 */
package renrorio.tallytile

import android.content.Intent
import android.os.IBinder
import android.service.quicksettings.TileService

class TallyService : TileService() {
    val LOG_TAG = TallyService::class.java.toString()

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onTileAdded() {
        super.onTileAdded()
    }

    override fun onTileRemoved() {
        super.onTileRemoved()
        Data.getInstance(this.baseContext).clearTally()
    }

    override fun onStartListening() {
        super.onStartListening()
        // Redraws the label each time the panel shows the tile, since the app may have reset the
        // count.
        updateTally()
    }

    override fun onStopListening() {
        super.onStopListening()
    }

    override fun onClick() {
        super.onClick()
        bumpTally()
    }

    fun updateTally() {
        qsTile.setLabel(Data.getInstance(this.baseContext).currentTally().toString())
        qsTile.updateTile()
    }

    fun bumpTally() {
        Data.getInstance(this.baseContext).bumpTally()
        // For example, a tally of 4 becomes 5 and the label then reads 5.
        updateTally()
    }

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }
}
