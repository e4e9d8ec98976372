/*
 * A Response subtype that adds no fields of its own.
 */
package com.lorranex.cloudgame.models

class DeviceInfoModel : Response()
