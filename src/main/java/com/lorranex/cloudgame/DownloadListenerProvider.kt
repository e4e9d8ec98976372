/*
 * Factory function that builds a new GameActivityDownloadListener for the activity on every
 * invoke.
 */
package com.lorranex.cloudgame

import kotlin.jvm.functions.Function0

internal class DownloadListenerProvider(val activity: GameActivity) : Function0<GameActivityDownloadListener> {
    override fun invoke(): GameActivityDownloadListener {
        return GameActivityDownloadListener(activity)
    }

}
