/*
 * Row holder that shows a single section title string, looking up its text view on every setTitle
 * call.
 */
package com.solmetec.turningpoint.views.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmetec.turningpoint.R

/**
 * Just a text view for Title label
 */
class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setTitle(title: String){
        run {
            val titleTextView = itemView.findViewById<TextView>(R.id.itemTitleTextView)
            titleTextView.text = title
        }
    }
}
