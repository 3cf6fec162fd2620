/*
 * Screen where the user enters an amount for a recharge channel and strategy, asks the server for
 * an order, and hands the reply to a channel-specific Payer. Channel, strategy and message text
 * come from the launching intent. Submitting validates the amount and starts a background task
 * that fetches the user token, sends the order request and parses the reply. Results from the
 * payer, from a returned activity result or from the network layer arrive as codes on mHandler,
 * which shows error dialogs or a result dialog whose buttons loop back into onClick.
 */
package com.obtatec.pay.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.pay.GnPayApp;
import com.obtatec.pay.R;
import com.obtatec.pay.constant.Constant;
import com.obtatec.pay.manager.request.CreateGoldRecharge;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonGoldRechargeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CommonGoldRechargeActivity";
    private EditText mRechargeAmount;
    private Button mRechargeBtn;

    private AlertDialog mPayResultDialog = null;

    private String mRechargeStategy;
    private String mRechargeChannel;

    private LinearLayout mBackButtonLayout;
    private TextView mFavorMessageTv;
    private String mMessage;

    /**
     * Set in handleResult once an order reply succeeds, and kept so that onResume can forward to
     * it.
     */
    private Payer mPayer = null;

    // Message codes: 6 pay result, 10 network error, 11/15 data error, 16 tenpay result,
    // 17 login hint, 18 token error. Pay states: 7 success, 8 fail, 9 cancel.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes are posted here from the background task and from payers, so all dialog and
            // toast work runs on the thread that created this handler.
            switch (msg.what) {
                case 6: {
                    // obj carries a boxed pay state, such as the one built in onActivityResult.
                    int payState = (Integer) msg.obj;
                    LogUtil.d(TAG, "process pay result,payState:" + payState);
                    showPaySucess(payState);
                    break;
                }
                case 10: {
                    BaseHelper.showDialog(CommonGoldRechargeActivity.this, getString(R.string.pay_show_title), getString(R.string.pay_net_exception), R.drawable.info);
                    break;
                }
                case 11: {
                    BaseHelper.showDialog(CommonGoldRechargeActivity.this, getString(R.string.pay_show_title), getString(R.string.pay_getdate_exception), R.drawable.info);
                    break;
                }
                case 15: {
                    BaseHelper.showDialog(CommonGoldRechargeActivity.this, getString(R.string.pay_show_title), getString(R.string.pay_getdate_exception), R.drawable.info);
                    break;
                }
                case 16: {
                    String strRet = (String) msg.obj;
                    String statusCode = null;
                    String res = null;
                    JSONObject jo;
                    // Starts as the fail state 8. A statusCode of "0" with a pay_result of "0"
                    // gives 7, a statusCode of "66200003" gives 9, and anything else, including a
                    // JSON error, stays 8.
                    int payState = 8;
                    try {
                        jo = new JSONObject(strRet);
                        if (jo != null) {
                            statusCode = jo.getString("statusCode");
                            res = jo.getString("result");
                        }
                        if (statusCode.equals("0")) {
                            if (res != null) {
                                try {
                                    String resDecoded = URLDecoder.decode(res, "utf-8");
                                    // The decoded result is a list of name=value pairs joined by
                                    // ampersands; for example "x=1&pay_result=0" yields state 7,
                                    // while "pay_result=1" leaves 8.
                                    String split[] = resDecoded.split("\\&");
                                    for (String element : split) {
                                        String nameAndValue[] = element.split("=");

                                        String name = nameAndValue[0];
                                        String value = nameAndValue.length > 1 ? nameAndValue[1] : "";
                                        if (name.equals("pay_result")) {
                                            if (value.equals("0")) {
                                                payState = 7;
                                            }
                                            // Stops at the first pay_result pair whatever its
                                            // value, so later pairs are never examined.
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
                    // A JSON parse error also reaches this call, carrying the default fail state.
                    showPaySucess(payState);
                    break;
                }
                case 18: {
                    BaseHelper.showDialog(CommonGoldRechargeActivity.this, getString(R.string.pay_show_title),
                            getString(R.string.pay_get_token_exception), R.drawable.info);
                    break;
                }
                // Code 17 only shows a short login hint toast and changes no state.
                case 17: {
                    Toast.makeText(CommonGoldRechargeActivity.this, R.string.login_account, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes before super.onCreate so the white theme is in place before any view is
        // built.
        setTheme(R.style.Theme_AndroidDevelopers_white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_gold_payment);
        initView();
        // initData adds this activity to the GnPayApp list; onDestroy removes it again.
        initData();
    }

    @Override
    protected void onStart() {
        // Binds the account service only when no interface was obtained from GnPayApp in initData;
        // the inherited mServiceConnection receives the callbacks.
        if (mGnAccountInterface == null) {
            Utils.bindAccountService(getApplicationContext(), mServiceConnection);
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version callback registered next is paired with the unregister call in onPause.
        LogUtil.d(TAG, LogUtil.getFunctionName());
        ((GnPayApp) getApplication()).regiserVersionCallback(this);
        // mPayer exists only after a successful order reply, so nothing is forwarded before the
        // first submit.
        if (mPayer != null) {
            mPayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((GnPayApp) getApplication()).unregiserVersionCallback(this);
        LogUtil.d(TAG, "onpause");
    }

    /**
     * Besides setting the bar, this reads recharge_channel, recharge_strategy and message from the
     * intent. Channel codes 101 to 106 each choose a title string, and any other code leaves the
     * title null.
     */
    private void setActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        Intent intent = this.getIntent();
        if (intent != null) {
            mRechargeChannel = intent.getStringExtra("recharge_channel");
            mRechargeStategy = intent.getStringExtra("recharge_strategy");
            mMessage = intent.getStringExtra("message");
            String title = null;
            if (mRechargeChannel.equals("101")) {
                title = getString(R.string.alipay);
            } else if (mRechargeChannel.equals("102")) {
                title = getString(R.string.uppay);
            } else if (mRechargeChannel.equals("103")) {
                title = getString(R.string.tenpay);
            } else if (mRechargeChannel.equals("104")) {
                title = getString(R.string.prepaidCard);
            } else if (mRechargeChannel.equals("105")) {
                title = getString(R.string.dianKa);
            } else if (mRechargeChannel.equals("106")) {
                title = getString(R.string.mms_payment);
            }
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.submit:
                executeRechargeSubmit();
                break;
            // Retry only dismisses the result dialog and leaves the screen open so the user can
            // submit again; cancel and success also finish the activity.
            case R.id.pay_result_fail_retry: {
                BaseHelper.dialogCancel(mPayResultDialog);
                break;
            }
            case R.id.pay_result_cancel: {
                BaseHelper.dialogCancel(mPayResultDialog);
                finish();
                break;
            }
            case R.id.pay_result_success: {
                BaseHelper.dialogCancel(mPayResultDialog);
                finish();
                break;
            }
            // The title bar closes the screen; with no break it falls into the default branch,
            // which does nothing.
            case R.id.title_bar: {
                finish();
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        GnPayApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null result intent is handled. Its pay_result extra maps "success" to 7 and
        // "cancel" to 9, and anything else, including a missing value, maps to 8.
        if (data != null) {
            String result = data.getExtras().getString("pay_result");
            int payState;
            if ("success".equals(result)) {
                payState = 7;
            } else if ("cancel".equals(result)) {
                payState = 9;
            } else {
                payState = 8;
            }

            // The state goes through mHandler as code 6 rather than straight to showPaySucess, so
            // it follows the same path as other code 6 messages.
            Message msg = new Message();
            msg.what = 6;
            msg.obj = payState;
            mHandler.sendMessage(msg);
            LogUtil.d(TAG, LogUtil.getThreadName());
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView() {
        // setActionBar must run first because it loads mMessage from the intent, and the message
        // view shows that text just below.
        setActionBar();
        mFavorMessageTv = (TextView) findViewById(R.id.message);
        mFavorMessageTv.setText(mMessage);
        mRechargeAmount = (EditText) findViewById(R.id.recharge_amount);
        mRechargeBtn = (Button) findViewById(R.id.submit);
        mRechargeBtn.setOnClickListener(this);
    }

    private void initData() {
        GnPayApp.getInstance().addActivity(this);
        mGnAccountInterface = GnPayApp.getInstance().getmAccountInterface();
    }

    private void executeRechargeSubmit() {
        // Builds the request map from the intent's channel and strategy and the typed amount. An
        // amount rejected by Utils.isRechargeAmountValid only shows a toast and sends nothing.
        Map<String, String> data = new HashMap<String, String>();
        data.put("url", Constant.mCommonGoldRechargeUrl);

        data.put("recharge_channel", mRechargeChannel);

        String rechargeAmount = mRechargeAmount.getText().toString();
        if (!Utils.isRechargeAmountValid(rechargeAmount)) {
            Toast.makeText(CommonGoldRechargeActivity.this, R.string.recharge_money_format_wrong, Toast.LENGTH_SHORT).show();
        } else {
            data.put("amount", rechargeAmount);
            data.put("strategyId", mRechargeStategy);

            new AnsyCommomGoldRechargeTask().execute(data);
        }
    }

    /**
     * Runs the order request off the main thread. It returns the parsed reply map, or null when
     * the token is missing, the network call yields nothing or parsing fails; in the first and
     * last cases an error code has already been posted to mHandler.
     */
    class AnsyCommomGoldRechargeTask extends AsyncTask<Map<String, String>, Integer, Map<String, String>> {
        private ProgressDialog mShowIsGettingData = null;

        @Override
        protected Map<String, String> doInBackground(Map<String, String>... params) {

            // The token is fetched here, off the main thread, and stored in the mUserToken field
            // inherited from BaseActivity.
            mUserToken = Utils.getUserTokenTask(mGnAccountInterface, CommonGoldRechargeActivity.this, mHandler);
            Map<String, String> resultMap = null;
            PayHttpRequest request;
            Map<String, String> para = params[0];
            String strResult;
            para.put("user_token", mUserToken);

            if (mUserToken != null) {
                String rechargeChannel = para.get("recharge_channel");
                String amount = para.get("amount");
                String strategyId = para.get("strategyId");
                request = new CreateGoldRecharge(Constant.mCommonGoldRechargeUrl, rechargeChannel, amount, mUserToken, strategyId);
                // mNetManager was created in BaseActivity.onCreate; mHandler is handed to it as
                // well.
                strResult = mNetManager.sendHttpRequest(request, mHandler);

                LogUtil.d(TAG, "doInBackground() Request gold Recharge result = " + strResult);

                if (strResult != null) {
                    try {
                        // A parse failure posts code 10, the network error dialog, and leaves
                        // resultMap null.
                        resultMap = request.parseResponseToMap(strResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mHandler != null) {
                            Message message = mHandler.obtainMessage(10);
                            mHandler.sendMessage(message);
                        }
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
            // The progress dialog shown here is dismissed in onPostExecute whether or not a result
            // arrived.
            mShowIsGettingData = BaseHelper.showProgress(CommonGoldRechargeActivity.this, null, getString(R.string.pay_gettingdate), false,
                    false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            BaseHelper.dialogCancel(mShowIsGettingData);
            // A null result means there is no reply to act on, so no further dialog is shown here.
            if (result != null) {
                handleResult(result);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Only status "200" starts a payment. The reply's numeric recharge_channel is turned into a
     * channel name by BaseHelper.convertNumToChannel and then into a PayModel constant, and
     * Enum.valueOf throws if the name matches none. Any other status shows the server's
     * description in an alert whose button only closes it.
     */
    private void handleResult(Map<String, String> result) {
        String resultCode = result.get("status");
        String rechargeChannel = BaseHelper.convertNumToChannel(result.get("recharge_channel"));
        if (resultCode != null && "200".equals(resultCode)) {
            mPayer = PayerFactory.getPayer(PayModel.valueOf(rechargeChannel), mHandler);
            mPayer.pay(this, result);
        } else {
            BaseHelper.showAlertDlg(CommonGoldRechargeActivity.this, R.drawable.info, getString(R.string.pay_show_title), result
                    .get("description"), getString(R.string.all_button_ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }, null, null);
        }
    }

    /**
     * State 9, cancel, shows nothing, while any other state builds a non-cancelable dialog whose
     * buttons all route back to onClick. State 7 shows the success button and hides the fail view;
     * every other state, such as 8, shows the fail view with retry and cancel.
     */
    private void showPaySucess(int payState) {
        LogUtil.d(TAG, LogUtil.getThreadName() + "payState = " + payState);
        if (payState != 9) {
            mPayResultDialog = new AlertDialog.Builder(this).create();
            mPayResultDialog.setCancelable(false);
            // The dialog is shown first so that the custom layout set on its window next replaces
            // the content the dialog installs when shown.
            BaseHelper.dialogShow(mPayResultDialog);
            Window win = mPayResultDialog.getWindow();
            win.setContentView(R.layout.payment_pay_result);
            Button button = (Button) win.findViewById(R.id.pay_result_fail_retry);
            button.setText(R.string.recharge_result_fail_retry);
            button.setOnClickListener(this);
            button = (Button) win.findViewById(R.id.pay_result_cancel);
            button.setText(R.string.recharge_result_fail_cancel);
            button.setOnClickListener(this);
            win.findViewById(R.id.pay_result_success).setOnClickListener(this);
            String tip;
            if (payState == 7) {
                tip = getString(R.string.recharge_result_sucess);
                win.findViewById(R.id.pay_result_fail_view).setVisibility(View.GONE);
                win.findViewById(R.id.pay_result_success).setVisibility(View.VISIBLE);
            } else {
                tip = getString(R.string.recharge_result_fail);
                win.findViewById(R.id.pay_result_fail_view).setVisibility(View.VISIBLE);
                win.findViewById(R.id.pay_result_success).setVisibility(View.GONE);
            }
            TextView payResultTip = (TextView) win.findViewById(R.id.pay_result_tip);
            payResultTip.setText(tip);
        }
    }
}
