/*
 * Binds UserNotification items to rows inflated from the notification_item layout, and sends row
 * clicks to the listener inherited from BaseRecyclerAdapter. onCreateViewHolder builds each
 * ViewHolder, then onBindViewHolder fills it from items and attaches the click handler.
 */
package com.solmetec.turningpoint.features.home.profile.menu.notification.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.BaseRecyclerAdapter
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.UserNotification
import com.solmetec.turningpoint.utilities.loadNetworkImage

import java.util.Locale

class NotificationsAdapter : BaseRecyclerAdapter<UserNotification, NotificationsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.notification_item))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentNotification = items[position]

        holder.bindView(currentNotification)

        // A new click handler is set on every bind and reports the position from bind time; clicks
        // do nothing while listener is null.
        holder.itemView.setOnClickListener {
            listener?.onItemSelected(currentNotification, position, it)
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindView(userNotification: UserNotification) {
            with(itemView) {
                findViewById<TextView>(R.id.notificationTitleTextView).text =
                    userNotification.title?.toUpperCase(Locale.getDefault())
                findViewById<TextView>(R.id.notificationDescriptionTextView).text =
                    userNotification.body
                findViewById<ImageView>(R.id.notificationImageView).apply {
                    loadNetworkImage(userNotification.image)
                }
            }
        }
    }
}
