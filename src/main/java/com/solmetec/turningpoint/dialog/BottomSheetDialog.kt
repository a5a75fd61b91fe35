package com.solmetec.turningpoint.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.base.OnItemSelectListener
import com.solmetec.turningpoint.extensions.addHorizontalSpaceDecoration
import com.solmetec.turningpoint.extensions.addVerticalSpaceDecoration
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_bottom_sheet.view.*

class BottomSheetDialog(
    title: String,
    items: Array<String>,
    selectedIndex: Int,
    private val selectionCallback: (Int) -> Unit
) : BottomSheetDialogFragment() {

    // Kept in the arguments, which the system hands back to the no-argument instance it makes
    // when it recreates the sheet. The callback cannot be kept: a recreated sheet's selection
    // reaches no one.
    init { arguments = bundleOf("title" to title, "items" to items, "selectedIndex" to selectedIndex) }
    private val title get() = requireArguments().getString("title")
    private val items get() = requireArguments().getStringArray("items")!!
    private val selectedIndex get() = requireArguments().getInt("selectedIndex")

    /**
     * Passes the position of a selected item to the selection callback
     */
    private val selectItemListener = object : OnItemSelectListener<String> {
        // Only the position reaches the callback. It indexes into the items array passed to the
        // constructor.
        override fun onItemSelected(item: String, position: Int, view: View) {
            selectionCallback(position)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom_sheet, container, false)

        // Set the title
        view.bottomSheetTitleTextView.apply {
            text = this@BottomSheetDialog.title
        }

        // Setup the recycler view
        view.bottomSheetRecyclerView.apply {
            // selectedIndex is highlighted on first bind. Items are copied into a new ArrayList,
            // so later changes to the array do not reach the adapter.
            adapter = BottomSheetAdapter(selectedIndex).apply {
                // Listeners
                addListener(selectItemListener)

                // Set items
                setItems(ArrayList(this@BottomSheetDialog.items.toList()))
            }
            // Horizontal spacing insets the rows from the sides. Vertical spacing separates
            // consecutive rows.
            addHorizontalSpaceDecoration(R.dimen.spacing_xx_large, R.dimen.spacing_zero)
            addVerticalSpaceDecoration(R.dimen.spacing_x_small, R.dimen.spacing_x_small)
        }

        return view
    }

    constructor() : this("", emptyArray(), 0, {})

}
