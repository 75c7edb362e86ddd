/*
 * Shows each entry of the given list as a number text in a RecyclerView, in list order. A tap
 * passes the tapped position, not the number shown, to onItemClick, so the handler looks up
 * randomNumberList itself; by default the callback does nothing.
 */
package app.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R

internal class NumberAdapter(private val randomNumberList: List<Int>) : RecyclerView.Adapter<NumberAdapter.NumberViewHolder>() {

    var onItemClick: (Int) -> Unit = {}

    override fun getItemCount(): Int = randomNumberList.size

    override fun onBindViewHolder(holder: NumberViewHolder, position: Int) = holder.bind(position)

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): NumberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_number, parent, false)
        return NumberViewHolder(view)
    }

    inner class NumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.numberText).setOnClickListener { view ->
                VTHook.hookDynamicInvoke(arrayOf(this@NumberAdapter, this@NumberViewHolder, view))
                // adapterPosition is read at click time and is RecyclerView.NO_POSITION (-1) when
                // the holder has no current position, so a handler that indexes the list with it
                // needs to allow for -1.
                onItemClick(adapterPosition)
            }
        }

        fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.numberText).text = randomNumberList[position].toString()
        }
    }
}
