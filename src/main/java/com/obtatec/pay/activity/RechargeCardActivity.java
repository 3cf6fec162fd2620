/*
 * Lets the user submit a recharge through the channel named by the launching Intent, then hands
 * the server's reply to a payer object. initView reads the "recharge_channel" extra while it sets
 * the action bar title, so it must run before any submit can happen. initData then registers the
 * activity with GnPayApp and picks up the account interface. The submit button starts
 * AnsyCommomGoldRechargeTask, which gets a user token and sends a CreateGoldRecharge request off
 * the main thread. handleResult then either picks a Payer from PayerFactory, using the channel
 * given in the reply, or shows the server's description in a dialog.
 */
package com.obtatec.pay.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RechargeCardActivity extends BaseActivity implements
		View.OnClickListener {
	public final static String TAG = "RechargeCardActivity";
	private Spinner mRechargeCardTypeSpinner,mRechargeCardDenominationSpinner;
	/**
	 * mRechargeChannel holds the numeric channel code ("101" to "105") that setActionBar reads
	 * from the Intent.
	 */
	private String mRechargeChannel,mAppIDFromAccount,mCommonGoldRechargeUrl,mRechargeUrl;
	private EditText mRechargeCardNum,mRechargeCardPassword;
	private Button mRechargeSubmitBtn;
	/**
	 * Replaced each time a reply leads to a payment, either directly on status 200 or after the
	 * user confirms the alert.
	 */
	private Payer mPayer = null;
	/**
	 * Handles only codes 10 and 17; every other message code falls into the default branch and is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:// 网络异常
				BaseHelper.showDialog(RechargeCardActivity.this, getString(R.string.pay_show_title),
						getString(R.string.pay_net_exception), R.drawable.info);
				break;
			case 17:// 登录
				Toast.makeText(RechargeCardActivity.this, R.string.login_account, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Tapping the title bar closes the screen, the same as the home item in
		// onOptionsItemSelected.
		case R.id.title_bar:
			finish();
			break;
		case R.id.submit_btn:
			executeRechargeSubmit();
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, LogUtil.getThreadName());
		setTheme(R.style.Theme_AndroidDevelopers_white);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_recharge_card);
		initView();
		// initView runs first because its setActionBar call stores mRechargeChannel, which
		// executeRechargeSubmit later sends.
		initData();
	}
	
	@Override
    protected void onStart() {
		if (mGnAccountInterface == null) { // 绑定account
			Utils.bindAccountService(getApplicationContext(), mServiceConnection);
		}
        super.onStart();
    }

	@Override
	protected void onResume() {
		LogUtil.d(TAG, LogUtil.getThreadName());	
		super.onResume();
		((GnPayApp) getApplication()).regiserVersionCallback(this);
	}

	@Override
	protected void onPause() {
		LogUtil.d(TAG, LogUtil.getThreadName());
		super.onPause();
		((GnPayApp) getApplication()).unregiserVersionCallback(this);
		LogUtil.d(TAG, "onpause");
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, LogUtil.getThreadName());
		GnPayApp.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private void setActionBar() {
		LogUtil.d(TAG, LogUtil.getThreadName());
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		Intent intent = getIntent();
		String title = null;
		if (intent != null) {
			mRechargeChannel = intent.getStringExtra("recharge_channel");
			// The extra must be present here. For example, "104" shows the prepaid-card title, and
			// a code outside 101 to 105 leaves the title null.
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
			}
			actionBar.setTitle(title);
		}
	}

	private void initView() {
		setActionBar();
		mRechargeCardTypeSpinner = (Spinner) findViewById(R.id.recharge_card_type);
		mRechargeCardDenominationSpinner = (Spinner) findViewById(R.id.card_denomination);
		mRechargeCardNum = (EditText) findViewById(R.id.card_number);
		mRechargeCardPassword = (EditText) findViewById(R.id.card_password);
		mRechargeSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mRechargeSubmitBtn.setOnClickListener(this);
	}

	private void initData() {
		GnPayApp.getInstance().addActivity(this);
		mGnAccountInterface = GnPayApp.getInstance().getmAccountInterface();
	}
	
	private void executeRechargeSubmit(){
		Map<String,String> data = new HashMap<String, String>();
		data.put("url", mCommonGoldRechargeUrl);
		data.put("recharge_channel", mRechargeChannel);
		// The amount and strategy are fixed at "50" and "0". The "url" entry is carried in the
		// map, but the task builds its request from Constant.mCommonGoldRechargeUrl.
		data.put("amount", "50");
		data.put("strategyId", "0");
		// execute() uses AsyncTask's default serial executor.
		new AnsyCommomGoldRechargeTask().execute(data);
	}
	
	class AnsyCommomGoldRechargeTask extends AsyncTask<Map<String,String>, Integer, Map<String,String>>{
		private ProgressDialog mShowIsGettingData = null;
		@Override
		protected Map<String, String> doInBackground(Map<String, String>... params) {
			LogUtil.d(TAG, LogUtil.getThreadName()+"################# ONLY TEST #################");
			mUserToken = Utils.getUserTokenTask(mGnAccountInterface, RechargeCardActivity.this, mHandler);
			String result;
			Map<String, String> resultMap = null;
			Map<String,String> para = params[0];
			// The token is added to the map before the null check, so the map can hold a null
			// "user_token".
			para.put("user_token", mUserToken);
			// Without a token no request is sent; message 18 is posted and null is returned.
			if(mUserToken != null){
				String rechargeChannel = para.get("recharge_channel");
				String amount = para.get("amount");
				String strategyId = para.get("strategyId");				
				PayHttpRequest request = new CreateGoldRecharge(Constant.mCommonGoldRechargeUrl, rechargeChannel, amount, mUserToken,strategyId);
				result = mNetManager.sendHttpRequest(request, mHandler);
				LogUtil.d(TAG, "doInBackground() Request gold Recharge result = " + result);
				if(result  != null){
					try {
						resultMap = request.parseResponseToMap(result);
					} catch (JSONException e) {
						e.printStackTrace();
						if(mHandler != null){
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
			mShowIsGettingData = BaseHelper.showProgress(RechargeCardActivity.this, null,
					getString(R.string.pay_gettingdate), false, false);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Map<String, String> result) {
			BaseHelper.dialogCancel(mShowIsGettingData);
			// A null result, from a missing token, no response or a parse failure, skips
			// handleResult entirely.
			if(result != null){
				handleResult(result);
			}
			super.onPostExecute(result);
		}
		
	}
	
	private void handleResult(Map<String, String> result){
		String resultCode = result.get("status");
		// The numeric channel in the reply is converted to a name that must match a PayModel
		// constant, because PayModel.valueOf throws IllegalArgumentException for any other name.
		String rechargeChannel = BaseHelper.convertNumToChannel(result.get("recharge_channel"));
		if (resultCode != null && "200".equals(resultCode)) {
			mPayer = PayerFactory.getPayer(PayModel.valueOf(rechargeChannel), mHandler);
			mPayer.pay(RechargeCardActivity.this, result);
		} else if (resultCode != null && "407".equals(resultCode)) {
			BaseHelper.showDialog(RechargeCardActivity.this, getString(R.string.pay_show_title),
					result.get("description"), R.drawable.info);
		} else {
			// Any other status, including a missing one, shows an alert. Confirming pays through
			// the channel in the reply's "payChannel" field, if it names one, while cancelling
			// just closes the dialog.
			BaseHelper.showAlertDlg(RechargeCardActivity.this, R.drawable.info, getString(R.string.pay_show_title),
					result.get("description"), getString(R.string.all_button_ensure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String payChannel = BaseHelper.convertNumToChannel(result.get("payChannel"));
							if (payChannel == null) {
								return;
							}
							mPayer = PayerFactory.getPayer(PayModel.valueOf(payChannel), mHandler);
							mPayer.pay(RechargeCardActivity.this, result);
						}
					}, getString(R.string.all_button_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}
	}
	

}
