/*
 * The host's part under Robolectric, for the start and the tests: starts the pay server stand-in
 * and points the gnpay.server setting at it, installs the account and Alipay packages and
 * registers their stand-in binders for bindService, plays a client app that binds RemoteService,
 * and starts the activity an Intent resolves to, as the system would.
 */
package com.obtatec.pay.hosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;

import com.alipay.android.app.IAlixPay;
import com.obtatec.pay.constant.Constant;
import com.obtatec.pay.ignpay.IGnPay;
import com.obtatec.pay.ignpay.IGnPayCallback;
import com.obtatec.pay.service.RemoteService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final PayServer server;
    public final AccountStub account;
    public final AlixPayStub alixPay;

    /** Signs in the data file's first account. */
    public Host() throws Exception {
        this(new AlixPayStub());
    }

    public Host(AlixPayStub alixPay) throws Exception {
        this.alixPay = alixPay;
        server = new PayServer();
        System.setProperty("gnpay.server", server.start());
        Constant.initServerEnviroment();
        JSONObject first = server.accounts.get("tok-ann");
        account = new AccountStub(first.getString("tel_num"), "tok-ann");
        install(AccountStub.PACKAGE, 1);
        install(AlixPayStub.PACKAGE, 1);
        register(new Intent("com.obtatec.account.aidl.GNAccountInterface")
            .setPackage(AccountStub.PACKAGE), AccountStub.PACKAGE, account);
        register(new Intent(IAlixPay.class.getName()), AlixPayStub.PACKAGE, alixPay);
    }

    public void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public void uninstall(String packageName) {
        shadowOf(app.getPackageManager()).removePackage(packageName);
    }

    private void register(Intent intent, String packageName, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName(packageName, packageName + ".Service"), binder);
    }

    public void stop() {
        server.stop();
    }

    /** Binds RemoteService as a client app would, the system's part played here. */
    public IGnPay bindPayService() {
        Intent intent = new Intent().setClassName(app, RemoteService.class.getName());
        ServiceController<RemoteService> controller =
            Robolectric.buildService(RemoteService.class, intent).create();
        return IGnPay.Stub.asInterface(controller.get().onBind(intent));
    }

    /** The extras a client app starts the order screen with, for an order of the data file. */
    public Intent orderIntent(String action, String appId, String outOrderNo) throws Exception {
        HashMap<String, String> orderInfo = new HashMap<String, String>();
        orderInfo.put("app_id", appId);
        orderInfo.put("out_order_no", outOrderNo);
        orderInfo.put("submit_time", "20261217093000");
        return new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("paymentChannels", new String[] { "ALIPAY", "UPPAY", "TENPAY" })
            .putExtra("orderinfo", orderInfo)
            .putExtra("total_fee", server.orders.get(appId + "/" + outOrderNo).getString("amount"));
    }

    /** A client app's callback: opens the screen for the action with its order, keeps results. */
    public class Client extends IGnPayCallback.Stub {
        public final List<String> results = new CopyOnWriteArrayList<String>();
        private final String mAppId;
        private final String mOutOrderNo;

        public Client(String appId, String outOrderNo) {
            mAppId = appId;
            mOutOrderNo = outOrderNo;
        }

        @Override
        public void startActivity(int callingPid, String action) {
            try {
                app.startActivity(orderIntent(action, mAppId, mOutOrderNo));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void payEnd(String result) {
            results.add(result);
        }
    }

    /** Starts the activity of this app that the next started Intent resolves to. */
    public <T extends Activity> ActivityController<T> launchNextStarted()
        throws ClassNotFoundException {
        return launch(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> launch(Intent intent)
        throws ClassNotFoundException {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
