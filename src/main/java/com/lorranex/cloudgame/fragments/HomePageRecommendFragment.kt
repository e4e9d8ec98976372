/*
 * Shows one page of recommended games in a two-column grid. onCreateView sets up the grid without
 * an adapter and starts getRecommends. When the response arrives on the main thread, a new
 * OrderCompleteListAdapter is built around the whole result and installed, replacing any earlier
 * adapter. The pending request is stored so onDestroyView can cancel it, and the refresh and
 * load-more gestures only close their indicators.
 */
package com.lorranex.cloudgame.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.adapters.OrderCompleteListAdapter
import com.lorranex.cloudgame.api.ApiManager
import com.lorranex.cloudgame.api.WebApiService
import com.lorranex.cloudgame.models.GamesListModel
import com.lorranex.cloudgame.rxjava.BaseSubscribe
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomePageRecommendFragment : Fragment(), OnRefreshListener, OnLoadMoreListener {
    private var recommendsRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_game_recomment, container, false)
        val recyclerView =
            view.findViewById<RecyclerView>(com.lorranex.cloudgame.dde.R.id.recyclerView)
        val swipeRefreshLayout =
            view.findViewById<SmartRefreshLayout>(com.lorranex.cloudgame.dde.R.id.swipeRefreshLayout)

        // A span count of 2 lays items out two per row, so five games fill three rows, with one
        // item in the last row.
        val layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutManager = layoutManager
        // Until the response arrives the RecyclerView has no adapter, so the grid shows nothing.
        getRecommends()
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setOnLoadMoreListener(this)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Prevents onNext from calling requireView after the view is gone, which would throw
        // IllegalStateException.
        recommendsRequest?.dispose()
    }

    private fun getRecommends() {
        // The network call runs on the IO scheduler and the result is delivered on the main thread
        // because onNext swaps the adapter; the Disposable is captured at subscribe time.
        ApiManager.apiService(WebApiService::class.java).recommends()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { recommendsRequest = it }
            .subscribe(object : BaseSubscribe<GamesListModel>() {
                override fun onNext(result: GamesListModel) {
                    val recyclerView =
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    // There is no status check: every response replaces the adapter as a whole
                    // instead of updating an existing list, and context!! requires the fragment to
                    // still be attached.
                    recyclerView.adapter =
                        OrderCompleteListAdapter(context!!, result)
                }

                override fun onError(e: Throwable) {
                    // A failure is only printed, and the grid keeps what it showed before, which
                    // is nothing on the first load.
                    e.printStackTrace()
                }
            })

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh indicator right away on the layout found in this fragment's view; no
        // request is made here.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Closes the load-more indicator at once in the same way; no further items are fetched.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).finishLoadMore()
    }
}
