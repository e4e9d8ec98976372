/*
 * Response whose ret holds one top-level Ret, plus inherited status and msg.
 */
package com.lorranex.cloudgame.models

class UserInfoModel : Response() {
    var ret: Ret? = null
}
