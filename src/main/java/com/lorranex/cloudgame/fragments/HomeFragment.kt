/*
 * Shows a single-column game list backed by a list that this fragment owns and shares with its
 * adapter. onCreateView builds the list view, hands the still-empty list to
 * HomeFragmentListAdapter and starts getGameList. getGameList sends channel and device parameters
 * to the server, appends the returned games to that same list on the main thread and asks the
 * adapter to redraw. The pending request is kept so onDestroyView can cancel it before the view it
 * touches is gone, and the pull-to-refresh and load-more gestures only close their indicators.
 */
package com.lorranex.cloudgame.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.activitis.HomeActivity
import com.lorranex.cloudgame.adapters.HomeFragmentListAdapter
import com.lorranex.cloudgame.api.ApiManager
import com.lorranex.cloudgame.api.WebApiService
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.GamesHomeListModel
import com.lorranex.cloudgame.rxjava.BaseSubscribe
import com.lorranex.cloudgame.utils.DESUtils
import com.lorranex.cloudgame.utils.GeneralUtils
import com.lorranex.cloudgame.utils.MD5Utils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Params
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class HomeFragment : Fragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * This same instance is given to the adapter, so items appended here appear once
     * notifyDataSetChanged runs; this class only appends to it and never clears it.
     */
    private var resultGameList: ArrayList<GamesHomeListModel.Ret> = arrayListOf()
    /**
     * Assigned in doOnSubscribe and stays null until the game list request is subscribed.
     */
    private var gameListRequest: Disposable? = null


    override fun onRefresh(refreshLayout: RefreshLayout) {
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).finishLoadMore()
    }

    companion object {
        fun newInstance() = HomeFragment()

        /**
         * Key under which newInstance(String) stores its argument in the fragment's arguments
         * bundle.
         */
        private var PARAM = "param"

        fun newInstance(string: String) =
            HomeFragment().apply {
                arguments = Bundle().apply {
                    putString(HomeFragment.PARAM, string)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        val recyclerView =
            view.findViewById<RecyclerView>(com.lorranex.cloudgame.dde.R.id.recyclerView)
        val swipeRefreshLayout =
            view.findViewById<SmartRefreshLayout>(com.lorranex.cloudgame.dde.R.id.swipeRefreshLayout)

        recyclerView.layoutManager = GridLayoutManager(context, 1)
        // Both activity and HomeActivity.activity must be non-null at this point, or the !!
        // operators throw NullPointerException.
        recyclerView.adapter =
            HomeFragmentListAdapter(
                activity!!, resultGameList,
                HomeActivity.activity!!
            )
        // The request starts before the listeners are attached, but its result comes back later on
        // the main thread, after this method has returned the view.
        getGameList()
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setOnLoadMoreListener(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops onNext from running after the view is destroyed, where requireView would
        // throw IllegalStateException.
        gameListRequest?.dispose()
    }


    // 获取游戏列表
    private fun getGameList() {
        val params = Params()
        params.put("pid", GeneralUtils.getChannel(context!!))
        params.put("deviceid", Account.deviceId)
        params.put("res", Account.res)
        MyLog.e("paramss", "游戏存档： paramss-->" + params.toParamsString())

        // The serialized parameter string goes through DESUtils.encrypt, and the MD5Utils digest
        // of that output is sent with it as a second field.
        val encrypt = DESUtils.encrypt(params.toParamsString())
        val md5 = MD5Utils.md5(encrypt)

        // The three leading strings are fixed values passed unchanged to gameList; the call runs
        // on the IO scheduler and delivers on the main thread because onNext touches views.
        ApiManager.apiService(WebApiService::class.java).gameList(
            "Main",
            "gamelist",
            "Client",
            encrypt,
            md5
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { gameListRequest = it }
            .subscribe(object : BaseSubscribe<GamesHomeListModel>() {
                override fun onNext(result: GamesHomeListModel) {
                    // Only status 0 changes the list, and any other status leaves the list and the
                    // screen as they were; a null ret still triggers a redraw of the existing
                    // items.
                    if (result.status == 0) {
                        if (result.ret != null) {
                            for (i in result.ret!!) {
                                // Items are added after the existing ones, so two rows already
                                // shown plus three returned give five rows.
                                resultGameList.let { it.add(i) }
                            }
                        }
                        val recyclerView =
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                }

                override fun onError(e: Throwable) {
                    // A failure is only printed, and the list keeps whatever it held before.
                    e.printStackTrace()
                }
            })
    }
}
