// Stand-in for Fabric's kit loader (io.fabric.sdk.android): keeps the kits it is started with, reports nothing.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

class Fabric private constructor(val kits: List<Kit>) {
    companion object {
        @Volatile private var singleton: Fabric? = null

        @JvmStatic
        fun with(context: Context, vararg kits: Kit): Fabric = Fabric(kits.toList()).also { singleton = it }

        @JvmStatic
        fun isInitialized(): Boolean = singleton != null
    }
}
