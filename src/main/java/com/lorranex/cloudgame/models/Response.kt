/*
 * Base for response models, giving them msg, status and Serializable.
 */
package com.lorranex.cloudgame.models

import java.io.Serializable

open class Response: Serializable {
    var msg: String? = null
    var status: Int = 0
}
