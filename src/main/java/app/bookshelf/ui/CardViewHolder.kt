/*
 * Bare RecyclerView holder that only wraps a card's root view.
 */
package app.bookshelf.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CardViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
}
