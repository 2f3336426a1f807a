/*
 * A RecyclerView holder for the recycler_load_more_item row, with no binding logic. create
 * inflates the row against the parent for layout params without attaching it.
 */
package app.bookshelf.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.caldenor.apt.priviren.R

class LoadMoreHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    companion object {
        fun create(parent: ViewGroup): LoadMoreHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_load_more_item, parent, false)
            return LoadMoreHolder(view)
        }
    }
}
