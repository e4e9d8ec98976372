/*
 * Shows a possibly null list of home-screen games in a RecyclerView, one inflated
 * item_home_content row per entry. Binding loads the first cover image into the row's image view
 * and the first icon into the logo's background through Glide. It also fills in the name and
 * description text. The start-game click reads the entry's status: "1" sends the game's id,
 * loading pictures, first icon and name to the AdapterCallback. Any other status passes the
 * activity and name to ConstantUtils, and a "1" entry with missing fields shows a toast instead.
 */
package com.lorranex.cloudgame.adapters

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.api.call.AdapterCallback
import com.lorranex.cloudgame.models.GamesHomeListModel
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.view.setOnClickListener2

/**
 * 游戏列表适配器类
 */

internal class HomeFragmentListAdapter(private val activity: Activity, private val resultGameList: ArrayList<GamesHomeListModel.Ret>?, private val baseClickCallback: AdapterCallback) : RecyclerView.Adapter<HomeFragmentListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_content, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //背景图片
        if (resultGameList?.get(position)?.pic?.gamecovers != null) {
            // Only the first cover in gamecovers is loaded, and no request is made when the list
            // is null.
            Glide.with(activity)
                    .load(resultGameList?.get(position)?.pic?.gamecovers?.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .into(holder.itemImage)
        }

        //游戏名字
        holder.title.text = resultGameList?.get(position)?.game_name

        //图标
        if (resultGameList?.get(position)?.pic?.icon != null) {
            // A SimpleTarget is used because logo is a RelativeLayout, not an ImageView, so the
            // drawable is applied as its background once it is ready.
            Glide.with(activity)
                    .load(resultGameList?.get(position)?.pic?.icon?.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            holder.logo.background = resource
                        }
                    })
        }

        //描述内容
        holder.contents.text = resultGameList?.get(position)?.desc

        //开始游戏
        holder.startGame.setOnClickListener2{
            // The lambda keeps the position from bind time. The nullable-String equals gives false
            // for a null entry or status, so those cases go to the else branch.
            if (resultGameList?.get(position)?.status.equals("1")) {
                val game = resultGameList?.get(position)
                if (game != null) {
                    val pic = game.pic
                    val gameId = game.game_id
                    val gameName = game.game_name
                    // All four values must be non-null before the callback is made, and the
                    // loading value is passed whole while only icon[0] is sent.
                    if (pic?.loading != null && pic?.icon != null && gameId != null && gameName != null) {
                        baseClickCallback.onAdapterClick(gameId.toInt(), pic?.loading!!, pic?.icon!![0], gameName)
                    } else {
                        Toast.makeText(activity, "游戏暂时出现问题，请联系客服", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(activity, "游戏暂时出现问题，请联系客服", Toast.LENGTH_LONG).show()
                }
            } else {
                //游戏不可用时提示
                ConstantUtils.maiGameStartIntoNo(activity)
                // Here game_name must be non-null, because the !! throws otherwise.
                ConstantUtils.getAlertStatus(activity, resultGameList?.get(position)?.game_name!!)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return resultGameList?.size ?: 0
    }

    /**
     * Each view is looked up once, when the row is inflated, and reused whenever the holder is
     * bound again.
     */
    internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val itemImage: ImageView = itemView.findViewById<ImageView>(R.id.item_image)

        internal val logo: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.logo)

        internal val title: TextView = itemView.findViewById<TextView>(R.id.title)

        internal val contents: TextView = itemView.findViewById<TextView>(R.id.content)

        internal val startGame: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.start_game)
    }
}
