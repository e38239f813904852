// Stand-in for Fabric's SDK, which no registry reached here serves: it starts no crash reporting.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    fun with(context: Context, vararg kits: Any) {
    }
}
