/*
 * Lets the user pay an order handed in through intent extras, either through a third-party channel
 * or with the account's gold balance. onCreate reads the order and records it, then
 * AnsyGetPaymentChannels fetches the balance and supported channels and builds the channel list. A
 * channel tap runs AnsyComm to create the trade and hands the reply to a Payer. A gold tap checks
 * today's password verification, may open an authentication screen, then runs AnsyRequestGoldTrade
 * and opens GoldPaymentActivity. Background work reports through mHandler on the main thread, and
 * each pay result ends in doWithPayResult, which stores the order state, broadcasts it and
 * finishes.
 */
package com.obtatec.pay.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.pay.GnPayApp;
import com.obtatec.pay.R;
import com.obtatec.pay.constant.Constant;
import com.obtatec.pay.domain.GlobalAccountInfos;
import com.obtatec.pay.domain.Order;
import com.obtatec.pay.manager.request.CancelGoldTransaction;
import com.obtatec.pay.manager.request.CreateGoldTransaction;
import com.obtatec.pay.manager.request.CreateThirdTransaction;
import com.obtatec.pay.manager.request.GetPayChannel;
import com.obtatec.pay.manager.request.PayHttpRequest;
import com.obtatec.pay.payer.PayModel;
import com.obtatec.pay.payer.Payer;
import com.obtatec.pay.payer.PayerFactory;
import com.obtatec.pay.utils.BaseHelper;
import com.obtatec.pay.utils.LogUtil;
import com.obtatec.pay.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also its own click listener: onClick covers the title bar, the record icon and the buttons of
 * the result dialog held in mPayResultDialog.
 */
public class PaymentChannelActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PaymentChannelActivity";
    /**
     * Result codes of the authentication activity opened by openAuthentication; onActivityResult
     * acts on SUCCESS and FAIL, and any other code falls through its switch without effect.
     */
    private static final int Authentication_SUCCESS = 2;
    private static final int Authentication_FAIL = 3;
    private static final int Authentication_CANCEL = 4;
    private LinearLayout mGoBackBtn;
    private ImageView mAccountRecordButton;
    private TextView mGoldBalance;
    private ListView mGoldPaymentListView;

    /**
     * Order parameters: starts empty and is replaced in initData by the "orderinfo" extra. A
     * channel tap adds "pay_channel" and "url", and AnsyComm, which receives this same map, writes
     * "user_token" into it; requestGoldTrade and loadData copy keys into fresh maps instead.
     */
    private Map<String, String> mOrderInfo = new HashMap<String, String>();
    /**
     * The "total_fee" extra, passed on unchanged to GoldPaymentActivity.
     */
    private String mPayMoney;
    /**
     * Parallel to mPaymentChannels: entry i is the label shown in list row i.
     */
    private String[] mPaymentChannelNames = null;
    /**
     * Channel keys indexed by list row; each must name a PayModel constant because the tap handler
     * passes it to PayModel.valueOf. Set from the intent, then rebuilt by updateView.
     */
    private String[] mPaymentChannels = null; // ALIPAY etc.
    /**
     * Overwritten with a code by the handler's error cases 10, 11, 18, 19 and 22.
     */
    private String mPayResultCode = "4006";
    /**
     * Payer for the last chosen channel; replaced on each tap and again when the create-trade
     * reply arrives, and told about onResume.
     */
    private Payer mPayer = null;
    /**
     * Closed by onClick when one of the pay-result buttons is pressed.
     */
    private AlertDialog mPayResultDialog = null;

    private ListView mPaymentChannelListView = null;
    private Activity mActivity = null;
    /**
     * Trade number from the last accepted gold trade reply; when GoldPaymentActivity returns
     * without a result intent, onActivityResult sends it to the cancel request.
     */
    private String mTradeNumber;

    /**
     * Request codes that let onActivityResult tell the gold payment screen from the authentication
     * screen.
     */
    private final int mGoldPaymentRequestCode = 888;
    private final int mAccountAuthRequestCode = 889;

    /**
     * True once authentication succeeded in this activity, false again after a "410" gold reply;
     * while true, AnsyRequestGoldTrade appends an MD5 suffix to the token.
     */
    private boolean mIsVerifyPassWord = false;

    /**
     * Local record of this order, filled by loadOrderInfo; its inner process state is changed and
     * persisted with Utils.saveCurrentOrder at each step of payment.
     */
    private Order order = new Order();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setTheme(R.style.Theme_AndroidDevelopers_white);
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, LogUtil.getThreadName());
        setContentView(R.layout.payment_choose_channel);

        // Registers this activity with the app's list; onDestroy removes it again.
        GnPayApp.getInstance().addActivity(this);
        Constant.initServerEnviroment();
        // initData must come first: it sets mActivity, which initView passes to the gold list
        // adapter, and it fills mOrderInfo, which loadData reads at the end of initView.
        initData();
        initView();
    }

    private void setActionBar() {
        ActionBar actionBar = getActionBar();
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Hide the home icon
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle(R.string.all_bar_paycenter_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated account_record item opens the same record screen as the account_record view
        // in onClick.
        getMenuInflater().inflate(R.menu.account_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, handled or not.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.account_record:
            Intent intent = new Intent(mActivity, RechargeConsumeRecordActivity.class);
            startActivity(intent);
            break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, LogUtil.getThreadName());
        ((GnPayApp) getApplication()).regiserVersionCallback(this);
        // Forwards the resume to the payer picked last; null until a channel has been tapped.
        if (mPayer != null) {
            mPayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((GnPayApp) getApplication()).unregiserVersionCallback(this);
        LogUtil.d(TAG, LogUtil.getThreadName());
    }

    /**
     * Handles two kinds of returns. From authentication, success stores the current time under the
     * phone number and goes on to the gold trade request. For any other request code, a gold
     * payment screen that closed with no intent gets its trade cancelled, and any returned intent
     * is turned into a pay state and posted as message 6, which ends in doWithPayResult. Example:
     * "pay_result" equal to "cancel" gives 9, and doWithPayResult then stores inner state 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Used when the returned "pay_result" is neither "success" nor "cancel", including when it
        // is missing.
        int payState = 8;
        LogUtil.d(TAG, LogUtil.getThreadName() + "requestCode:" + requestCode + ",resultCode:"
                + resultCode);
        if (requestCode == mAccountAuthRequestCode) {
            switch (resultCode) {
            case Authentication_SUCCESS:
                mIsVerifyPassWord = true;
                // The phone number is the SharedPreferences key, so each account keeps its own
                // verification time.
                String telNum = getCurTelnum();
                if (telNum != null) {
                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(this);
                    // The gold list tap reads this value back with Utils.isDateToday, so a success
                    // here spares another authentication for the rest of the day; commit writes
                    // synchronously before the trade request starts.
                    preferences.edit().putLong(telNum, System.currentTimeMillis()).commit();
                    // 验证成功，请求交易信息
                    requestGoldTrade();
                } else {
                    // Without a phone number the verification time cannot be stored, and the trade
                    // request is not made.
                    BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                            getString(R.string.pay_show_title),
                            getString(R.string.get_tel_num_exception),
                            getString(R.string.all_button_ensure), null, null, null);
                }
                break;

            case Authentication_FAIL:
                // A failure leaves mIsVerifyPassWord unchanged and starts no request.
                Toast.makeText(this, R.string.authentication_fail, Toast.LENGTH_SHORT).show();
                break;
            }

        } else {
            if (requestCode == mGoldPaymentRequestCode) {
                // Only a return with no intent after a gold trade was created is cancelled;
                // mTradeNumber stays null until a gold trade reply is accepted.
                if (data == null && mTradeNumber != null) {
                    if (BaseHelper.isNetworkAvailable(mActivity)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("trade_no", mTradeNumber);
                        // The cancel runs in the background; its reply only closes the progress
                        // dialog.
                        new AnsyCancelGoldTrade()
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

                    } else {
                        // Message 10 shows the network-exception dialog.
                        mHandler.obtainMessage(10).sendToTarget();

                    }
                }
            }

            // Applies to every non-authentication request code that brings an intent back, the
            // gold payment screen among them.
            if (data != null) {
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    payState = 7;
                } else if ("cancel".equals(result)) {
                    payState = 9;
                } else {
                    payState = 8;
                }
                // Goes through mHandler as message 6 so the result takes the same handleMessage
                // path as the other pay results.
                Message msg = new Message();
                msg.what = 6;
                msg.obj = payState;
                mHandler.sendMessage(msg);
                LogUtil.d(TAG, LogUtil.getThreadName());
            }
        }
    }

    private void loadData() {
        // Only app_id is sent; AnsyGetPaymentChannels adds the token itself.
        Map<String, String> data = new HashMap<String, String>();
        data.put("app_id", mOrderInfo.get("app_id"));
        new AnsyGetPaymentChannels().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    private void initView() {
        setActionBar();
        // init paychannel listview
        mPaymentChannelListView = (ListView) findViewById(R.id.payment_channel_listView);
        // init gold payment listview
        mGoldPaymentListView = (ListView) findViewById(R.id.gold_payment_listview);

        mGoBackBtn = (LinearLayout) findViewById(R.id.title_bar);
        mAccountRecordButton = (ImageView) findViewById(R.id.account_record);
        mGoldBalance = (TextView) findViewById(R.id.account_balance);
        mGoBackBtn.setOnClickListener(this);
        mAccountRecordButton.setOnClickListener(this);
        // A channel tap builds a payer for the row, records the channel number and the
        // create-trade URL in mOrderInfo, and creates the trade with AnsyComm. The "url" entry
        // later selects the create-trade branch in AnsyComm.handleResult.
        mPaymentChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, LogUtil.getThreadName() + "position:" + position);
                // mPaymentChannels[position] must match a PayModel constant name exactly, as
                // Enum.valueOf requires.
                mPayer = PayerFactory.getPayer(PayModel.valueOf(mPaymentChannels[position]),
                        mHandler);
                // 将用户支付方式的编号放入订单信息中
                String payChannelNum = BaseHelper.convertPayChannelToNum(mPaymentChannels[position]);
                mOrderInfo.put("pay_channel", payChannelNum);
                mOrderInfo.put("url", Constant.mURLCreatTrade);
                // Without a network nothing is sent and message 10 shows the network dialog.
                if (BaseHelper.isNetworkAvailable(mActivity)) {
                    new AnsyComm().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOrderInfo);
                } else {
                    mHandler.obtainMessage(10).sendToTarget();
                }
            }
        });
        // The gold list always holds one fixed row, so its tap handler ignores position.
        ArrayAdapter<String> adapterGold = new ArrayAdapter<String>(mActivity,
                R.layout.payment_paychannel_item, R.id.channel, new String[] {
                    getString(R.string.gold_payment)
                });

        mGoldPaymentListView.setAdapter(adapterGold);
        mGoldPaymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a phone number no stored verification time can be looked up, so only an
                // error dialog is shown.
                String telNum = getCurTelnum();
                if (telNum != null) {
                    // Reads the time of the last successful authentication, 0 when none was
                    // stored. Example: a value from today makes isDateToday true and the trade is
                    // requested at once; 0 or an earlier day shows the verify-password dialog
                    // first.
                    Long lastGoldPayTime = PreferenceManager.getDefaultSharedPreferences(
                            PaymentChannelActivity.this).getLong(telNum, 0);
                    // 通过sharepreference获取当天是否已验证密码
                    if (!Utils.isDateToday(lastGoldPayTime)) {
                        // 未验证密码，弹出对话框
                        BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                                getString(R.string.pay_show_title),
                                getString(R.string.verify_password),
                                getString(R.string.all_button_ensure),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Fetches account info off the main thread and then opens
                                        // authentication through message 23.
                                        verifyAccountInfo();
                                    }
                                }, null, null);
                    } else {
                        // 已验证密码，直接请求交易信息
                        requestGoldTrade();
                    }
                } else {
                    BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                            getString(R.string.pay_show_title),
                            getString(R.string.get_tel_num_exception),
                            getString(R.string.all_button_ensure), null, null, null);
                }
            }
        });
        // Runs after both lists and their listeners exist, so the reply handled by updateView can
        // fill the channel list.
        loadData();
    }

    /**
     * Cancels a created gold trade on the server. It follows the pattern the four tasks here
     * share: fetch a fresh token in the background into mUserToken, put it in the parameter map,
     * send the request with mHandler and parse the reply, while a progress dialog shows from
     * onPreExecute to onPostExecute.
     */
    class AnsyCancelGoldTrade extends AsyncTask<Map<String, String>, Integer, Map<String, String>> {
        private ProgressDialog mShowIsGettingData = null;

        protected Map<String, String> doInBackground(Map<String, String>... params) {
            // A null token sends message 18, whose dialog finishes the activity; a reply that
            // fails JSON parsing sends message 10. A null reply leaves the result null without a
            // message from this task.
            mUserToken = Utils.getUserTokenTask(mGnAccountInterface, PaymentChannelActivity.this,
                    mHandler);
            Map<String, String> resultMap = null;
            Map<String, String> para = params[0];
            // HashMap accepts null, so a null token is stored here before the check below.
            para.put("user_token", mUserToken);
            if (mUserToken != null) {
                String trade_no = para.get("trade_no");
                PayHttpRequest request = new CancelGoldTransaction(Constant.mCancelGoldPayUrl,
                        trade_no, mUserToken);
                String result = mNetManager.sendHttpRequest(request, mHandler);
                LogUtil.d(TAG, "doInBackground() cancel gold trade result = " + result);
                try {
                    if (result != null) {
                        resultMap = request.parseResponseToMap(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage(10);
                        mHandler.sendMessage(message);
                    }
                }
            } else {
                LogUtil.d(TAG, "token is null");
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(18);
                    mHandler.sendMessage(message);
                }
            }

            return resultMap;
        }

        @Override
        protected void onPreExecute() {
            mShowIsGettingData = BaseHelper.showProgress(mActivity, null,
                    getString(R.string.pay_gettingdate), false, false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // 关闭Progress
            BaseHelper.dialogCancel(mShowIsGettingData);

            // The parsed reply is not read; only the progress dialog is closed.
            super.onPostExecute(result);
        }
    }

    /**
     * Creates a gold trade for the current order and, in onPostExecute on the main thread, routes
     * the reply through handResult to GoldPaymentActivity, authentication or an error dialog.
     */
    class AnsyRequestGoldTrade extends AsyncTask<Map<String, String>, Integer, Map<String, String>> {
        private ProgressDialog mShowIsGettingData = null;

        @Override
        protected Map<String, String> doInBackground(Map<String, String>... params) {
            mUserToken = Utils.getUserTokenTask(mGnAccountInterface, PaymentChannelActivity.this,
                    mHandler);
            Map<String, String> resultMap = null;
            Map<String, String> para = params[0];
            para.put("user_token", mUserToken);
            if (mUserToken != null) {
                String appId = para.get("app_id");
                String outOrderNo = para.get("out_order_no");
                String submitTime = para.get("submit_time");
                // 如果已经验证过密码就使用 appId + true + outOrderNo +
                // submitTime的MD5进行token拼接
                if (mIsVerifyPassWord) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(appId).append("true").append(outOrderNo).append(submitTime);
                    // Example: appId "A", outOrderNo "O" and submitTime "T" are hashed as
                    // "AtrueOT" and the MD5 goes after the token. The field keeps the suffix until
                    // the next task fetches a new token.
                    mUserToken = mUserToken + Utils.getMD5(builder.toString(), "utf-8");
                }
                PayHttpRequest request = new CreateGoldTransaction(Constant.mRequestGoldPayUrl,
                        outOrderNo, appId, mUserToken, submitTime);
                String result = mNetManager.sendHttpRequest(request, mHandler);
                LogUtil.d(TAG, "doInBackground() Request gold trade result = " + result);
                try {
                    if (result != null) {
                        resultMap = request.parseResponseToMap(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage(10);
                        mHandler.sendMessage(message);
                    }
                }
            } else {
                LogUtil.d(TAG, "token is null");
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(18);
                    mHandler.sendMessage(message);
                }
            }

            return resultMap;
        }

        @Override
        protected void onPreExecute() {
            mShowIsGettingData = BaseHelper.showProgress(mActivity, null,
                    getString(R.string.pay_gettingdate), false, false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // 关闭Progress
            BaseHelper.dialogCancel(mShowIsGettingData);
            // 分析返回的数据
            if (result != null) {
                // A null result from a missing token, reply or parse shows nothing more here;
                // those cases were already reported through mHandler or stay silent.
                handResult(result);
            }

            super.onPostExecute(result);
        }

        /**
         * Chooses by the "status" string: "200" opens GoldPaymentActivity for a result with the
         * trade number; "408" opens it without a result or trade number; "405" asks first and then
         * does what "200" does; "410" clears verification and asks to re-authenticate; anything
         * else, a missing status included, shows the description and finishes on confirm.
         */
        private void handResult(final Map<String, String> result) {
            String resultCode = result.get("status");
            if (resultCode != null && "200".equals(resultCode)) {
                Intent goldIntent = new Intent(mActivity, GoldPaymentActivity.class);
                goldIntent.putExtra("total_fee", mPayMoney);
                // Stored so onActivityResult can cancel this trade if the gold screen comes back
                // without an intent.
                mTradeNumber = result.get("trade_no");
                goldIntent.putExtra("trade_no", mTradeNumber);
                // 将电话号码存入内存缓存中
                String telNum = result.get("tel_num");
                // The phone number from the reply is cached process-wide in GlobalAccountInfos.
                GlobalAccountInfos.getInstance().setmTelNum(telNum);
                startActivityForResult(goldIntent, mGoldPaymentRequestCode);
            } else if (resultCode != null && "408".equals(resultCode)) {
                Intent goldIntent = new Intent(mActivity, GoldPaymentActivity.class);
                goldIntent.putExtra("total_fee", mPayMoney);
                // 将电话号码存入内存缓存中
                String telNum = result.get("tel_num");
                GlobalAccountInfos.getInstance().setmTelNum(telNum);
                // Started without a request code, so onActivityResult is not called for it and
                // mTradeNumber keeps any earlier value.
                startActivity(goldIntent);
            } else if (resultCode != null && "405".equals(resultCode)) {
                BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                        getString(R.string.pay_show_title), result.get("description"),
                        getString(R.string.all_button_ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent goldIntent = new Intent(mActivity, GoldPaymentActivity.class);
                                goldIntent.putExtra("total_fee", mPayMoney);
                                mTradeNumber = result.get("trade_no");
                                goldIntent.putExtra("trade_no", mTradeNumber);
                                // 将电话号码存入内存缓存中
                                String telNum = result.get("tel_num");
                                GlobalAccountInfos.getInstance().setmTelNum(telNum);
                                startActivityForResult(goldIntent, mGoldPaymentRequestCode);
                            }
                        }, getString(R.string.all_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; the trade number from this reply
                                // is not stored.
                                dialog.cancel();
                            }
                        });
            } else if (resultCode != null && "410".equals(resultCode)) {
                // 返回码为410时，需重新验证密码
                mIsVerifyPassWord = false;
                BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                        getString(R.string.pay_show_title), result.get("description"),
                        getString(R.string.all_button_ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm starts authentication again; its success then calls
                                // requestGoldTrade with the flag set.
                                verifyAccountInfo();
                            }
                        }, null, null);
            } else {
                BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                        getString(R.string.pay_show_title), result.get("description"),
                        getString(R.string.all_button_ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An unmatched status ends the activity without a pay state being
                                // broadcast.
                                finish();
                            }
                        }, null, null);
            }
        }
    }

    /**
     * Reads the launch extras, builds default labels for the channel keys, copies the order fields
     * into order, and checks it against the order saved by an earlier run.
     */
    private void initData() {
        // Set first because initView and every dialog and task use mActivity as their context.
        mActivity = this;
        // May be null here; onStart then binds the account service.
        mGnAccountInterface = GnPayApp.getInstance().getmAccountInterface();
        LogUtil.d(TAG, "#############         mGnAccountInterface:" + mGnAccountInterface);
        // 获取传递过来的参数
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            mPaymentChannels = bundle.getStringArray("paymentChannels"); // ALIPAY等
            mOrderInfo = (HashMap<String, String>) bundle.getSerializable("orderinfo");
            mPayMoney = bundle.getString("total_fee");
            // Labels are made only for three known keys; any other key leaves a null label. The
            // list shown is built later by updateView from the server reply.
            mPaymentChannelNames = new String[mPaymentChannels.length];
            for (int i = 0; i < mPaymentChannels.length; i++) {
                String channel = mPaymentChannels[i];
                if (channel.equals("ALIPAY")) {
                    mPaymentChannelNames[i] = getString(R.string.alipay);
                } else if (channel.equals("UPPAY")) {
                    mPaymentChannelNames[i] = getString(R.string.uppay);
                } else if (channel.equals("TENPAY")) {
                    mPaymentChannelNames[i] = getString(R.string.tenpay);
                }
            }

        }
        // Also runs when the intent was null, with the initially empty map, which only logs.
        loadOrderInfo(mOrderInfo);
        // 判断此次订单与上次订单号是否一致
        checkOrderStatus(Utils.getLastOrder(this), order);
    }

    /**
     * Decides whether the order saved by an earlier run is kept. Inner state 1 is the value
     * AnsyComm stores right after a trade was created; any other state clears the saved order.
     * Example: last state 2 clears and then saves the current order; last state 1 with the same
     * out_order_no only logs before saving. With either order null nothing is saved.
     */
    private void checkOrderStatus(Order lastOrder, Order order) {
        LogUtil.d(TAG, LogUtil.getThreadName());
        if (lastOrder == null || order == null) {
            LogUtil.d(TAG, LogUtil.getThreadName() + "lastOrder = " + lastOrder + ",order = "
                    + order);
        } else {
            try {
                if (lastOrder.getInnerProcessState() != 1) {
                    Utils.cleanSaveOrder(this);
                } else {
                    // Both branches only log; the outcome is the same save below.
                    if (lastOrder.getOutOrderNO().equals(order.getOutOrderNO())) {
                        LogUtil.d(TAG, LogUtil.getThreadName()
                                + "Same Number >>> lastOrderNumber = currentOrderNumber = "
                                + lastOrder.getOutOrderNO());
                    } else // 与上次订单号不一致
                    {
                        LogUtil.d(TAG, LogUtil.getThreadName() + "Different Number >>>"
                                + "lastOrderNumber:" + lastOrder.getOutOrderNO()
                                + ",currentOrderNumber:" + order.getOutOrderNO());
                    }
                }
                Utils.saveCurrentOrder(order, this);
            } catch (Exception e) {
                LogUtil.e(TAG, LogUtil.getThreadName() + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, LogUtil.getThreadName());
        switch (v.getId()) {
        case R.id.pay_result_fail_retry:
            // Retry only closes the dialog and leaves the user on the channel list.
            BaseHelper.dialogCancel(mPayResultDialog);
            break;
        case R.id.pay_result_cancel:
        case R.id.pay_result_success:
            BaseHelper.dialogCancel(mPayResultDialog);
            // Cancel and success close the dialog and call GnPayApp.exit.
            GnPayApp.getInstance().exit();
            break;
        case R.id.title_bar:
            finish();
            break;
        case R.id.account_record:
            Intent intent = new Intent(mActivity, RechargeConsumeRecordActivity.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * Maps the pay state to the order's inner state: 8 gives 3, 7 gives 2, 9 and any other value
     * give 0. The order is saved, the state is broadcast as a string under "result", returned as
     * this activity's result code, and the activity finishes. Example: 7 stores inner state 2,
     * broadcasts "7" and sets result code 7.
     */
    private void doWithPayResult(int payState) {
        // 如果有交易失败存储交易信息
        if (payState == 8) {
            order.setInnerProcessState(3);
        } else if (payState == 7) {
            order.setInnerProcessState(2);
        } else if (payState == 9) {
            order.setInnerProcessState(0);
        } else {
            // 其它情况交易状态改为0用户取消
            order.setInnerProcessState(0);
        }
        Utils.saveCurrentOrder(order, this);
        LogUtil.d(TAG, LogUtil.getThreadName() + "payState:" + payState);
        // RemoteService hands this result to the client's callback
        sendBroadcast(new Intent("com.obtatec.pay.payment.result").putExtra("result",
                String.valueOf(payState)));
        // The raw pay state is the result code, so a caller receives 7, 8 or 9 rather than
        // RESULT_OK.
        setResult(payState);
        finish();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, LogUtil.getThreadName());
        // Balances addActivity in onCreate.
        GnPayApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Sends a request whose kind is chosen by the "url" entry of its map, and in handleResult
     * either starts payment for a created trade or reports a refusal. This class only puts in the
     * create-trade URL; the other branch of handleResult answers to Constant.mURLSendCancel.
     */
    class AnsyComm extends AsyncTask<Map<String, String>, Integer, Map<String, String>> {

        private static final String SUB_TAG = ".AnsyComm";
        private ProgressDialog mShowIsGettingData = null;
        /**
         * Written in doInBackground and read in handleResult; AsyncTask runs onPostExecute after
         * doInBackground completes, so the value is visible there.
         */
        private String mUrl = null;

        @Override
        protected void onPreExecute() {
            LogUtil.d(TAG + SUB_TAG, LogUtil.getThreadName());
            mShowIsGettingData = BaseHelper.showProgress(mActivity, null,
                    getString(R.string.pay_gettingdate), false, false);
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(Map<String, String>... params) {
            LogUtil.d(TAG + SUB_TAG, LogUtil.getThreadName());
            mUserToken = Utils.getUserTokenTask(mGnAccountInterface, PaymentChannelActivity.this,
                    mHandler);
            // Started from the channel tap, params[0] is mOrderInfo itself, so the token is
            // written into the activity's map.
            Map<String, String> para = params[0];
            mUrl = para.get("url");
            Map<String, String> resultMap = null;
            para.put("user_token", mUserToken);
            if (mUserToken != null) {
                String url = mUrl;
                String outOrderNo = para.get("out_order_no");
                String appId = para.get("app_id");
                // Read back from the map just written, so it equals mUserToken.
                String userToken = para.get("user_token");
                String submitTime = para.get("submit_time");
                String payChannel = para.get("pay_channel");
                PayHttpRequest request = new CreateThirdTransaction(url, outOrderNo, appId,
                        userToken, submitTime, payChannel);
                String responseMsg = mNetManager.sendHttpRequest(request, mHandler);
                try {
                    // A missing reply was reported through mHandler already and leaves resultMap null.
                    resultMap = responseMsg == null ? null : request.parseResponseToMap(responseMsg);
                } catch (Exception e) {
                    // A parse error is only logged; resultMap stays null and onPostExecute shows
                    // nothing.
                    LogUtil.d(TAG, e.getMessage());
                }
            } else {
                LogUtil.d(TAG, "token is null");
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(18);
                    mHandler.sendMessage(message);
                }
            }
            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            LogUtil.d(TAG + SUB_TAG, LogUtil.getThreadName());
            BaseHelper.dialogCancel(mShowIsGettingData);
            if (result != null) {
                handleResult(result);
            }

            super.onPostExecute(result);
        }

        /**
         * For the create-trade URL: "200" stores submit_time, builds a payer for the channel the
         * reply names, marks the order as created and starts payment; "407" shows the description;
         * any other status asks the user and on confirm pays with the reply's channel. For the
         * cancel URL, only a status other than "200" is shown.
         */
        private void handleResult(final Map<String, String> result) {
            LogUtil.d(TAG + SUB_TAG, LogUtil.getThreadName() + ">>>>>>>>>>><<<<<<<<<<<<<<<");
            if (Constant.mURLCreatTrade.equals(mUrl)) {
                // 取出用户选择的支付方式，以便下一步使用
                String payChannel = BaseHelper.convertNumToChannel(result.get("payChannel"));
                String resultCode = result.get("status");
                if (resultCode != null && "200".equals(resultCode)) {
                    LogUtil.d(TAG + SUB_TAG, LogUtil.getThreadName() + "resultCode:" + resultCode);

                    // 将回调参数中的提交时间存储到order中
                    String submitTime = result.get("submit_time");
                    if (!submitTime.isEmpty()) {
                        order.setSubmitTime(submitTime);
                    }
                    // Replaces the payer built on tap with one for the channel the server
                    // returned, converted from its number.
                    mPayer = PayerFactory.getPayer(PayModel.valueOf(payChannel), mHandler);
                    // 设定订单的Inner状态为已经成功向服务器请求
                    order.setInnerProcessState(1);
                    Utils.saveCurrentOrder(order, PaymentChannelActivity.this);
                    // The payer gets the whole reply map and was given mHandler when built.
                    mPayer.pay(mActivity, result);
                } else if (resultCode != null && "407".equals(resultCode)) {
                    BaseHelper.showDialog(mActivity, getString(R.string.pay_show_title),
                            result.get("description"), R.drawable.info);
                } else {
                    BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                            getString(R.string.pay_show_title), result.get("description"),
                            getString(R.string.all_button_ensure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String payChannel = BaseHelper.convertNumToChannel(result
                                            .get("payChannel"));
                                    // A refusal that names no channel is only closed.
                                    if (payChannel == null) {
                                        return;
                                    }
                                    mPayer = PayerFactory.getPayer(PayModel.valueOf(payChannel),
                                            mHandler);
                                    mPayer.pay(mActivity, result);
                                }
                            }, getString(R.string.all_button_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                }
            } else if (Constant.mURLSendCancel.equals(mUrl)) {
                // A missing status or "200" shows nothing.
                if (result.get("status") != null && !"200".equals(result.get("status"))) {
                    BaseHelper.showDialog(mActivity, getString(R.string.pay_show_title),
                            result.get("description"), R.drawable.info);
                }
            }
        }
    }

    /**
     * Shows the "gold_coin" balance, caches it in GlobalAccountInfos for onStart, and rebuilds
     * both channel arrays from the "supportChannel" JSON array of channel numbers. Each number is
     * converted to its key; the label is the key itself unless it is one of three keys with a
     * string resource. Example: a two-element array gives two rows in the same order, row i paying
     * with mPaymentChannels[i].
     */
    private void updateView(Map<String, String> result) {
        // 将返回的数据更新view
        String goldBalanceCount = result.get("gold_coin");
        // 将账户余额更新在内存中
        GlobalAccountInfos.getInstance().setmGoldCoin(goldBalanceCount);
        mGoldBalance.setText(getString(R.string.gold_balance_pre, goldBalanceCount));
        // 更新view
        String paymentChannelNames = result.get("supportChannel");
        // Without "supportChannel" this call sets no adapter on the channel list and the arrays
        // keep their earlier contents.
        if (paymentChannelNames != null) {
            try {
                JSONArray jsonArray = new JSONArray(paymentChannelNames);
                mPaymentChannelNames = new String[jsonArray.length()];
                // Both arrays get the same length so a list position indexes both.
                mPaymentChannels = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    mPaymentChannels[i] = BaseHelper.convertNumToChannel(jsonArray.getString(i));
                    mPaymentChannelNames[i] = BaseHelper
                            .convertNumToChannel(jsonArray.getString(i));
                    if (mPaymentChannels[i].equals("ALIPAY")) {
                        mPaymentChannelNames[i] = getString(R.string.alipay);
                    } else if (mPaymentChannels[i].equals("UPPAY")) {
                        mPaymentChannelNames[i] = getString(R.string.uppay);
                    } else if (mPaymentChannels[i].equals("TENPAY")) {
                        mPaymentChannelNames[i] = getString(R.string.tenpay);
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                        R.layout.payment_paychannel_item, R.id.channel, mPaymentChannelNames);
                // The tap handler reads mPaymentChannels, which now matches these rows.
                mPaymentChannelListView.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed array sends message 10; the arrays may be partly filled.
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(10);
                    mHandler.sendMessage(message);
                }
            }

        }
    }

    /**
     * Fetches the balance and supported channels for the app id and hands an accepted reply to
     * updateView.
     */
    class AnsyGetPaymentChannels extends AsyncTask<Map<String, String>, Integer, Map<String, String>> {

        private ProgressDialog mShowIsGettingData = null;

        protected Map<String, String> doInBackground(Map<String, String>... params) {
            mUserToken = Utils.getUserTokenTask(mGnAccountInterface, PaymentChannelActivity.this,
                    mHandler);
            Map<String, String> paymentChannelsMap = null;
            Map<String, String> para = params[0];
            para.put("user_token", mUserToken);
            if (mUserToken != null) {
                PayHttpRequest request = new GetPayChannel(Constant.mGetPaymentChannel,
                        para.get("app_id"), mUserToken);
                String result = mNetManager.sendHttpRequest(request, mHandler);
                LogUtil.d(TAG, "doInBackground() paymentChannels = " + result);
                try {
                    if (result != null) {
                        paymentChannelsMap = request.parseResponseToMap(result);
                        // A status other than "200" sends message 19 with the reply's description,
                        // whose dialog finishes the activity, and returns null so updateView is
                        // skipped.
                        if (!paymentChannelsMap.get("status").equals("200")) {
                            if (mHandler != null) {
                                Message message = mHandler.obtainMessage(19,
                                        paymentChannelsMap.get("description"));
                                mHandler.sendMessage(message);
                            }
                            return null;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage(10);
                        mHandler.sendMessage(message);
                    }
                }
            } else {
                LogUtil.d(TAG, "token is null");
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(18);
                    mHandler.sendMessage(message);
                }
            }

            return paymentChannelsMap;
        }

        @Override
        protected void onPreExecute() {
            mShowIsGettingData = BaseHelper.showProgress(mActivity, null,
                    getString(R.string.pay_gettingdate), false, false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // 关闭Progress
            BaseHelper.dialogCancel(mShowIsGettingData);
            // 分析返回的数据
            if (result != null) {
                // Called on the main thread, so updateView may touch views directly.
                PaymentChannelActivity.this.updateView(result);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * onStart runs after onCreate, so mGoldBalance already exists. Binds the account service when
     * initData found no interface, and shows the cached balance or "$" until updateView writes the
     * fetched one.
     */
    @Override
    protected void onStart() {
        LogUtil.d(TAG, LogUtil.getThreadName());
        if (mGnAccountInterface == null) {
            Utils.bindAccountService(getApplicationContext(), mServiceConnection);
        }
        String goldBalance = GlobalAccountInfos.getInstance().getmGoldCoin();
        if (goldBalance == null || goldBalance.isEmpty()) {
            goldBalance = "$";
        }
        mGoldBalance.setText(getString(R.string.gold_balance_pre, goldBalance));
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.d(TAG, LogUtil.getThreadName());
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.d(TAG, LogUtil.getThreadName());
        super.onSaveInstanceState(outState);
    }

    /**
     * load order information
     * 
     * @param map
     */
    private void loadOrderInfo(Map<String, String> map) {
        // Only "out_order_no" and "app_id" are copied into order; other keys are ignored. A null
        // or empty map only logs and leaves order unset, and checkOrderStatus then uses it as it
        // is.
        if (map == null) {
            LogUtil.d(TAG, LogUtil.getThreadName() + "map is null");
        } else if (map.size() == 0) {
            LogUtil.d(TAG, LogUtil.getThreadName() + "map size is 0");
        } else {
            Set<String> keySet = map.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = map.get(key);
                if (key.equals("out_order_no")) {
                    order.setOutOrderNO(value);
                } else if (key.equals("app_id")) {
                    order.setAppId(value);
                }
            }
            LogUtil.d(TAG, LogUtil.getThreadName() + "orderInfo = " + order.toString());
        }

    }

    /**
     * Opens the authentication activity of another package by explicit class name, passing the
     * account info as "account"; its result comes back to onActivityResult under
     * mAccountAuthRequestCode.
     */
    private void openAuthentication(String accountInfo) {
        Intent intent = new Intent();
        intent.putExtra("account", accountInfo);
        intent.setClassName("com.obtatec.account", "com.obtatec.account.activity.AuthenticationActivity");
        startActivityForResult(intent, mAccountAuthRequestCode);
        // Follows startActivityForResult so the slide animation applies to this transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 启动账户认证
     */
    private void verifyAccountInfo() {
        // The remote getInfo call runs on a new thread, and its answer goes to the main thread as
        // message 23, where openAuthentication starts the screen. With no account interface, or on
        // a RemoteException, nothing is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mGnAccountInterface != null) {
                    try {
                        String account = mGnAccountInterface.getInfo(Constant.mAppIDFromAccount);
                        Message message = mHandler.obtainMessage(23, account);
                        mHandler.sendMessage(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 请求创建金币交易
     */
    private void requestGoldTrade() {

        // Copies only the three order keys into a new map, so the token the task adds stays out of
        // mOrderInfo; without a network, message 10 is sent instead.
        if (BaseHelper.isNetworkAvailable(mActivity)) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("out_order_no", mOrderInfo.get("out_order_no"));
            data.put("app_id", mOrderInfo.get("app_id"));
            data.put("submit_time", mOrderInfo.get("submit_time"));
            new AnsyRequestGoldTrade()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        } else {
            mHandler.obtainMessage(10).sendToTarget();
        }
    }

    /**
     * Reads "tel_no" from the account status JSON. Returns null when there is no account
     * interface, the remote call fails, the status is null, the JSON cannot be parsed or the key
     * is missing; both callers then show the phone-number dialog.
     */
    private String getCurTelnum() {
        String telNum = null;
        if (mGnAccountInterface != null) {
            try {
                String account = mGnAccountInterface.getAccountStatus();
                if (account != null) {
                    try {
                        telNum = new JSONObject(account).optString("tel_no", null);
                        LogUtil.d(TAG, LogUtil.getFunctionName() + " tel number = " + telNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            LogUtil.d(TAG, LogUtil.getFunctionName() + " getAccountStatus() = " + telNum);
        }
        return telNum;
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there; it is handed to
     * the tasks, the payers and the verify thread. Codes: 6 pay state from onActivityResult, 10
     * network dialog, 11 data dialog, 16 raw result JSON, 17 login toast, 18 token dialog that
     * finishes, 19 server text that finishes, 22 server message, 23 open authentication.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            LogUtil.d(TAG, LogUtil.getThreadName() + "#");
            // Stays 8 unless case 16 finds success or the cancel status.
            int payState = 8;
            switch (msg.what) {
            case 6:
                // onActivityResult puts an Integer here.
                payState = (Integer) msg.obj;
                LogUtil.d(TAG, "process pay result,payState:" + payState);
                doWithPayResult(payState);
                break;
            case 10:
                mPayResultCode = "6002";
                BaseHelper.showDialog(mActivity, mActivity.getString(R.string.pay_show_title),
                        mActivity.getString(R.string.pay_net_exception), R.drawable.info);
                break;
            case 11:
                mPayResultCode = "6000";
                BaseHelper.showDialog(mActivity, mActivity.getString(R.string.pay_show_title),
                        mActivity.getString(R.string.pay_getdate_exception), R.drawable.info);
                break;
            case 16:
                // Parses a JSON string with "statusCode" and "result". Status "0" with a decoded
                // result whose first "pay_result" pair is "0" gives 7; status "66200003" gives 9;
                // everything else, a JSON error included, keeps 8. Example: result
                // "a%3D1%26pay_result%3D0" decodes to "a=1&pay_result=0" and gives 7.
                String strRet = (String) msg.obj;
                String statusCode = null;
                String res = null;
                try {
                    JSONObject resultJson = new JSONObject(strRet);
                    if (resultJson != null) {
                        statusCode = resultJson.getString("statusCode");
                        res = resultJson.getString("result");
                    }
                    if (statusCode.equals("0")) {
                        if (res != null) {
                            try {
                                res = URLDecoder.decode(res, "utf-8");
                                // Splits the decoded result into key=value pairs; the loop stops
                                // at the first "pay_result" key.
                                String resArray[] = res.split("\\&");
                                for (String resEnt : resArray) {
                                    String resultEnt[] = resEnt.split("=");
                                    if (resultEnt[0].equals("pay_result")) {
                                        // A bare "pay_result=" splits to one element, so the
                                        // length check keeps the state at 8.
                                        if (resultEnt.length > 1 && resultEnt[1].equals("0")) {
                                            payState = 7;
                                        }
                                        break;
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (statusCode.equals("66200003")) {
                        payState = 9;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.d(TAG, "tenpay trade result: " + strRet);
                // Reached after any parse outcome, so this message always ends the activity.
                doWithPayResult(payState);

                break;
            case 17:
                Toast.makeText(PaymentChannelActivity.this, R.string.login_account,
                        Toast.LENGTH_SHORT).show();
                break;
            case 18:
                mPayResultCode = "6000";

                // Confirm finishes the activity, since no request here can go on without a token.
                BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                        getString(R.string.pay_show_title),
                        mActivity.getString(R.string.pay_get_token_exception),
                        getString(R.string.all_button_ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null, null);

                break;
            case 19:
                mPayResultCode = "6000";
                // Shows the server's own description carried in msg.obj.
                BaseHelper.showAlertDlg(mActivity, R.drawable.info,
                        getString(R.string.pay_show_title), (String) msg.obj,
                        getString(R.string.all_button_ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null, null);
                break;
            case 22:
                mPayResultCode = "6000";
                // Falls back to message_server_error when msg.obj is null.
                BaseHelper.showDialog(mActivity, mActivity.getString(R.string.pay_show_title),
                        msg.obj == null
                                ? mActivity.getString(R.string.message_server_error)
                                : (String) msg.obj, R.drawable.info);
                break;
            case 23:
                // msg.obj is the account info fetched by verifyAccountInfo.
                openAuthentication((String) msg.obj);
                break;
            default:
                break;
            }

        }
    };
}
