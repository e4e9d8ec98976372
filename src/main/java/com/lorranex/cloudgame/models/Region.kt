/*
 * Describes a region by id, name, status and level, with primary and backup gsm and speed-test
 * addresses and ports.
 */
package com.lorranex.cloudgame.models

class Region {
    var gsm_addr: String? = null
    var gsm_addr_backup: String? = null
    var gsm_port: Int? = null
    var id: Int? = null
    var level: String? = null
    var name: String? = null
    var note: String? = null
    var speed_test_addr: String? = null
    var speed_test_addr_backup: String? = null
    var speed_test_port: String? = null
    var status: String? = null
}
