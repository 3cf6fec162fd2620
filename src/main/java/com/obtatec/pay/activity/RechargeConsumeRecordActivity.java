/*
 * Shows the signed-in account's balance and spending totals and lets the user pick a recharge
 * channel. On every start the activity fetches the consumption record in the background and fills
 * its text views. It also copies the coin values into GlobalAccountInfos. Tapping the recharge
 * button fetches the channel list and builds a dialog with one button per channel. Each dialog
 * button opens the activity matching the channel code. Both background tasks get the user token
 * first and report failures through mHandler, which shows the dialogs on the UI thread.
 */
package com.obtatec.pay.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.pay.GnPayApp;
import com.obtatec.pay.R;
import com.obtatec.pay.constant.Constant;
import com.obtatec.pay.domain.GlobalAccountInfos;
import com.obtatec.pay.domain.RechargeStrategy;
import com.obtatec.pay.manager.request.GetRechargeChannel;
import com.obtatec.pay.manager.request.PayHttpRequest;
import com.obtatec.pay.manager.request.QueryConsumptionRecord;
import com.obtatec.pay.utils.BaseHelper;
import com.obtatec.pay.utils.LogUtil;
import com.obtatec.pay.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also acts as the click listener for the title bar and the recharge button, telling them apart by
 * view id in onClick.
 */
public class RechargeConsumeRecordActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "RechargeConsumeRecordActivity";
	/** 返回菜单按钮 */
	private LinearLayout mBackButtonLayout;
	/** 账户名 */
	private TextView mAccountMessageTv;
	/** 账户余额 */
	private TextView mAccountBalanceTv;
	/** 账户积分 */
	private TextView mIntegrationTv;
	/** 累计消费 */
	private TextView mTotalConsumptionTv;
	/** 累计使用积分 */
	private TextView mTotalUseIntegrationTv;
	private TextView mTotalConsumeCashTv;
	private Button mRechargeBtn;

	/**
	 * Created with the activity on the main thread, so messages sent from the AsyncTask background
	 * threads are handled on the UI thread and may safely show dialogs or toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: {
				// network exception
				BaseHelper.showDialog(RechargeConsumeRecordActivity.this,
						getString(R.string.pay_show_title),
						getString(R.string.pay_net_exception),
						R.drawable.info);
			}
				break;
			// Codes 11 and 15 show the same data-error dialog.
			case 11: {
				BaseHelper.showDialog(RechargeConsumeRecordActivity.this,
						getString(R.string.pay_show_title),
						getString(R.string.pay_getdate_exception),
						R.drawable.info);
			}
				break;
			case 15: {
				BaseHelper.showDialog(RechargeConsumeRecordActivity.this,
						getString(R.string.pay_show_title),
						getString(R.string.pay_getdate_exception),
						R.drawable.info);
			}
				break;
			case 17:
				// not logged in
				Toast.makeText(RechargeConsumeRecordActivity.this,
						R.string.login_account, Toast.LENGTH_SHORT).show();
				break;
			case 18: {
				// user token could not be obtained
				BaseHelper.showDialog(
						RechargeConsumeRecordActivity.this,
						getString(R.string.pay_show_title),
						getString(R.string.pay_get_token_exception),
						R.drawable.info);
			}
			break;
			default:
				break;
			}
		}
	};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the window is built with it.
		this.setTheme(R.style.Theme_AndroidDevelopers_white);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_recharge_record);
		// initView must run before any task finishes, because updateView and handleResult write to
		// the views it looks up.
		initView();
		initData();
	}
	
	@Override
	protected void onStart() {
		// Binds the account service only when initData found no cached interface from the
		// application.
		if (mGnAccountInterface == null) {
			Utils.bindAccountService(getApplicationContext(), mServiceConnection);
		}
		// Runs on every start, not only on creation, so the balances are fetched again when the
		// user comes back from a recharge screen.
		loadData();
		super.onStart();
	}
	
	/**
	 * The version callback is registered here and removed in onPause, so it is only active while
	 * the activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((GnPayApp) getApplication()).regiserVersionCallback(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		((GnPayApp) getApplication()).unregiserVersionCallback(this);
		LogUtil.d(TAG, "onpause");
	}
	
	private void setActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(R.string.recharge_consume_record);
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
	
	private void initView() {
		setActionBar();
		
		mBackButtonLayout = (LinearLayout) findViewById(R.id.title_bar);
		
		mAccountMessageTv = (TextView) findViewById(R.id.account_message_value);
		mAccountBalanceTv = (TextView) findViewById(R.id.account_balance_value);
		mIntegrationTv = (TextView) findViewById(R.id.integration_count_value);
	
		mTotalConsumptionTv = (TextView) findViewById(R.id.total_consumption_value);
		mTotalUseIntegrationTv = (TextView) findViewById(R.id.total_use_integration_value);
		mTotalConsumeCashTv = (TextView) findViewById(R.id.total_consume_cash_value);
		
		mBackButtonLayout.setOnClickListener(this);
		
		mRechargeBtn = (Button) findViewById(R.id.rechargeBtn);
		mRechargeBtn.setOnClickListener(this);
	}
	
	private void initData() {
		// Paired with removeActivity in onDestroy, so the application's activity list holds this
		// screen only while it exists.
		GnPayApp.getInstance().addActivity(this);
		mGnAccountInterface = GnPayApp.getInstance().getmAccountInterface();
	}
	
	/**
	 * The task reads the endpoint from the "url" entry of this map instead of from a constructor
	 * argument.
	 */
	private void loadData() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("url", Constant.mConsumeRecordUrl);
		new AnsyGetConsumeRecord().execute(data);
	}
	
	/**
	 * 带颜色的SpannableStringBuilder
	 * @param strId 需要组合成的字符串Id
	 * @param content 某些特定内容 
	 * @param color 带颜色的ForegroundColorSpan
	 * @param textSize 字体大小（未使用）
	 * @return 带颜色的SpannableStringBuilder
	 */
	private SpannableStringBuilder builtSpan(int strId, String content, 
			ForegroundColorSpan color, AbsoluteSizeSpan textSize) {
		// The span covers the first place content appears in the formatted text. For example, if
		// the formatted text were "Balance: 35" with content "35", the span would run from index 9
		// to 11.
		String infor = getString(strId, content);
		SpannableStringBuilder style = new SpannableStringBuilder(infor);
		style.setSpan(color, infor.indexOf(content), infor.indexOf(content) + content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	/**
	 * Called only with a non-null map; status "200" means success, and any other value shows the
	 * server's description.
	 */
	private void updateView(Map<String, String> result) {
		String resultCode = result.get("status");
		if (resultCode != null && "200".equals(resultCode)) {
			mAccountMessageTv.setText(result.get("tel_num"));	
			
			String goldCoin = result.get("gold_coin");
			// Each value is stored in the GlobalAccountInfos singleton as well as shown, so other
			// screens can read the latest balances without fetching them again.
			GlobalAccountInfos.getInstance().setmGoldCoin(goldCoin);
			mAccountBalanceTv.setText(builtSpan(R.string.monney_count, goldCoin, new ForegroundColorSpan(Color.RED), 
					new AbsoluteSizeSpan(45)));
			
			String silverCoin = result.get("silver_coin");
			GlobalAccountInfos.getInstance().setmSilverCoin(silverCoin);
			mIntegrationTv.setText(builtSpan(R.string.monney_count, silverCoin, new ForegroundColorSpan(Color.RED), 
					null));
			
			String usedGoldCoin = result.get("used_gold_coin");
			GlobalAccountInfos.getInstance().setmUsedGoldCoin(usedGoldCoin);
			mTotalConsumptionTv.setText(builtSpan(R.string.monney_count, usedGoldCoin, 
					new ForegroundColorSpan(Color.RED), null));
			
			String usedSilverCoin = result.get("used_silver_coin");
			GlobalAccountInfos.getInstance().setmUsedSilverCoin(usedSilverCoin);
			mTotalUseIntegrationTv.setText(builtSpan(R.string.monney_count, usedSilverCoin, 
					new ForegroundColorSpan(Color.RED), new AbsoluteSizeSpan(45)));
			
			mTotalConsumeCashTv.setText(builtSpan(R.string.monney_count, result.get("used_silver_coin"), 
					new ForegroundColorSpan(Color.RED), new AbsoluteSizeSpan(45)));
		} else {
			// Confirming the error dialog closes the activity, so the user never stays on a screen
			// with unfilled values.
			BaseHelper.showAlertDlg(RechargeConsumeRecordActivity.this, R.drawable.info,
					getString(R.string.pay_show_title), result.get("description"), 
					getString(R.string.all_button_ensure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null, null);
		}
	}
	
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		switch (id) {
		case R.id.rechargeBtn: {	// 充值
			// Starts a new channel-list request on every tap; the task signs the fixed app_id
			// together with the user token.
			Map<String, String> data = new HashMap<String, String>();
			data.put("app_id", "99"); 
			new AnsyGetRechargeListTask().execute(data);
			break;
		}
		case R.id.title_bar: {
			finish();
			break;
		}
		}

	}
	
	@Override
	protected void onDestroy() {
		GnPayApp.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	private void showRechargeDialog(final List<String> buttonTitles, final 
			List<RechargeStrategy> rechargeChannelList) {
		// The dialog is shown before its window content is replaced, so the dialog's own layout
		// setup, which runs on first show, does not overwrite the custom layout.
		final AlertDialog.Builder builer = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builer.create();
		alertDialog.show();
		final Window win = alertDialog.getWindow();
		win.setContentView(R.layout.payment_recharge_dialog);

		final LinearLayout layout = (LinearLayout) win.findViewById(R.id.recharege_btn_list);
		// Requires buttonTitles to be non-empty; the first title and first strategy go to the
		// button already in the layout, and index 0 of each list is taken as one pair.
		final Button defaultPaymentBtn = (Button) win.findViewById(R.id.default_payment_btn);
		
		defaultPaymentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startRechargeActivity(rechargeChannelList.get(0));
				BaseHelper.dialogCancel(alertDialog);
			}
		});
		defaultPaymentBtn.setText(buttonTitles.get(0));
		final ViewGroup.LayoutParams layParams = defaultPaymentBtn.getLayoutParams();
		// Extra buttons reuse the first button's layout params so they match its size, and the
		// titles and strategies are paired by position.
		for (int i = 1; i < buttonTitles.size(); i++) {
			final Button button = new Button(this);
			button.setLayoutParams(layParams);
			final RechargeStrategy rechargeStrategy = rechargeChannelList.get(i);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					startRechargeActivity(rechargeStrategy);
					// Each button dismisses the dialog after starting the recharge screen, so
					// coming back does not show a stale chooser.
					BaseHelper.dialogCancel(alertDialog);
				}
			});
			button.setText(buttonTitles.get(i));
			button.setTextColor(defaultPaymentBtn.getTextColors());
			layout.addView(button);
		}
	}

	private void startRechargeActivity(RechargeStrategy recharStrategy) {
		Intent intent = new Intent();
		String rechargeChannel = recharStrategy.getmRechargeChannel();
		// The target activity receives the channel code, strategy and message as string extras
		// under these keys.
		intent.putExtra("recharge_channel", rechargeChannel);
		intent.putExtra("recharge_strategy", recharStrategy.getmRechargeStrategy());
		intent.putExtra("message", recharStrategy.getmMessage());
		
		// 101/102/103: online payment, 104/105: recharge cards, 106: MMS
		if (rechargeChannel.equals("101")
				|| rechargeChannel.equals("102") 
				|| rechargeChannel.equals("103")) {
			intent.setClass(this, CommonGoldRechargeActivity.class);
		} else if (rechargeChannel.equals("104")
				|| rechargeChannel.equals("105")) {
			intent.setClass(this, RechargeCardActivity.class);
		} else if (rechargeChannel.equals("106")) {
			intent.setClass(this, CommonGoldRechargeActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Builds parallel lists of strategies and button titles from the response and opens the
	 * chooser only if at least one title was found.
	 */
	private void handleResult(Map<String, String> result) {
		String resultCode = result.get("status");
		if (resultCode != null && "200".equals(resultCode)) {
			String rechargeListInfo = result.get("recharge_channel");
			List<RechargeStrategy> rechargeChannelList = new ArrayList<RechargeStrategy>();
			List<String> buttonTitles = new ArrayList<String>();
			try {
				// "recharge_channel" is a JSON array whose elements are themselves JSON array
				// strings holding code, strategy and message. For example, ["101","s","m"] becomes
				// RechargeStrategy("101","s","m") plus its matching payment title.
				JSONArray array = new JSONArray(rechargeListInfo);
				for (int i=0; i<array.length(); i++) {
					String rechargeChannel = array.getString(i);
					JSONArray infos = new JSONArray(rechargeChannel);
					String payment = infos.getString(0);
					RechargeStrategy rechargeStrategy = new RechargeStrategy(payment, 
							infos.getString(1), infos.getString(2));
					if (payment.equals("101")) {
						buttonTitles.add(getString(R.string.alipay_payment));
					} else if (payment.equals("102")) {
						buttonTitles.add(getString(R.string.union_payment));
					} else if (payment.equals("103")) {
						buttonTitles.add(getString(R.string.tenpay_payment));
					} else if (payment.equals("104")) {
						buttonTitles.add(getString(R.string.recharge_card_payment));
					} else if (payment.equals("105")) {
						buttonTitles.add(getString(R.string.dian_card_payment));
					} else if (payment.equals("106")) {
						buttonTitles.add(getString(R.string.mms_payment));
					} else {
						continue;
					}
					rechargeChannelList.add(rechargeStrategy);
				}
				if (buttonTitles.size() > 0) {
					showRechargeDialog(buttonTitles, rechargeChannelList);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				mHandler.obtainMessage(11).sendToTarget();
			}
		} else {
			BaseHelper.showAlertDlg(this, R.drawable.info,
					getString(R.string.pay_show_title), result.get("description"), 
					getString(R.string.all_button_ensure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null, null);
		}
	}
	
	/**
	 * Fetches the available recharge channels off the UI thread and hands a successful map to
	 * handleResult. A null result means the failure was already reported through mHandler or only
	 * logged.
	 */
	class AnsyGetRechargeListTask extends AsyncTask<Map<String, String>, Integer, Map<String, String>> {
		private ProgressDialog mShowIsGettingData = null;		

		@Override
		protected Map<String, String> doInBackground(
				Map<String, String>... param) {
			// mUserToken is a shared field written from this background thread; the consumption
			// task writes the same field.
			mUserToken = Utils.getUserTokenTask(mGnAccountInterface, RechargeConsumeRecordActivity.this, mHandler);
			Map<String, String> resultMap = null;
			Map<String, String> para = param[0];  		
			// The token is put into the map even when it is null; the null case is handled just
			// below.
			para.put("user_token", mUserToken);
			if (mUserToken != null) {				
				// The signature is the MD5 of the app_id string followed by the token. With app_id
				// "99" and token "abc", the input is "99abc".
				String md5 = Utils.getMD5(para.get("app_id") + mUserToken, "utf-8");
				para.put("sign", md5);
				PayHttpRequest request = new GetRechargeChannel(Constant.mRechargeChannelUrl, 
						para.get("app_id"), mUserToken, md5);
				String result = mNetManager.sendHttpRequest(request, mHandler);
				LogUtil.d(TAG, "doInBackground() Request gold Recharge result = " + result);
				if (result != null) {
					try {
						// A null response skips parsing and leaves resultMap null, so
						// onPostExecute does nothing more.
						resultMap = request.parseResponseToMap(result);
					} catch (JSONException e) {
						e.printStackTrace();
						if (mHandler != null) {
							// A malformed response is reported with code 10, the same
							// network-exception dialog used for connection failures.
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
			mShowIsGettingData = BaseHelper.showProgress(RechargeConsumeRecordActivity.this, null, 
					getString(R.string.pay_gettingdate), false, false);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(final Map<String, String> result) {
			// The progress dialog is dismissed before the null check, so it closes on failure as
			// well as success.
			BaseHelper.dialogCancel(mShowIsGettingData);
			if (result != null) {
				handleResult(result);
			}
			super.onPostExecute(result);			
		}
	}
	
	//thread of get consumption info
		class AnsyGetConsumeRecord extends AsyncTask<Map<String, String>, Integer, Map<String, String>> {
			private ProgressDialog mShowIsGettingData = null;
			
			@Override
			protected Map<String, String> doInBackground(Map<String, String>... param) {
				
				mUserToken = Utils.getUserTokenTask(mGnAccountInterface, RechargeConsumeRecordActivity.this, mHandler);
				Map<String, String> para = param[0];  
				Map<String, String> result = null;
				para.put("user_token", mUserToken);
				if (mUserToken != null) {
					PayHttpRequest request = new QueryConsumptionRecord(para.get("url"), mUserToken);
					String responseMsg = mNetManager.sendHttpRequest(request, mHandler);			
					try {
					    // Any exception from parsing is only logged, leaving result null, so the
					    // views keep their earlier text and no dialog is raised from this path.
					    result = request.parseResponseToMap(responseMsg);
					} catch (Exception e) {
					    LogUtil.e(TAG, e.getMessage());
					}    
				} else {
					LogUtil.d(TAG, "token is null");
					if (mHandler != null) {
						Message message = mHandler.obtainMessage(18);
						mHandler.sendMessage(message);
					}
				}
				
				return result;
			}
			
			@Override
			protected void onPreExecute() {
				// Shown on the UI thread before doInBackground starts, and always dismissed in
				// onPostExecute.
				mShowIsGettingData = BaseHelper.showProgress(RechargeConsumeRecordActivity.this, null, 
						getString(R.string.pay_gettingdate), false, false);
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(final Map<String, String> result) {
				BaseHelper.dialogCancel(mShowIsGettingData);
				if (result != null) {
				    updateView(result);
				}
				super.onPostExecute(result);
			}
		}
}
