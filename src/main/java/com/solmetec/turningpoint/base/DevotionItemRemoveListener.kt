/*
 * Dialog click handler that deletes one devotion item from tokenStorage and then reports it as
 * REMOVED. The work runs in the activity's view-model scope.
 */
package com.solmetec.turningpoint.base

import android.content.DialogInterface

import androidx.lifecycle.viewModelScope

import com.solmetec.turningpoint.features.download.DownloadStatus
import com.solmetec.turningpoint.models.DevotionItem

import kotlinx.coroutines.launch

internal class DevotionItemRemoveListener(
    private val activity: BaseActivity,
    private val devotionItem: DevotionItem): DialogInterface.OnClickListener
{
    // The button in which is not checked, so any button using this listener removes the item.
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // If there is no view model, nothing is deleted.
        activity.getViewModel()?.viewModelScope?.launch {
            activity.tokenStorage.delete(devotionItem)
            // This runs after the delete, so observers see the storage already updated.
            activity.onDownloadStatusChanged(devotionItem, DownloadStatus.REMOVED)
        }
    }
}
