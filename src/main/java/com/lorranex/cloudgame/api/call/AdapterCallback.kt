/*
 * Reports a tapped list item's game id, loading list, logo and title.
 */
package com.lorranex.cloudgame.api.call

interface AdapterCallback {

    //列表项点击回调
    fun onAdapterClick(gameId: Int, gameLoading: List<String>, gameLogo: String, gameNameTitle: String)
}
