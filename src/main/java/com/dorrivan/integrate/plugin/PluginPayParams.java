package com.dorrivan.integrate.plugin;

/**
 * An order as plugins see it.
 */
public class PluginPayParams {
    public final String orderId;
    public final String money;

    public PluginPayParams(String orderId, String money) {
        this.orderId = orderId;
        this.money = money;
    }
}
