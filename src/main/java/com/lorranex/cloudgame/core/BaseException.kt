package com.lorranex.cloudgame.core

/**
 * Desc: 应用自身的运行时异常
 */
class BaseException(message: String?) : RuntimeException(message)
