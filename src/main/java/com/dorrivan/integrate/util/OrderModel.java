/*
 * Holds an order's user, id, amount, payment status and two report flags, all fixed at
 * construction. A query count is the only field that can change.
 */
package com.dorrivan.integrate.util;

/**
 * One stored order, with the number of times OrderStatusInquiry has asked for its status.
 */
public class OrderModel {
    private final String userId;
    private final String orderId;
    private final String amount;
    /**
     * Its values aren't interpreted here; they are stored and returned as given.
     */
    private final int paymentStatus;
    private final boolean reportStatus;
    private final boolean adReportStatus;
    /**
     * Starts at 0 and changes only through setQueryCount. Nothing here increments it, so a caller
     * that counts a query must set the old value plus one.
     */
    private int queryCount;

    public OrderModel(String userId, String orderId, String amount, int paymentStatus, boolean reportStatus,
                      boolean adReportStatus) {
        this.userId = userId;
        this.orderId = orderId;
        this.amount = amount;
        this.paymentStatus = paymentStatus;
        this.reportStatus = reportStatus;
        this.adReportStatus = adReportStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public boolean isReportStatus() {
        return reportStatus;
    }

    public boolean isAdReportStatus() {
        return adReportStatus;
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }
}
