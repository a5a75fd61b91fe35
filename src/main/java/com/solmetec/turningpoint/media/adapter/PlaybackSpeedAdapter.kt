/*
 * Shows every PlaybackSpeed value as a spinner row in enum declaration order, and puts a check
 * mark before the row whose speed equals selectedSpeed.
 */
package com.solmetec.turningpoint.media.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.extensions.getCompatColor
import com.solmetec.turningpoint.extensions.inflate
import com.solmetec.turningpoint.models.PlaybackSpeed

class PlaybackSpeedAdapter : BaseAdapter() {
    /**
     * Callers set this, since getView only reads it; the check mark appears only where a value's
     * speed is exactly equal to this float.
     */
    var selectedSpeed: Float = PlaybackSpeed.Normal.speed

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused as is; only newly inflated rows get the coral text
        // colour set.
        val view: TextView = (
            convertView ?: (parent?.inflate(R.layout.simple_spinner_item) as TextView).apply {
                setTextColor(this.context.getCompatColor(R.color.coral))
            }
            ) as TextView

        val item = getItem(position)
        view.text = "${if (item.speed == selectedSpeed) "✓  " else ""}${view.context.getString(item.title)}"

        return view
    }

    /**
     * Position maps straight onto the enum's declaration order, so position 0 is the first
     * declared value.
     */
    override fun getItem(position: Int): PlaybackSpeed = PlaybackSpeed.values()[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = PlaybackSpeed.values().size
}
