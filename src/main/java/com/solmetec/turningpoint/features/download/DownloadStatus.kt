/*
 * Download states: completed, removed or started.
 */
package com.solmetec.turningpoint.features.download

enum class DownloadStatus {
    COMPLETED, REMOVED, STARTED
}
