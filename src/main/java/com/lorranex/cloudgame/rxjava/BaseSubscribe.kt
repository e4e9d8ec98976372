/*
 * Observer whose callbacks all do nothing, so subclasses override only the ones they need.
 */
package com.lorranex.cloudgame.rxjava

import io.reactivex.observers.DefaultObserver

/**
 * 空实现的观察者基类，子类按需覆盖回调
 */
open class BaseSubscribe<T : Any> : DefaultObserver<T>() {

    override fun onNext(result: T) {}

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
