/*
 * A single-method hook that a screen calls when the user asks to switch games.
 */
package com.lorranex.cloudgame.api.call

/**
 * Desc:游戏切换接口
 */
interface HomeCallback {
    fun onSwitchClick()
}
