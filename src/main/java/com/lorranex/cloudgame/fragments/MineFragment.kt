/*
 * Shows the player's avatar, nickname, a group number that is copied to the clipboard on tap, and
 * a horizontal list of saved game history fetched from the server. onCreateView stores the
 * inflated views in companion-object fields so that refreshData can fill them again without a
 * fragment instance. onDestroyView clears those fields, and refreshData returns early while any of
 * them is null. History is requested only when a game user id is stored: the request parameters
 * are DES-encrypted and sent with their MD5, and the reply either fills the list or hides the
 * player section. After a login result, the fragment refreshes, opens the websocket and starts the
 * heartbeat service.
 */
package com.lorranex.cloudgame.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorranex.cloudgame.LoginActivity
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.activitis.HomeActivity
import com.lorranex.cloudgame.activitis.QuestActivity
import com.lorranex.cloudgame.adapters.MineItemAdapter
import com.lorranex.cloudgame.api.ApiManager
import com.lorranex.cloudgame.api.EnvConfig
import com.lorranex.cloudgame.api.WebApiService
import com.lorranex.cloudgame.api.heart.SocketMessageBase
import com.lorranex.cloudgame.main.MainApp
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.MineItemModel
import com.lorranex.cloudgame.permission.MemoryPermission
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.rxjava.BaseSubscribe
import com.lorranex.cloudgame.service.HeartFloatService
import com.lorranex.cloudgame.utils.ClipboardManagerUtils
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.DESUtils
import com.lorranex.cloudgame.utils.GeneralUtils
import com.lorranex.cloudgame.utils.MD5Utils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Params

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MineFragment : Fragment() {

    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        // A span count of 1 combined with the horizontal orientation set below gives a single row
        // that scrolls sideways.
        val manager =  GridLayoutManager(context,1)
        val questImg = view.findViewById<ImageView>(R.id.questImg)
        // These views go into companion fields shared by every instance, so the most recently
        // created view is the one that refreshData updates.
        player= view.findViewById<LinearLayout>(R.id.player)
        recyclerView =view.findViewById(com.lorranex.cloudgame.dde.R.id.recyclerView)
        itemLogo = view.findViewById(R.id.itemLogo)
        itemNick = view.findViewById(R.id.itemNick)
        val loginLinear = view.findViewById<LinearLayout>(R.id.loginLinear)
        group = view.findViewById(R.id.group)
        groupNumber = view.findViewById(com.lorranex.cloudgame.dde.R.id.groupNumber)
        manager.orientation = GridLayoutManager.HORIZONTAL
        recyclerView?.layoutManager = manager
        setOnListener(questImg, loginLinear)
        // The group number, avatar and nickname are filled at once from the cached Account values.
        // History needs a network call and runs only when a user id is present.
        getGroup(group!!, groupNumber!!)
        getHeadAndNick(itemLogo!!, itemNick!!)
        // The null check must come before isNotEmpty, and an empty id skips the history request,
        // leaving the player row as the layout defines it.
        if (PrefAppStore.getGameUserId(context) != null && PrefAppStore.getGameUserId(context).isNotEmpty()) {
            getHistory(recyclerView!!, player!!)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the shared fields after the view is gone lets refreshData detect that no view
        // exists and return without touching destroyed widgets.
        itemLogo = null
        itemNick = null
        group = null
        groupNumber = null
        player = null
        recyclerView = null
    }

    private fun setOnListener(questImg: ImageView, loginLinear: LinearLayout) {
        questImg.setOnClickListener {
            ConstantUtils.maiOnClickJiaoZi(context)
            val intent = Intent(context, QuestActivity::class.java)
            startActivity(intent)
        }

        loginLinear.setOnClickListener {
            ConstantUtils.maiOnClickNameIcon(context)
            // Only a null id counts as logged out here. Any non-null id, even an empty one, just
            // shows the toast.
            var login = PrefAppStore.getGameUserId(activity)
            if (login !=  null) {
                Toast.makeText(activity, "已经登录账号", Toast.LENGTH_SHORT).show()
            } else {
                // The login screen opens only when the permission check returns true; otherwise
                // the click does nothing further.
                if (MemoryPermission.getIntentcheckPermissions()) {
                    LoginActivity.loginActivity(this)
                }
            }
        }
    }

    companion object {

        var itemLogo: ImageView? = null
        var itemNick: TextView? = null
        var group: LinearLayout? = null
        var groupNumber: TextView? = null
        var player: LinearLayout? = null
        var recyclerView: RecyclerView?= null
        private var PARAM = "param"

        fun newInstance(): MineFragment {
            return MineFragment()
        }

        fun newInstance(string: String): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            bundle.putString(PARAM, string)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Can be called through the companion without a fragment reference, for example after a
         * login result. It does nothing unless HomeActivity.activity is set.
         */
        fun refreshData() {
            if (HomeActivity.activity == null) {
                return
            }
            // All six views must be bound, which holds only between onCreateView and
            // onDestroyView.
            if (this.group == null || this.groupNumber == null || this.itemLogo == null || this.itemNick == null || this.recyclerView == null || this.player == null) {
                return
            }
           //刷新信息
            MainApp.setStatusInfo(HomeActivity.activity!!)
            //获取QQ群号
            getGroup(this.group!!, this.groupNumber!!)
            //获取头像昵称
            getHeadAndNick(this.itemLogo!!, this.itemNick!!)
            if (PrefAppStore.getGameUserId(HomeActivity.activity) != null && PrefAppStore.getGameUserId(HomeActivity.activity).isNotEmpty()) {
                getHistory(this.recyclerView!!, this.player!!)
            }
        }

        //qq群
        private fun getGroup(group: LinearLayout, groupNumber: TextView) {
            // The click handler copies the text currently displayed, so it always follows the
            // Account.qqGroup value set by the most recent call.
            groupNumber.text = Account.qqGroup
            // Each call replaces the previous listener, so repeated refreshes do not stack copies.
            group.setOnClickListener {
                val number = groupNumber.text.toString()
                HomeActivity.activity?.let { it1 -> ClipboardManagerUtils.copyText(number, it1) }
            }
        }

        //获取头像和昵称
        private fun getHeadAndNick(itemLogo: ImageView, itemNick: TextView) {
            if (HomeActivity.activity == null) {
                return
            }
          // The placeholder shows while the image loads, and centerCrop fills the view by cropping
          // rather than letterboxing.
          HomeActivity.activity?.let { Glide.with(it).load(Account.headIcon).placeholder(
                                        R.mipmap.head).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().into(itemLogo) }
            itemNick.text = Account.nickName
        }

        //获取游戏存档
        private fun getHistory(recyclerView: RecyclerView, player: LinearLayout) {
            //获取游戏存档
            val p = Params()
            // The four values are joined by Params into a single string before encryption.
            p.put("pid", GeneralUtils.getChannel(HomeActivity.activity!!))
            p.put("deviceid", Account.deviceId)
            p.put("token", Account.token)
            p.put("res", Account.res)
            MyLog.e("paramss", "游戏存档：")
            // The whole parameter string is DES-encrypted, and the MD5 of that ciphertext is sent
            // alongside it for the server to check.
            val encrypt = DESUtils.encrypt(p.toParamsString())
            val md5 = MD5Utils.md5(encrypt)
            // The request runs on the io scheduler and delivers its result on the Android main
            // thread, so onNext may change views directly.
            ApiManager
                    .apiService(WebApiService::class.java)
                    .mineList("Main", "history", "Client", encrypt, md5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscribe<MineItemModel>() {
                        override fun onNext(result: MineItemModel) {
                            // A status of 0 counts as success. Any other status hides the player
                            // section instead of showing an empty list.
                            if (result.status == 0) {
                                // A new adapter is built on every successful call, replacing the
                                // previous list contents.
                                recyclerView?.adapter = MineItemAdapter(HomeActivity.activity!!, result, HomeActivity.activity!!)
                                player.visibility = View.VISIBLE
                            } else {
                                player.visibility = View.GONE
                            }
                        }

                        // Errors are only printed, so the list and the player visibility keep
                        // whatever state they had before.
                        override fun onError(e: Throwable) {

                            e.printStackTrace()
                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the login request code is handled, and other results fall through to the base
        // implementation alone.
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            // A stored user id is taken as proof that login succeeded before the refresh, socket
            // connection and service start.
            if (PrefAppStore.getGameUserId(activity) != null) {
                MyLog.e("paramss", "登录成功回调：success")
                refreshData()
                // The websocket is opened with the device id, user id and token taken from Account
                // after login.
                MainApp.client.connectWebSocket(
                        EnvConfig.socketUrl(),
                        SocketMessageBase,
                        Account.deviceId.toString(),
                        Account.userId.toString(),
                        Account.token.toString()
                        )
        
                
                // From Android O onward, startForegroundService is required to start a service
                // that may run while the app is in the background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity?.startForegroundService(Intent(activity, HeartFloatService::class.java))
                } else {
                    activity?.startService(Intent(activity, HeartFloatService::class.java))
                }
            }
        }
    }
}
