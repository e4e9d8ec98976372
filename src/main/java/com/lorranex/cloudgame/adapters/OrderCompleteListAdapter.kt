/*
 * Lists the entries of a GamesListModel's ret list as rows, each showing a Glide-loaded picture
 * and a title. Rows alternate which side spacer is visible, based on whether the position is even
 * or odd.
 */
package com.lorranex.cloudgame.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.models.GamesListModel

class OrderCompleteListAdapter(
    private val context: Context,
    private val gamesListModel: GamesListModel
) : RecyclerView.Adapter<OrderCompleteListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_detial, parent, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder, position: Int
    ) {
        // Even positions hide viewLeft and show viewRight, and odd positions do the reverse. For
        // example, position 0 shows only the right view and position 3 only the left.
        if (position%2==0){
            holder.viewLeft.visibility=View.GONE
            holder.viewRight.visibility=View.VISIBLE
        }else{
            holder.viewLeft.visibility=View.VISIBLE
            holder.viewRight.visibility=View.GONE
        }
        // pic_file is center-cropped to fill the ImageView. Loading into the view makes Glide
        // cancel any earlier request on this recycled holder.
        Glide.with(context).load(gamesListModel.ret[position].pic_file).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().into(
            holder.itemImage
        )
        holder.textValue.text=gamesListModel.ret[position].title

    }

    /**
     * The row count is ret's current size. The list is read rather than copied, so changes appear
     * only after the adapter is notified.
     */
    override fun getItemCount(): Int {
        return gamesListModel.ret.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val viewLeft: View = itemView.findViewById<View>(R.id.viewLeft)
        internal val viewRight: View = itemView.findViewById<View>(R.id.viewRight)
        internal val itemImage: ImageView = itemView.findViewById<ImageView>(R.id.game_gallery_itemt_image)
        internal val textValue: TextView = itemView.findViewById<TextView>(R.id.label_value)
    }


}
