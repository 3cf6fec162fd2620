/*
 * Base screen for payment activities that creates a network manager in onCreate and holds a
 * ServiceConnection for the account service. On connect it wraps the binder as a
 * GNAccountInterface, stores it both here and in the GnPayApp singleton, and then calls an
 * overridable hook. On disconnect it clears both and calls the other hook. Subclasses pass
 * mServiceConnection to their own bind call.
 */
package com.obtatec.pay.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.obtatec.account.aidl.GNAccountInterface;
import com.obtatec.pay.GnPayApp;
import com.obtatec.pay.manager.NetworkManager;
import com.obtatec.pay.utils.LogUtil;

public class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";
    /**
     * Built with the application context in onCreate, so it stays null until super.onCreate has
     * run.
     */
    NetworkManager mNetManager;

    String mUserToken = null;
    GNAccountInterface mGnAccountInterface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetManager = new NetworkManager(this.getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, LogUtil.getThreadName());
            mGnAccountInterface = null;
            GnPayApp.getInstance().setmAccountInterface(mGnAccountInterface);
            onGnAccountServiceDisconnected(name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, LogUtil.getThreadName());
            mGnAccountInterface = GNAccountInterface.Stub.asInterface(service);
            GnPayApp.getInstance().setmAccountInterface(mGnAccountInterface);
            onGnAccountServiceConnected(name, service);
        }
    };

    /**
     * By default both hooks only log; subclasses override them to react once the shared interface
     * has been set or cleared.
     */
    protected void onGnAccountServiceConnected(ComponentName name, IBinder service) {
        LogUtil.d(TAG, LogUtil.getThreadName());
    }

    protected void onGnAccountServiceDisconnected(ComponentName name) {
        LogUtil.d(TAG, LogUtil.getThreadName());
    }
}
