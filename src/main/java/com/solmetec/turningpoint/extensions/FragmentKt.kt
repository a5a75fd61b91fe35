/*
 * Fragment helpers for the host activity: showing detail screens, replacing the current fragment,
 * short toasts, and starting playback. Detail and refreshed fragments go into homeContainer with
 * back-stack entries named after their classes, so Back returns to the earlier screen.
 */
package com.solmetec.turningpoint.extensions

import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.solmetec.turningpoint.AndroidApp
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.media.PlayerFragment
import com.solmetec.turningpoint.models.AVItem
import com.solmetec.turningpoint.storage.PreferenceStorage

/**
 * The fragment must be attached, because a null activity makes the cast throw.
 */
val Fragment.app get() = (activity?.application as AndroidApp)

fun Fragment.showDetailFragment(detailFragment: Fragment) {
    val fragmentTransaction: FragmentTransaction? = activity?.supportFragmentManager?.beginTransaction()
    fragmentTransaction?.also { transaction ->
        transaction.setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_to_right,
                R.anim.slide_to_right)
        // add keeps the current fragment under the new one instead of replacing it.
        transaction.add(R.id.homeContainer, detailFragment)
        transaction.addToBackStack(detailFragment::class.java.name)
        transaction.commit()
    }
}

fun Fragment.refresh(fragment: Fragment) {
    val transaction = activity?.supportFragmentManager?.beginTransaction()
    transaction?.also {
        // popBackStack is queued before this transaction commits, so the pop runs first, then the
        // removal and the add.
        activity?.supportFragmentManager?.popBackStack()
        it.remove(this@refresh)
        it.add(R.id.homeContainer, fragment, fragment::class.java.name)
        it.addToBackStack(fragment::class.java.name)
        it.commit()
    }
}
fun Fragment.toast(message : String){
    Toast.makeText(context,message, Toast.LENGTH_SHORT).show()
}
fun Fragment.toast(msgId : Int){
    Toast.makeText(context,getString(msgId), Toast.LENGTH_SHORT).show()
}

fun Fragment.play(avItem: AVItem, isOffline: Boolean = false){
    // Offline items skip the Wi-Fi check. With the Wi-Fi-only preference set and mobile data
    // active, a message is shown and playback does not start. A null context counts as not on
    // mobile data.
    if(!isOffline && PreferenceStorage().shouldStreamOnWifiOnly() && context?.isConnectedToMobileData() == true
    ){
        activity?.toast(getString(R.string.wifi_only_msg))
        return
    }
    activity?.supportFragmentManager?.let {
        PlayerFragment.launch(avItem, it)
    }
}
