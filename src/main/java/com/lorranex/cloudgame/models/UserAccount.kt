/*
 * Describes a user account with id, avatar, bound email and phone, nickname, level, exp, coin and
 * vip data; series and stage default to 0, not null.
 */
package com.lorranex.cloudgame.models

class UserAccount {
    var account_id: Int? = null
    var avatar: String? = null
    var bind_email: String? = null
    var bind_phone: String? = null
    var exp: String? = null
    var level: String? = null
    var mycoin: String? = null
    var nickname: String? = null
    var series: Int = 0
    var stage: Int = 0
    var vip: String? = null
    var vip_validity_time: String? = null
}
