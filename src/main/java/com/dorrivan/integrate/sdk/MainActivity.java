/*
 * Demo activity that drives DYBSDK end to end. onCreate starts SDK init, registers an
 * account-switch listener and initializes the ad component. Each public handler taking a View
 * triggers one call, such as login, payment, role data submission or an ad, and results come back
 * through callbacks shown as toasts. Lifecycle, back, intent, activity-result and permission
 * callbacks are passed on to DYBSDK after the superclass call, and the back key is routed through
 * the SDK's exit flow.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.util.ConstantUtil;

import java.util.Random;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DYBSDK.initSDK(this, new GameInitCallBack() {
            @Override
            public void initSuccess() {
                toast("DYBSDK 初始化成功！");
            }

            @Override
            public void initFail() {
                toast("DYBSDK 初始化失败，请退出重试！");
            }
        });

        DYBSDK.onCreate(savedInstanceState);

        // doSwitch only reports the event; this activity keeps no session state of its own to
        // reset.
        DYBSDK.switchListener(this, new SDKSwitchCallBack() {
            @Override
            public void doSwitch() {
                toast("DYBSDK 切换账号!");
            }
        });
        
        // Ad setup runs separately from DYBSDK init, and its failure message is appended to the
        // toast.
        DYBAdComponent.getInstance().init(this, new DybAdInitCallback() {
            @Override
            public void onSuccess() {
                toast("DYBSDK 广告初始化成功");
            }

            @Override
            public void onFail(String msg) {
                toast("DYBSDK 广告初始化失败"+msg);
            }
        });
    }

    /**
     * Logout reports success only; there is no failure callback to handle.
     */
    public void logout(View view) {
        DYBSDK.logout(this, new GameLogoutCallback() {
            @Override
            public void onLogout() {
                toast("DYBSDK 账号退出成功!");
            }
        });
    }

    public void login(View view) {
        DYBSDK.login(MainActivity.this, "", new GameLoginCallBack() {
            @Override
            public void loginSuccess(LoginResult result) {
                // User id and token are joined with an underscore, for example 42_abc for id 42
                // and token abc.
                toast("DYBSDK 登录成功！ " + result.getUserId() + "_" + result.getToken());
            }

            @Override
            public void loginFail() {
                toast("DYBSDK 登录失败！");
            }
        });
    }

    public void switchAccount(View view) {
        // Uses the same callback type as login, so its success and failure toasts are identical.
        DYBSDK.switchAccount(MainActivity.this, new GameLoginCallBack() {
            @Override
            public void loginSuccess(LoginResult result) {
                toast("DYBSDK 登录成功！ " + result.getUserId() + "_" + result.getToken());
            }

            @Override
            public void loginFail() {
                toast("DYBSDK 登录失败！");
            }
        });
    }

    public void pay(View view) {
        PayParams param = new PayParams();
        // A fresh random int on each tap, which can be negative and is not checked against earlier
        // ones, so every tap submits a new order id.
        param.setOrderId(String.valueOf(new Random().nextInt()));
        // The remaining fields are fixed sample values, all passed as strings except the count.
        param.setServerId("2018");
        param.setServerName("班德尔城");
        param.setRoleId("666");
        param.setRoleLevel("999");
        param.setRoleName("李青");
        param.setExchangeRate("10");
        param.setRoleBalance("100");
        param.setRoleVIPLevel("10");
        param.setRoleParty("艾欧尼亚");
        param.setMoney("1");
        param.setCoinType("人民币");
        param.setProductId("18562");
        param.setProductName("10点劵");
        param.setProductDesc("获得10点劵");
        param.setCount(1);
        // Extra info carries the current epoch time in whole seconds; integer division drops the
        // milliseconds, so 12345678 ms becomes 12345.
        param.setrExInfo(String.valueOf(System.currentTimeMillis() / 1000));
        DYBSDK.startPay(MainActivity.this, param, new GameNewPayCallBack() {

            @Override
            public void paySuccess() {
                toast("DYBSDK 支付成功！");
            }

            @Override
            public void payFail() {
                toast("DYBSDK 支付失败！");
            }

            @Override
            public void payCancel() {
                toast("DYBSDK 支付取消！");
            }

            @Override
            public void payTransactionId(String paylistId) {
                toast("DYBSDK 交易流水号：" + paylistId);
            }

        });
    }


    /**
     * These four handlers differ only in the submit type they pass to setData.
     */
    public void entry(View view) {
        setData(ConstantUtil.ENTER_GAME);
    }

    public void levelup(View view) {
        setData(ConstantUtil.LEVEL_UP);
    }

    public void create(View view) {
        setData(ConstantUtil.CREATE_ROLE);
    }

    public void exitGame(View view){
        setData(ConstantUtil.EXIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here without calling super. The SDK decides whether to exit: didExit
        // ends the process and cancelExit leaves the activity as it is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DYBSDK.exit(MainActivity.this, new GameExitCallBack() {
                @Override
                public void didExit() {
                    System.exit(0);
                }

                @Override
                public void cancelExit() {

                }
            });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // type: 1 enter game, 2 create role, 3 level up, 4 exit
    public void setData(final int type) {
        try {
            // The role fields repeat the sample values used in pay, so submitted data and orders
            // describe the same role.
            SubmitExtraDataParams subData = new SubmitExtraDataParams();
            subData.setRoleLevel("999");
            subData.setRoleId("666");
            subData.setRoleName("李青");
            subData.setRoleVIPLevel("10");
            subData.setRoleBalance("100");
            subData.setSubmitType(type);
            subData.setServerName("班德尔城");
            subData.setServerId("2018");
            subData.setSociety("艾欧尼亚");
            subData.setrExInfo(System.currentTimeMillis() / 1000 + "");
            DYBSDK.setData(MainActivity.this, subData, new GameSetDataBack() {

                @Override
                public void setDataSuccess() {

                    // There is no default case, so a type other than the four constants is still
                    // submitted but shows no toast.
                    switch (type) {
                        case ConstantUtil.ENTER_GAME:
                            toast("DYBSDK 用户信息上传成功！ ENTER_GAME");
                            break;
                        case ConstantUtil.CREATE_ROLE:
                            toast("DYBSDK 用户信息上传成功！CREATE_ROLE");
                            break;
                        case ConstantUtil.LEVEL_UP:
                            toast("DYBSDK 用户信息上传成功！ LEVEL_UP");
                            break;
                        case ConstantUtil.EXIT:
                            toast("DYBSDK 用户信息上传成功！ EXIT");
                            break;
                    }
                }

                @Override
                public void setDataFail() {

                    switch (type) {
                        case ConstantUtil.ENTER_GAME:
                            toast("DYBSDK 用户信息上传失败！ ENTER_GAME");
                            break;
                        case ConstantUtil.CREATE_ROLE:
                            toast("DYBSDK 用户信息上传失败！ CREATE_ROLE");
                            break;
                        case ConstantUtil.LEVEL_UP:
                            toast("DYBSDK 用户信息上传失败！ LEVEL_UP");
                            break;
                        case ConstantUtil.EXIT:
                            toast("DYBSDK 用户信息上传失败！ EXIT");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or submitting the data is shown as a toast
            // instead of propagating; failures the SDK reports arrive through setDataFail instead.
            toast(e.toString());
        }

    }

    /**
     * Callers can be on any thread. runOnUiThread shows the toast at once when already on the UI
     * thread and posts it to that thread otherwise.
     */
    private void toast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only load failures are shown; show, close and click events are ignored.
     */
    public void bannerAd(View view){
        DYBAdComponent.getInstance().showBannerAd(this, new DybBannerAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String msg) {
                toast("Banner load failed: " + msg);
            }

            @Override
            public void onAdClosed(int type) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    public void videoAd(View view){
        DYBAdComponent.getInstance().showVideoAd(this, new DybVideoAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String msg) {
                toast("Video  load failed: " + msg);
            }

            // Completion is the only ad event besides failure that shows a toast.
            @Override
            public void onAdComplete() {
                toast("Video  play complete");
            }

            @Override
            public void onAdClosed(int type) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    public void insertAd(View view){

        DYBAdComponent.getInstance().showInsertAd(this, new DybInsertAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String msg) {
                toast("Insert load failed: " + msg);
            }

            @Override
            public void onAdClosed(int type) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    @Override
    protected void onStart() {
        // Each lifecycle override calls super first and then the matching DYBSDK method, so the
        // SDK sees each event after the activity has handled it.
        super.onStart();
        DYBSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DYBSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DYBSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DYBSDK.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DYBSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DYBSDK.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first, and by default it finishes the activity before the SDK
        // is notified.
        super.onBackPressed();
        DYBSDK.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DYBSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the SDK would not receive results of activities started from
        // this one.
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on unchanged, so the SDK receives the outcome of requests
        // made through this activity.
        DYBSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
