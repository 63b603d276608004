/*
 * Keeps a local SQLite record of payment orders so that lost payment results and unsent reports
 * can be retried later. A single instance, built from the SDK application, owns one table keyed by
 * order ID. The table holds the user, the amount, the payment status and two 0/1 report flags.
 * saveOrder inserts a row and hands the order to OrderStatusInquiry for polling, and
 * updateOrderStatus rewrites the three status columns as results arrive. The two query methods
 * pick the current user's rows by status. Every method does nothing, or returns an empty list,
 * unless the ylAccessToken SDK parameter is non-empty.
 */
package com.dorrivan.integrate.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;

import java.util.ArrayList;
import java.util.List;

public class OrderDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ad_order.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ORDERS = "ordersRecord";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_ORDER_ID = "order_id";
    private static final String COLUMN_PAYMENT_STATUS = "payment_status";
    private static final String COLUMN_AMOUNT = "amount";
    private static final String COLUMN_REPORT_STATUS = "report_status";
    private static final String COLUMN_AD_REPORT_STATUS = "ad_report_status";

    private static OrderDbHelper instance;
    /**
     * Computed once in the constructor and gates every public method.
     */
    private boolean isEnabled;

    private OrderDbHelper( Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here runs onCreate on first use, so the table exists before any
        // other call.
        getWritableDatabase();
        // 判断是否投放广告
        String ylAccessToken = SDKDYB.getInstance().getSDKParams().getValue("ylAccessToken");
        // The token is read only once, so a value set after the first getInstance call has no
        // effect on this instance.
        isEnabled = !TextUtils.isEmpty(ylAccessToken);
    }
    /**
     * Synchronized so that concurrent first calls build only one helper, which takes its context
     * from SDKDYB's application.
     */
    public static synchronized OrderDbHelper getInstance() {
         if (instance == null) {
             instance = new OrderDbHelper(SDKDYB.getInstance().getApplication());
         }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_id is the primary key, so a second insert with the same ID is refused by SQLite,
        // and db.insert returns -1 instead of throwing.
        String createTable = "CREATE TABLE " + TABLE_ORDERS + " (" +
                COLUMN_USER_ID + " TEXT," +
                COLUMN_ORDER_ID + " TEXT PRIMARY KEY," +
                COLUMN_AMOUNT + " TEXT," +
                COLUMN_PAYMENT_STATUS + " INTEGER," +
                COLUMN_REPORT_STATUS + " INTEGER," +
                COLUMN_AD_REPORT_STATUS + " INTEGER)";

        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored order and rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDERS);
        onCreate(db);
    }

    //保存新的订单记录
    public void saveOrder(OrderModel order) {
        if (!isEnabled) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, order.getUserId());
        values.put(COLUMN_ORDER_ID, order.getOrderId());
        values.put(COLUMN_AMOUNT, order.getAmount());
        values.put(COLUMN_PAYMENT_STATUS, order.getPaymentStatus());
        values.put(COLUMN_REPORT_STATUS, order.isReportStatus() ? 1 : 0); // 将布尔值转换为整数
        values.put(COLUMN_AD_REPORT_STATUS, order.isAdReportStatus() ? 1 : 0);
        db.insert(TABLE_ORDERS, null, values);
        // Closing ends this connection, and the next getWritableDatabase or getReadableDatabase
        // call reopens it.
        db.close();
        // Polling starts for the order whether or not the insert added a row.
        OrderStatusInquiry.getInstance().addOrder(order);
        LogUtil.i("insert order: " + order);
    }

    /**
     * 更新订单状态和上报状态。
     * 根据提供的订单ID，更新数据库中订单的支付状态、日志上报状态和广告上报状态。
     *
     * @param transactionId 订单ID，用于定位特定订单。
     * @param reportStatus 日志上报状态，true 表示上报成功，false 表示上报失败。
     * @param adReportStatus 广告上报状态，true 表示广告上报成功，false 表示广告上报失败。
     * @param paymentStatus  支付状态，1 已支付
     */
    public void updateOrderStatus(String transactionId, boolean reportStatus, boolean adReportStatus, int paymentStatus) {
        if (!isEnabled) return;

        SQLiteDatabase db = getWritableDatabase();
        // The transaction lets the update be kept only when it matched an order.
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_REPORT_STATUS, reportStatus ? 1 : 0);
            values.put(COLUMN_AD_REPORT_STATUS, adReportStatus ? 1 : 0);
            values.put(COLUMN_PAYMENT_STATUS, paymentStatus);

            // 通过SQL语句更新数据库中的订单状态和上报状态
            int rowsAffected = db.update(TABLE_ORDERS, values, COLUMN_ORDER_ID + " = ?", new String[]{transactionId});

            // With no matching order ID nothing is committed, endTransaction rolls back, and the
            // miss is only logged.
            if (rowsAffected > 0) {
                db.setTransactionSuccessful();
            } else {
                Log.w("OrderDbHelper", "No rows affected for transactionId: " + transactionId);
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers cannot tell whether the write took
            // effect.
            Log.e("OrderDbHelper", "Error updating order status", e);
        } finally {
            // endTransaction must run before close, which is why both sit in finally.
            db.endTransaction();
            db.close();
        }
    }



    // 查询未完成上报的订单
    public List<OrderModel> getUnreportedOrders() {
        String userId = UserManager.getInstance().getUserId();
        // A missing user ID returns an empty list without opening the database.
        if (!isEnabled || TextUtils.isEmpty(userId)) return new ArrayList<>();
        List<OrderModel> orders = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        String selection = COLUMN_USER_ID + " = ? AND " + COLUMN_PAYMENT_STATUS + " = ? AND " +
                COLUMN_REPORT_STATUS + " = ? AND " + COLUMN_AD_REPORT_STATUS + " = ?";
        // This selects paid (1), log report pending (0) and ad report done (1). That is the state
        // queryOrdersStatus writes with updateOrderStatus(id, false, true, 1). A row leaves this
        // state when reportComplete writes (true, true, 1).
        String[] selectionArgs = {userId, "1", "0", "1"};

        Cursor cursor = db.query(TABLE_ORDERS, null, selection, selectionArgs, null, null, null);

        // A null or empty cursor skips the loop and leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    OrderModel order = new OrderModel(
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USER_ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORDER_ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AMOUNT)),
                            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PAYMENT_STATUS)),
                            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_REPORT_STATUS)) == 1,
                            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AD_REPORT_STATUS)) == 1
                    );
                    orders.add(order);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

            cursor.close();
        }

        db.close();
        return orders;
    }

    // 查询未收到支付结果的订单
    public List<OrderModel> getWaitingPaidOrders() {
        String userId = UserManager.getInstance().getUserId();
        if (!isEnabled || TextUtils.isEmpty(userId)) return new ArrayList<>();
        List<OrderModel> orders = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        String selection = COLUMN_USER_ID + " = ? AND " + COLUMN_PAYMENT_STATUS + " = ? AND " + COLUMN_REPORT_STATUS + " = ?";
        // This selects rows still at payment status 0 with no log report, whatever their ad flag
        // is. Rows updated to status 1 or 4 no longer match.
        String[] selectionArgs = {userId, "0", "0"};

        Cursor cursor = db.query(TABLE_ORDERS, null, selection, selectionArgs,
                null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                try{
                    OrderModel order = new OrderModel(
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USER_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORDER_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AMOUNT)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PAYMENT_STATUS)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_REPORT_STATUS)) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AD_REPORT_STATUS)) == 1
                    );
                orders.add(order);} catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        // The database closes even when no rows matched.
        db.close();
        return orders;
    }
}
