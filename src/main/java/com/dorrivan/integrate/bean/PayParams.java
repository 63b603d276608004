/*
 * Holds one purchase as DYBSDK.startPay takes it: every field except oExInfo goes into the
 * api/createOrder request under a key of the same name, and the whole object then goes to
 * SDKImpl.pay. startPay writes the server's oExInfo into the object, so an instance reused for a
 * later purchase still carries the previous order's value until the next create succeeds.
 */
package com.dorrivan.integrate.bean;

/**
 * An order as the game asks for it. oExInfo is the channel's pay data that the SDK's server
 * gives back.
 */
public class PayParams {
    /**
     * The game's own id; the server's transactionId comes back separately through
     * payTransactionId.
     */
    private String orderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleBalance;
    private String roleVIPLevel;
    private String roleParty;
    /**
     * Kept as text and passed on unchanged: the same string goes to the server, the saved
     * OrderModel and PluginPayParams.
     */
    private String money;
    private String exchangeRate;
    private String coinType;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An int, so an unset count is 0 and is sent as 0.
     */
    private int count;
    private String rExInfo;
    /**
     * Null until startPay copies data.oExInfo in, just before SDKImpl.pay.
     */
    private String oExInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleParty() {
        return roleParty;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getrExInfo() {
        return rExInfo;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    public String getoExInfo() {
        return oExInfo;
    }

    /**
     * Called by startPay after createOrder, overwriting any value the game set.
     */
    public void setoExInfo(String oExInfo) {
        this.oExInfo = oExInfo;
    }
}
