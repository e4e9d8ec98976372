/*
 * Shows six game tiles and, when one is tapped, runs a chain of server requests that ends by
 * launching GameActivity for that game. A tap first checks that the native library loaded in
 * onCreate; if it did, the tap records the tile and game id, copies stored settings into Account
 * and opens a countdown confirm dialog. Confirming calls lastSave, and each reply in onSuccess
 * fills GameActivity.mGameInfo and sends the next request. tileIndex, Account and the shared
 * GameActivity.mGameInfo hold the state across these asynchronous steps, so they must be set
 * before the user confirms.
 */
package com.lorranex.cloudgame.activitis

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.bigkoo.alertview.AlertDialogView
import com.bigkoo.alertview.CountAlertDialogView
import com.bigkoo.alertview.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.lorranex.cloudgame.GameActivity
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.api.SingleGameApiObserve
import com.lorranex.cloudgame.core.BaseActivity
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.StringUtils
import com.lorranex.cloudgame.utils.Utility

import java.util.Date

class MainActivity : BaseActivity(), BaseApiCallback {

    /**
     * Built once on first use, and only when a tile is tapped without the native library. It is
     * also stored in alertView so that its own click handler can dismiss it. Its single button is
     * position 0, which closes it.
     */
    private val dialogView by lazy {
        alertView = AlertDialogView(
            null, resources.getStringArray(R.array.float_alert_6)[0], null,
            arrayOf(
                resources.getStringArray(R.array.float_alert_6)[1]
            ), null, this, AlertDialogView.Style.ActionSheet,
            OnItemClickListener { o, position ->
                if (position == 0) {
                    alertView?.dismiss()
                }
            })
        // The lazy value is the alertView instance just assigned above, so dialogView and
        // alertView refer to one dialog.
        alertView
    }

    /**
     * Replaced by each back-key release; onKeyUp dismisses the previous one before building a new
     * one.
     */
    private var dialogExitView: AlertDialogView? = null
    private var gameId1: LinearLayout? = null
    private var gameId2: LinearLayout? = null
    private var gameId3: LinearLayout? = null
    private var gameId4: LinearLayout? = null
    private var gameId5: LinearLayout? = null
    private var gameId6: LinearLayout? = null
    private var isLoadingSoSuccess = false
    /**
     * -1 means no tile has been chosen yet, so a "gameinfo" reply in that state falls into the
     * empty else branch and launches nothing.
     */
    private var tileIndex: Int? = -1
    private var countAlertView: CountAlertDialogView? = null
    private var alertView: AlertDialogView? = null

    /**
     * Steps of the launch chain, in order: "last_save" leads to serialList, "serial_list" requests
     * gamepad and game info, and the "gameinfo" branch starts GameActivity.
     */
    override fun onSuccess(requestType: String, result: String) {
        when (requestType) {
            "gameinfo" -> {
                when (tileIndex) {
                    // Each branch's game_id must match the Account.gameId set by the same tile's
                    // click handler; for example tileIndex 1 is game 35. Account.userId!!.toInt()
                    // throws if setInfo stored null or a non-numeric id.
                    0 -> initGameInfo(
                        this@MainActivity,
                        1,
                        2000,
                        2,
                        "超级街霸4：街机版",
                        "SSFIV",
                        2,
                        Account.userId!!.toInt()
                    )
                    1 -> initGameInfo(
                        this@MainActivity,
                        35,
                        0,
                        1,
                        "鬼泣4",
                        "game35",
                        1,
                        Account.userId!!.toInt()
                    )
                    2 -> initGameInfo(
                        this@MainActivity,
                        20,
                        0,
                        1,
                        "孤岛危机2",
                        "game20",
                        1,
                        Account.userId!!.toInt()
                    )
                    3 -> initGameInfo(
                        this@MainActivity,
                        39,
                        0,
                        1,
                        "捣蛋鹅",
                        "game39",
                        1,
                        Account.userId!!.toInt()
                    )
                    4 -> initGameInfo(
                        this@MainActivity,
                        2,
                        0,
                        1,
                        "雷曼起源",
                        "test",
                        1,
                        Account.userId!!.toInt()
                    )
                    5 -> {
                        initGameInfo(
                            this@MainActivity,
                            14,
                            0,
                            1,
                            "死亡细胞",
                            "deadcell",
                            1,
                            Account.userId!!.toInt()
                        )
                    }
                    else -> {
                    }
                }
            }
            "serial_list" -> {
                MyLog.e("serial_list", " -> $result")
                // toInt() throws NumberFormatException if the reply body is not a plain integer.
                GameActivity.mGameInfo.save_id = result.toInt()
                SingleGameApiObserve.getGamePad(this.application, this)
                // The game is launched by the "gameinfo" branch above, which uses the tileIndex
                // saved by the tapped tile.
                SingleGameApiObserve.getGameInfo(this@MainActivity, this)
            }
            "last_save" -> {
                // The same result string is both stored as an Int and passed on as the serialList
                // argument.
                GameActivity.mGameInfo.serial_id = result.toInt()
                SingleGameApiObserve.serialList(this@MainActivity, result)
            }
            "gamepad_set_list" -> {
                MyLog.e("gamekeyset", result)
                // Stored in preferences rather than in mGameInfo.
                PrefAppStore.setGameKeySet(this.application, result)
            }
        }
    }

    override fun onFail(requestType: String, err: String) {
        TODO("not implemented")
    }

    override fun onError(requestType: String, err: String) {
        TODO("not implemented")
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        // init() is called again after statusBarDarkFont(true) so that the dark-font setting is
        // applied; the first init() ran before it was set.
        ImmersionBar.with(this).apply {
            init()
            statusBarDarkFont(true)
            init()
        }

        setContentView(R.layout.activity_main2)

        gameId1 = findViewById(R.id.game_id1)
        gameId2 = findViewById(R.id.game_id2)
        gameId3 = findViewById(R.id.game_id3)
        gameId4 = findViewById(R.id.game_id4)
        gameId5 = findViewById(R.id.game_id5)
        gameId6 = findViewById(R.id.game_id6)

        // loadLibrary reports a missing library with UnsatisfiedLinkError, which is an Error and
        // not an Exception, so catching Throwable is needed to keep onCreate running.
        try {
            System.getProperty("os.arch")
            System.loadLibrary("cloudgame_arm")
            isLoadingSoSuccess = true
        } catch (e: Throwable) {
            // native library unavailable: isLoadingSoSuccess stays false
        }

        // All six tiles follow this pattern and differ only in tileIndex and game id.
        gameId1?.setOnClickListener {
            if (!isLoadingSoSuccess) {
                dialogView?.show()
                return@setOnClickListener
            }
            // tileIndex and Account.gameId must both be set before the user confirms the dialog,
            // because the later responses read them.
            tileIndex = 0
            Account.gameId = 1
            setInfo()
            enterGameDialogView().show()
        }

        gameId2?.setOnClickListener {
            if (!isLoadingSoSuccess) {
                dialogView?.show()
                return@setOnClickListener
            }
            tileIndex = 1
            Account.gameId = 35
            setInfo()
            enterGameDialogView().show()
        }

        gameId3?.setOnClickListener {
            if (!isLoadingSoSuccess) {
                dialogView?.show()
                return@setOnClickListener
            }
            tileIndex = 2
            Account.gameId = 20
            setInfo()
            enterGameDialogView().show()
        }

        gameId4?.setOnClickListener {
            if (!isLoadingSoSuccess) {
                dialogView?.show()
                return@setOnClickListener
            }
            tileIndex = 3
            Account.gameId = 39
            setInfo()
            enterGameDialogView().show()
        }

        gameId5?.setOnClickListener {
            if (!isLoadingSoSuccess) {
                dialogView?.show()
                return@setOnClickListener
            }
            tileIndex = 4
            Account.gameId = 2
            setInfo()
            enterGameDialogView().show()
        }

        gameId6?.setOnClickListener {
            if (!isLoadingSoSuccess) {
                dialogView?.show()
                return@setOnClickListener
            }
            tileIndex = 5
            Account.gameId = 14
            setInfo()
            enterGameDialogView().show()
        }


    }

    private fun enterGameDialogView(): CountAlertDialogView {
        // Milliseconds since Account.endGameTime, for example 10000 if the last game ended ten
        // seconds ago. The !! throws if endGameTime was never set.
        val time = Date().time - Account.endGameTime!!
        // A new dialog is built on every tap and kept in the field so that its click handler can
        // dismiss it.
        countAlertView = CountAlertDialogView(
            time,
            null,
            resources.getStringArray(R.array.float_alert_1).get(0),
            null,
            arrayOf(
                resources.getStringArray(R.array.float_alert_1).get(1),
                resources.getStringArray(R.array.float_alert_1).get(2)
            ),
            null,
            this,
            CountAlertDialogView.Style.ActionSheet,
            OnItemClickListener { o, position ->
                if (position == 0) {
                    countAlertView?.dismiss()
                } else if (position == 1) {
                    // Position 1 confirms and starts the request chain; position 0 only cancels.
                    SingleGameApiObserve.lastSave(this@MainActivity)
                    countAlertView?.dismiss()
                }
            })
        return countAlertView!!
    }

    private fun initGameInfo(
        activity: MainActivity,
        game_id: Int,
        price: Int,
        max_player: Int,
        gameName: String,
        gameName_en: String,
        game_mode: Int,
        account_id: Int
    ) {
        // Called before the mGameInfo fields below are assigned, so their values are the last ones
        // written for this launch.
        GameActivity.loadConfig(this@MainActivity)

        GameActivity.mGameInfo.game_id = game_id
        GameActivity.mGameInfo.price = price
        GameActivity.mGameInfo.max_player = max_player
        GameActivity.mGameInfo.gameName = gameName
        GameActivity.mGameInfo.gameName_en = gameName_en
        GameActivity.mGameInfo.account_id = account_id
        GameActivity.mGameInfo.game_mode = game_mode
        // streamType and video_codec are the same for every tile; only the arguments vary per
        // game.
        GameActivity.mGameInfo.streamType = 0
        GameActivity.mGameInfo.video_codec = 18
        activity.startActivity(Intent(activity, GameActivity::class.java))
    }

    /**
     * Copies stored preferences into the global Account before each launch. The userId read here
     * is later parsed with toInt() in onSuccess.
     */
    fun setInfo() {
        Account.gsmPort = PrefAppStore.getGsmAddrPortCoustor(this)
        Account.gsmAddr = PrefAppStore.getGsmAddrCoustor(this)
        Account.regionId = PrefAppStore.getRegionIdCoustor(this)
        Account.userId = PrefAppStore.getGameUseridCoustor(this)
        Account.res = StringUtils.getVersionName(this)
        Account.token = PrefAppStore.getGameToken(this)
        Account.deviceId = Utility.getGenerateUUID(this)
    }

    /**
     * Consumes every key-up by returning true; only the back key has an effect, which is to show
     * the exit confirmation.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        MyLog.w(
            "CU_Andorid",
            "onKeyUp. keycode: " + event.keyCode + " scancode: " + event.scanCode + " source: " + event.source + " deviceId: " + event.deviceId + " device: " + (event.device == null)
        )
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //用户选择退出
            if (dialogExitView != null && dialogExitView != null)
                dialogExitView!!.dismissImmediately()

            dialogExitView = AlertDialogView(
                "提示",
                "退出游戏",
                null,
                arrayOf("确定"),
                null,
                this,
                AlertDialogView.Style.ActionSheet
            ) { o, position ->
                if (position == 0) {
                    MyLog.e("exitGame", "主动退出游戏")
                    dialogExitView?.dismissImmediately()
                    // Only confirming closes the activity; the back key alone does not.
                    finish()
                }
            }
            dialogExitView?.show()
        }
        return true
    }
}
