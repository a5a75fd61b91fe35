/*
 * Provides a per-install identifier: a random UUID written once to a file in the app's files
 * directory, then read back and cached in memory for the process.
 */
package com.solmetec.turningpoint.utilities

import android.content.Context
import android.util.Log
import java.io.File
import java.util.UUID

class Installation {
    companion object {
        private const val INSTALLATION = "INSTALLATION"
        private var sID: String? = null

        /**
         * Synchronized on the companion, so concurrent first calls cannot both create the file;
         * later calls return the cached value without disk access.
         */
        @Synchronized
        fun id(context: Context): String {
            if (sID == null) {
                val installation = File(context.filesDir, INSTALLATION)

                try {
                    if (!installation.exists()) {
                        installation.writeBytes(UUID.randomUUID().toString().toByteArray())
                    }

                    sID = String(installation.readBytes())
                } catch (e: Exception) {
                    // Any read or write failure surfaces as an unchecked RuntimeException.
                    throw RuntimeException(e)
                }

            }

            Log.d("UUID", sID)
            return sID.orEmpty()
        }
    }
}
