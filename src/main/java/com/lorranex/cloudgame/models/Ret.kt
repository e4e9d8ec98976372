/*
 * Groups a bound user account, a region, a token and several string fields.
 */
package com.lorranex.cloudgame.models

class Ret {
    var bbs: String? = null
    var bind_account: UserAccount? = null
    var region: Region? = null
    var res: String? = null
    var timer: String? = null
    var token: String? = null
}
