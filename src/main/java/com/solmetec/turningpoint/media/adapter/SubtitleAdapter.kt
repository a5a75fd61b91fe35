/*
 * Lists the tracks of the track selector's first text renderer as spinner rows, and turns a row
 * selection into a selection override for that renderer. Row 0 means subtitles off, and row n
 * shows entry n-1 of trackGroupFormats. The init block reads the selector's current mapped track
 * info once, stores the renderer index and its track groups, and copies any existing override into
 * overrides. The selection listener keeps overrides in step with what it writes to the selector,
 * and getView reads overrides to mark the chosen row.
 */
package com.solmetec.turningpoint.media.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.extensions.getCompatColor
import com.solmetec.turningpoint.extensions.inflate
import com.google.android.exoplayer2.C.TRACK_TYPE_TEXT
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider
import java.util.Locale

class SubtitleAdapter(
    private val trackSelector: DefaultTrackSelector,
    subtitlesText: AppCompatTextView
) : BaseAdapter() {
    /**
     * Index of the first renderer whose type is text. Every later read and write of overrides uses
     * this renderer.
     */
    private var subtitleTrackRenderedIndex: Int = 0
    private lateinit var subtitleGroup: TrackGroupArray
    /**
     * Holds at most one entry after any selection, and getView uses it to decide which row shows
     * the selected label.
     */
    private val overrides: MutableList<SelectionOverride> = mutableListOf()
    /**
     * Flattens all groups in order. The Int is the track's index inside its own group, not the
     * group index. For example, groups A (2 tracks) and B (1 track) give (0,a0), (1,a1), (0,b0),
     * which become rows 1 to 3.
     */
    private val trackGroupFormats: MutableList<Pair<Int, Format>> = mutableListOf()
    var subtitleEvents: SubtitleEvents? = null

    init {
        trackSelector.currentMappedTrackInfo?.run {
            for (i in 0 until rendererCount) {
                val trackGroups = getTrackGroups(i)
                val trackType = getRendererType(i)
                if (trackType != TRACK_TYPE_TEXT) {
                    continue
                }
                subtitleTrackRenderedIndex = i
                subtitleGroup = trackGroups
                val param = trackSelector.parameters
                // An override already set on the selector is kept, so a choice made earlier shows
                // as selected.
                val selectionOverride = param.getSelectionOverride(i, trackGroups)
                if (selectionOverride != null) overrides.add(selectionOverride)
                break
            }

            if (!subtitleGroup.isEmpty) {
                for (i in 0 until subtitleGroup.length) {
                    val group: TrackGroup = subtitleGroup.get(i)
                    for (j in 0 until group.length) {
                        val format: Format = group.getFormat(j)
                        trackGroupFormats.add(Pair(j, format))
                    }
                }
            }
        }
    }

    val onItemSelectListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Copies the chosen row's text into the external label, then tells the listener before
            // the selector is changed.
            subtitlesText.text = (view as? AppCompatTextView)?.text
            subtitleEvents?.onTrackSelect(position)
            // The first item turns subtitles off
            if (position == 0) {
                overrides.clear()
                clearSelection()
                return
            }
            var requiredOverride: SelectionOverride? = null
            for (i in 0 until subtitleGroup.length) {
                val group = subtitleGroup.get(i)
                for (j in 0 until group.length) {
                    val format = group.getFormat(j)
                    // Matches by Format equality, so the first track with an equal format is the
                    // one chosen.
                    if (format != trackGroupFormats[position - 1].second) continue
                    var existingOverride: SelectionOverride? = null
                    overrides.forEach {
                        if (it.groupIndex == i && it.containsTrack(j)) existingOverride = it
                    }
                    // Choosing the track that is already overridden does nothing, and the selector
                    // is left untouched.
                    if (existingOverride != null) return
                    requiredOverride = SelectionOverride(i, j)
                    // The selector keeps one subtitle override, so the list keeps only that one.
                    overrides.clear()
                    overrides.add(requiredOverride!!)
                    break
                }
                if (requiredOverride != null) break
            }
            // Any previous override on the renderer is cleared before the new one is set, matching
            // the single entry kept in overrides.
            val parameters: ParametersBuilder = trackSelector
                .parameters.buildUpon()
                .clearSelectionOverrides(subtitleTrackRenderedIndex)
                .setSelectionOverride(subtitleTrackRenderedIndex, subtitleGroup, requiredOverride)
            trackSelector.setParameters(parameters)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: TextView = (
            convertView ?: (parent?.inflate(R.layout.simple_spinner_item) as TextView).apply {
                setTextColor(this.context.getCompatColor(R.color.coral))
            }
            ) as TextView

        // The track name comes from the format's own metadata, and a literal "Unknown" result is
        // shown as the English subtitle string.
        val trackNameProvider = DefaultTrackNameProvider(view.resources)
        view.text = when (position) {
            0 -> view.context.getString(R.string.subtitle_label)
            else -> {
                val format = trackGroupFormats[position - 1]
                val trackName = trackNameProvider.getTrackName(format.second).let {
                    if (it == "Unknown") {
                        view.context.getString(R.string.subtitle_english)
                    } else {
                        it
                    }
                }

                var state = ""
                overrides.forEach {
                    // The indexOf check makes sure the override's group really holds this format
                    // at this index, because different groups can share the same track index.
                    if (it.containsTrack(format.first) && subtitleGroup.get(it.groupIndex).indexOf(format.second) == format.first) {
                        state = view.context.getString(
                            R.string.subtitle_language_selected,
                            trackName.toUpperCase(Locale.getDefault())
                        )
                    }
                }

                // A row is marked selected only if some override matched it above.
                if (state.isEmpty()) {
                    view.context.getString(
                        R.string.subtitle_language,
                        trackName.toUpperCase(Locale.getDefault())
                    )
                } else {
                    state
                }
            }
        }

        return view
    }

    /**
     * Rows have no model object, so the position itself stands as the item.
     */
    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * One extra row for the off entry at position 0.
     */
    override fun getCount(): Int = trackGroupFormats.size + 1

    /**
     * Removes every override for the text renderer, so the selector goes back to choosing from its
     * other parameters.
     */
    private fun clearSelection() {
        val parameters: ParametersBuilder = trackSelector
            .parameters.buildUpon()
            .clearSelectionOverrides(subtitleTrackRenderedIndex)

        trackSelector.setParameters(parameters)
    }

    /**
     * Gets the raw spinner position, where 0 means off and n means trackGroupFormats[n-1].
     */
    interface SubtitleEvents {
        fun onTrackSelect(position: Int)
    }
}
