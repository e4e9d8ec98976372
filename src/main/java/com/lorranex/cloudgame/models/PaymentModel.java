/*
 * Holds three string fields, type, pay_client and pay_info, and has no behavior.
 */
package com.lorranex.cloudgame.models;

public class PaymentModel {

    public String type;
    public String pay_client;
    public String pay_info;
}
