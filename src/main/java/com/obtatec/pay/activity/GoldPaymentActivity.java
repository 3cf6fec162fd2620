/*
 * Shows a gold-coin payment screen for an order passed in through the launching Intent. If the
 * Intent carries a trade number, the user can pay it with gold coins; if not, the screen shows the
 * balance-short layout instead. onCreate reads the extras in initData before initView builds the
 * views, and onStart refreshes the account and balance text through updateView each time the
 * activity becomes visible. Tapping the pay button starts AnsyGoldPayment, which fetches a user
 * token and sends the payment request off the main thread. Its outcome reaches mHandler as a
 * numbered message, and the handler either shows a dialog or returns a result to the caller and
 * finishes.
 */
package com.obtatec.pay.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.pay.GnPayApp;
import com.obtatec.pay.R;
import com.obtatec.pay.constant.Constant;
import com.obtatec.pay.domain.GlobalAccountInfos;
import com.obtatec.pay.manager.request.GoldPayment;
import com.obtatec.pay.manager.request.PayHttpRequest;
import com.obtatec.pay.utils.BaseHelper;
import com.obtatec.pay.utils.LogUtil;
import com.obtatec.pay.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GoldPaymentActivity extends BaseActivity implements
		View.OnClickListener {
	public final static String TAG = "GoldPaymentActivity";
	private ListView mSelectRechargeWayListView;
	private TextView mPayMoneyTxt,mGioneeAccountTxt,mAccountBalanceTxt, mSelectPaymentWayTxt;
	private Button mGoldPaymentBtn;
	private LinearLayout mBalanceLessLayout,mBalanceEnoughLayout;
	/**
	 * Keys for the recharge channels; initView fills mRechargeChannelNames in the same order, so
	 * index i of both arrays refers to the same channel.
	 */
	private String[] mRechargeChannels = new String[] { "ALIPAY", "UPPAY", "TENPAY", "RECHARGECARD", "DIANCARD" }, mRechargeChannelNames;
	private Activity mActivity;
	private Intent mIntent;
	/**
	 * mPayMoney and mTradeNo come from the "total_fee" and "trade_no" extras; whether mTradeNo is
	 * null decides which layout updateView shows.
	 */
	private String mPayMoney,mTradeNo,mUserToken;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.account_record, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and the record item opens RechargeConsumeRecordActivity; true
        // is returned for every item, so unlisted items are consumed as well.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.account_record:
            Intent intent = new Intent(mActivity,
                    RechargeConsumeRecordActivity.class);
            startActivity(intent);
            break;
        }
        return true;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gold_payment_btn:
			// The trade number travels as the task's only map parameter, and doInBackground reads
			// it back under the same "trade_no" key.
			Map<String, String> data = new HashMap<String, String>();
			data.put("trade_no",mTradeNo);
			// THREAD_POOL_EXECUTOR runs the task on the parallel pool instead of queueing it
			// behind other AsyncTasks on the default serial executor.
			new AnsyGoldPayment().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, data);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, LogUtil.getThreadName());
		setTheme(R.style.Theme_AndroidDevelopers_white);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_payment);
		Constant.initServerEnviroment();
		// initData must come first because it sets mActivity, which initView passes to the
		// ArrayAdapter as its context.
		initData();
		initView();
	}
	
	@Override
    protected void onStart() {
        // The service is bound only when initData found no account interface on GnPayApp.
        if (mGnAccountInterface == null) { // 绑定account
        	Utils.bindAccountService(getApplicationContext(), mServiceConnection);
        }
        // Because this runs on every start, the phone number and balance refresh when the user
        // comes back from another screen such as the record list.
        updateView();
        super.onStart();
    }

	@Override
    protected void onResume() {
        super.onResume();
        ((GnPayApp) getApplication()).regiserVersionCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((GnPayApp) getApplication()).unregiserVersionCallback(this);
    }

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, LogUtil.getThreadName());
		// Pairs with addActivity in initData, so GnPayApp never keeps a destroyed instance.
		GnPayApp.getInstance().removeActivity(mActivity);
		super.onDestroy();
	}

	private void initView() {
		setActionBar();
		mPayMoneyTxt = (TextView) findViewById(R.id.pay_money);
		mGioneeAccountTxt = (TextView) findViewById(R.id.gionee_account);
		mAccountBalanceTxt = (TextView) findViewById(R.id.account_balance);
		mGoldPaymentBtn = (Button) findViewById(R.id.gold_payment_btn);
		mGoldPaymentBtn.setOnClickListener(this);

		mBalanceLessLayout = (LinearLayout) findViewById(R.id.balance_less_lay);
		mBalanceEnoughLayout = (LinearLayout) findViewById(R.id.balance_enough_layout);
		mSelectPaymentWayTxt = (TextView) findViewById(R.id.select_recharge_way_txt);
		mSelectRechargeWayListView = (ListView) findViewById(R.id.select_recharge_way_listView);

		mRechargeChannelNames = new String[mRechargeChannels.length];
		// Maps each channel key to its display label; a key matching none of the branches would
		// leave null at that index.
		for (int i = 0; i < mRechargeChannels.length; ++i) {
			if (mRechargeChannels[i].equals("ALIPAY")) {
				mRechargeChannelNames[i] = getString(R.string.alipay);
			} else if (mRechargeChannels[i].equals("UPPAY")) {
				mRechargeChannelNames[i] = getString(R.string.uppay);
			} else if (mRechargeChannels[i].equals("TENPAY")) {
				mRechargeChannelNames[i] = getString(R.string.tenpay);
			} else if (mRechargeChannels[i].equals("RECHARGECARD")) {
				mRechargeChannelNames[i] = getString(R.string.prepaidCard);
			} else if (mRechargeChannels[i].equals("DIANCARD")) {
				mRechargeChannelNames[i] = getString(R.string.dianKa);
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				R.layout.payment_paychannel_item, R.id.channel,
				mRechargeChannelNames);
		mSelectRechargeWayListView.setAdapter(adapter);
		// Choosing a channel row opens its recharge screen, as the account record screen does.
		mSelectRechargeWayListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String rechargeChannel = BaseHelper.convertPayChannelToNum(mRechargeChannels[position]);
						Class<?> rechargeActivity = "104".equals(rechargeChannel) || "105".equals(rechargeChannel)
								? RechargeCardActivity.class : CommonGoldRechargeActivity.class;
						startActivity(new Intent(mActivity, rechargeActivity).putExtra("recharge_channel", rechargeChannel));
					}
				});
	}

	private void initData() {
		mIntent = getIntent();
		mActivity = this;
		mGnAccountInterface = GnPayApp.getInstance().getmAccountInterface();
		GnPayApp.getInstance().addActivity(mActivity);
		if(mIntent != null){
			mPayMoney = mIntent.getStringExtra("total_fee");
			mTradeNo = mIntent.getStringExtra("trade_no");
		}
	}
	
	private void loadData() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("out_order_no", mIntent.getStringExtra("out_order_no"));
		data.put("app_id", mIntent.getStringExtra("app_id"));
		data.put("submit_time", mIntent.getStringExtra("submit_time"));
	}

	private void setActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(R.string.all_bar_paycenter_title);
	}
	
	private void updateView() {
		mGioneeAccountTxt.setText(GlobalAccountInfos.getInstance().getmTelNum());
		mAccountBalanceTxt.setText(GlobalAccountInfos.getInstance().getmGoldCoin());
		// A trade number means there is an order to pay, so the pay button and amount are shown.
		if(mTradeNo != null){
			mBalanceEnoughLayout.setVisibility(View.VISIBLE);
			mGoldPaymentBtn.setVisibility(View.VISIBLE);
			mBalanceLessLayout.setVisibility(View.GONE);
			mPayMoneyTxt.setText(mPayMoney);
		}else {
			// Both strings must parse as floats here. For example, total_fee "30" with a balance
			// of "50" gives 50 >= 30, so finish() is called, yet the visibility changes below
			// still run on the finishing activity.
			float totalFee = Float.parseFloat(mPayMoney);
			float goldCoin = Float.parseFloat(GlobalAccountInfos.getInstance().getmGoldCoin());
			if(goldCoin >= totalFee){
				finish();
			}
			mBalanceEnoughLayout.setVisibility(View.GONE);
			mGoldPaymentBtn.setVisibility(View.GONE);
			mBalanceLessLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Runs one gold payment: token and HTTP work happen in doInBackground, and the progress dialog
	 * and result dispatch happen on the UI thread.
	 */
	class AnsyGoldPayment extends AsyncTask<Map<String,String>, Integer, Map<String,String>>{
		private ProgressDialog mShowIsGettingData = null;
		@Override
		protected Map<String, String> doInBackground(Map<String, String>... params) {
			LogUtil.d(TAG, LogUtil.getThreadName());
			// The token is fetched on the worker thread; a null token skips the request and posts
			// message 18 so the handler shows the token-error dialog.
			mUserToken = Utils.getUserTokenTask(mGnAccountInterface, GoldPaymentActivity.this, mHandler);
			Map<String, String> resultMap = null;
			Map<String, String> para = params[0];
			if(mUserToken != null){
				String tradeNum = para.get("trade_no");
				PayHttpRequest request = new GoldPayment(Constant.mGoldPayUrl, tradeNum, mUserToken);
				String result = mNetManager.sendHttpRequest(request, mHandler);
				LogUtil.d(TAG, "doInBackground() Gold payment result = " + result);
				// A null response leaves resultMap null, which makes onPostExecute skip
				// handleResult.
				if(result  != null){
					try {
						resultMap = request.parseResponseToMap(result);
					} catch (JSONException e) {
						e.printStackTrace();
						if(mHandler != null){
							// On a parse failure, message 10 is posted and null is returned.
							Message message = mHandler.obtainMessage(10);
							mHandler.sendMessage(message);
						}
					}
				}
			}else{
				LogUtil.d(TAG, "token is null");
				if(mHandler != null){
					Message message = mHandler.obtainMessage(18);
					mHandler.sendMessage(message);
				}
			}
			return resultMap;
		}
		
		@Override
		protected void onPreExecute() {
			LogUtil.d(TAG, LogUtil.getThreadName());
			// The dialog is shown before the background work starts and is cancelled in
			// onPostExecute whether or not a result came back.
			mShowIsGettingData = BaseHelper.showProgress(mActivity, null,
					getString(R.string.pay_gettingdate), false, false);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Map<String, String> result) {
			BaseHelper.dialogCancel(mShowIsGettingData);
			if(result != null){
				handleResult(result);
			}
			super.onPostExecute(result);
		}
		
		private void handleResult(Map<String, String> result){
			LogUtil.d(TAG, LogUtil.getThreadName());
			// Status "200" posts message 7, which reports success and closes the screen; any other
			// status posts 21 with the server's description as its payload.
			if(result.get("status").equals("200")){
				if(mHandler != null){
					Message message = mHandler.obtainMessage(7);
					mHandler.sendMessage(message);
				}
			}else{
				if(mHandler != null){
					Message message = mHandler.obtainMessage(21);
					message.obj = result.get("description");
					mHandler.sendMessage(message);
				}
			}
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the main looper because the activity is constructed on the
	 * main thread, so background code can post here and the UI work runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 17:// 登录
				Toast.makeText(GoldPaymentActivity.this, R.string.login_account, Toast.LENGTH_SHORT).show();
				break;
			case 10:
				BaseHelper.showDialog(mActivity, mActivity.getString(R.string.pay_show_title),
						mActivity.getString(R.string.pay_net_exception), R.drawable.info);
				break;
			case 11:// 获取数据异常
				BaseHelper.showDialog(mActivity, mActivity.getString(R.string.pay_show_title),
						mActivity.getString(R.string.pay_getdate_exception), R.drawable.info);
				break;
			case 18:// 获取token异常
				BaseHelper.showDialog(mActivity, mActivity.getString(R.string.pay_show_title),
						mActivity.getString(R.string.pay_get_token_exception), R.drawable.info);
				break;
			case 7:// gold payment success
				Intent successIntent = new Intent();
				successIntent.putExtra("pay_result", "success");
				// Success and failure both use result code 7, so the caller has to tell them apart
				// by the "pay_result" extra.
				setResult(7, successIntent);
				finish();
				break;
			case 8:// gold payment fail
				Intent failIntent = new Intent();
				failIntent.putExtra("pay_result", "fail");
				setResult(7, failIntent);
				finish();
				break;
			case 21:
				// msg.obj is the server's description string set in handleResult.
				BaseHelper.showDialog(mActivity, mActivity.getString(R.string.pay_show_title),  (String)msg.obj,R.drawable.info);
				break;
			}
		}
	};
}
