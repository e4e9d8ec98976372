/*
 * Shows each game in a MineItemModel's ret list as a RecyclerView card, drawing its artwork with
 * Glide and passing clicks to an AdapterCallback. onCreateViewHolder inflates item_mine_s2 and the
 * ViewHolder caches its three views. onBindViewHolder then reads the entry at the bound position
 * for the icon, cover, name and click data. Both images become backgrounds of RelativeLayouts
 * rather than ImageView content, so each load goes through a CustomViewTarget.
 */
package com.lorranex.cloudgame.adapters

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.api.call.AdapterCallback
import com.lorranex.cloudgame.models.MineItemModel
import com.lorranex.cloudgame.view.setOnClickListener2

/**
 * activity ties the Glide requests to its lifecycle, and baseClickCallback receives the clicked
 * game's details.
 */
class MineItemAdapter(private val activity: Activity,private val mineItemModel: MineItemModel,private val baseClickCallback: AdapterCallback) : RecyclerView.Adapter<MineItemAdapter.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_s2, parent, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder, position: Int
    ) {

        // The icon becomes the background of the logo view
        if (mineItemModel.ret?.get(position)?.pic?.icon!=null){
            // Only the first icon URL is loaded. The target is a RelativeLayout, so a
            // CustomViewTarget receives the drawable and assigns it as the background.
            Glide.with(activity).load(mineItemModel.ret?.get(position)?.pic?.icon?.get(0)).diskCacheStrategy(
                DiskCacheStrategy.AUTOMATIC).centerCrop().into(object : CustomViewTarget<RelativeLayout, Drawable>(holder.itemImage) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {

                    holder.itemImage.background= resource
                }

                // A failed load leaves the view's current background unchanged.
                override fun onLoadFailed(errorDrawable: Drawable?) {}

                // When Glide clears this request, the view takes the placeholder, so it no longer
                // draws the released drawable.
                override fun onResourceCleared(placeholder: Drawable?) {
                    holder.itemImage.background= placeholder
                }

            })
        }

        // The game cover becomes the background of the whole item
        if (mineItemModel.ret?.get(position)?.pic?.gamecovers!=null){
            // This follows the same flow as the icon, using the first game cover URL and the whole
            // item view.
            Glide.with(activity).load(mineItemModel.ret?.get(position)?.pic?.gamecovers?.get(0)).diskCacheStrategy(
                DiskCacheStrategy.AUTOMATIC).centerCrop().into(object : CustomViewTarget<RelativeLayout, Drawable>(holder.itemLinear) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {

                    holder.itemLinear.background= resource
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {}

                override fun onResourceCleared(placeholder: Drawable?) {
                    holder.itemLinear.background= placeholder
                }

            })
        }

        holder.textValue.text = mineItemModel.ret?.get(position)?.game_name

        // The lambda captures position from this bind. The click needs game_id, pic.loading, the
        // first icon and game_name all present, because each is unwrapped with !!.
        holder.itemLinear.setOnClickListener2 {
            baseClickCallback.onAdapterClick(
                mineItemModel.ret?.get(position)?.game_id!!.toInt(),
                mineItemModel.ret?.get(position)?.pic?.loading!!,
                mineItemModel.ret?.get(position)?.pic?.icon!![0],
                mineItemModel.ret?.get(position)?.game_name!!
            )
        }

    }

    override fun getItemCount(): Int {
        // A null ret list yields zero rows.
        return mineItemModel.ret?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val itemLinear: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.bg_item)
        internal val itemImage: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.item_logo)
        internal val textValue: TextView = itemView.findViewById<TextView>(R.id.item_name)
    }


}
