/*
 * Drives the login screen: it collects an account, a password and an optional image captcha, then
 * submits them through an AsyncDataLoader. Text watchers copy the trimmed field values into
 * mAccountName, mPassword and verifyCode and toggle the clear buttons, and edits to the account
 * field also filter the history dropdown. When the password field gains focus, a VertifyParams
 * request asks whether a captcha is needed. resolveResultData routes VertifyResult and LoginResult
 * to handlers that show or hide the captcha row. On success the account is saved, the login
 * controller processes the result, cookies are copied into a second HTTP client and the activity
 * finishes with RESULT_OK; on failure the error code is turned into a toast.
 */
package com.mivaro.football.logic.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.cookie.CookieJarManager;
import com.android.volley.pojos.result.IResult;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseActivity;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.common.Common;
import com.mivaro.football.common.LoginController;
import com.mivaro.football.logic.mine.adapter.AccountListPopAdapter;
import com.mivaro.football.logic.mine.entity.request.LoginParams;
import com.mivaro.football.logic.mine.entity.request.LoginResult;
import com.mivaro.football.logic.mine.entity.request.QrySysConfigParam;
import com.mivaro.football.logic.mine.entity.request.QrySysConfigResult;
import com.mivaro.football.logic.mine.entity.request.VertifyParams;
import com.mivaro.football.logic.mine.entity.request.VertifyResult;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.RSAUtils;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.notify.HandleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Cookie;

/**
 * Handles clicks on its own views and item clicks on the history list; resolveResultData
 * dispatches request results by their type.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText accountNoEt;
	private EditText accountPwdEt;
	private ImageView verifyCodeImgView;
	private ImageView historyIcon;
	private RelativeLayout accountClearBtn;
	private RelativeLayout accountHisBtn;
	private RelativeLayout pwdVisibleBtn;
	private ImageView pwdEyeIcon;
	private RelativeLayout clearBtn;
	private RelativeLayout verifyCodeLayout;
	private RelativeLayout mCloseLoginLayout;
	private EditText verifyCodeEt;
	private Button loginBtn;
	private TextView registeBtn;
	private TextView reFoundPasswordBtn;
	private RelativeLayout accountRl;
	private RelativeLayout hisOuterRl; // 历史账号外层rl
	private ListView mHisListView;
	private TextView clearHisBtn;
	private AccountListPopAdapter mAccountAdapter;
	private View footerView;

	/**
	 * The four strings mirror the trimmed field contents; an empty uuid means no captcha image is
	 * pending, so login() sends no uuid.
	 */
	private String mAccountName = ""; // 账号
	private String mPassword = "";// 密码
	private String verifyCode = ""; // 图片验证码
	private String uuid = ""; // 图片验证码的uuid

	private AsyncDataLoader mLoader;

	/**
	 * Set from a VertifyResult or a failed login; checkInput validates the captcha text only while
	 * this is true.
	 */
	private boolean needVerifyCode = false; // 是否需要图片验证码
	private String processUrl = "";
	private int loginFailFlag = 0; // 登录失败标识

	/**
	 * Backs the positions used by onItemClick; both matchHisAcc and the history toggle replace its
	 * contents.
	 */
	private List<String> mHisAccountList = new ArrayList<>();
	/**
	 * Flips only when the history is empty, so the arrow icon still alternates on each tap.
	 */
	private boolean isXiala = false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up in initView, not here.
		setContentView(R.layout.activity_login);

	}

	@Override
	protected void initView() {
		super.initView();
		mCloseLoginLayout = (RelativeLayout) findViewById(R.id.close_login_layout);
		accountRl = (RelativeLayout) findViewById(R.id.account_rl);
		accountNoEt = (EditText) findViewById(R.id.account);
		// The account field uses textWatcher, which also filters the history list; the password
		// and captcha fields use textWatcher2, which does not.
		accountNoEt.addTextChangedListener(textWatcher);
		historyIcon = (ImageView) findViewById(R.id.history_icon);
		accountClearBtn = (RelativeLayout) findViewById(R.id.account_clear_rl);
		accountClearBtn.setOnClickListener(this);
		accountHisBtn = (RelativeLayout) findViewById(R.id.account_history_rl);
		accountHisBtn.setOnClickListener(this);

		pwdVisibleBtn = (RelativeLayout) findViewById(R.id.visible_rl);
		pwdVisibleBtn.setOnClickListener(this);
		pwdEyeIcon = (ImageView) findViewById(R.id.yan_jing);

		clearBtn = (RelativeLayout) findViewById(R.id.clear_rl);
		clearBtn.setOnClickListener(this);
		mCloseLoginLayout.setOnClickListener(this);

		accountPwdEt = (EditText) findViewById(R.id.password);
		// Gaining focus on the password field triggers the captcha check for the typed account.
		accountPwdEt.setOnFocusChangeListener(mOnFocusChangeListener);
		accountPwdEt.addTextChangedListener(textWatcher2);

		verifyCodeLayout = (RelativeLayout) findViewById(R.id.ll_verify_code);
		verifyCodeEt = (EditText) findViewById(R.id.verifyCode);
		verifyCodeEt.addTextChangedListener(textWatcher2);
		verifyCodeImgView = (ImageView) findViewById(R.id.iv_verifyCode);
		verifyCodeImgView.setOnClickListener(this);

		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);

		registeBtn = (TextView) findViewById(R.id.tv_register);
		registeBtn.setOnClickListener(this);

		reFoundPasswordBtn = (TextView) findViewById(R.id.refound_password);
		reFoundPasswordBtn.setOnClickListener(this);
		hisOuterRl = (RelativeLayout) findViewById(R.id.his_outer_rl);
		hisOuterRl.setOnClickListener(this);

		mHisListView = (ListView) findViewById(R.id.listview);
		mHisListView.setOnItemClickListener(this);
		// The footer is inflated with no parent and added before setAdapter, which older ListView
		// versions require.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.history_account_footer, null);
		clearHisBtn = (TextView) footerView.findViewById(R.id.clear_his_btn);

		// Clearing empties the list in memory and in CacheData and overwrites the stored
		// "history_account" value with an empty string.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHisAccountList != null) {
					mHisListView.setVisibility(View.GONE);
					hisOuterRl.setVisibility(View.GONE);
					historyIcon.setBackgroundResource(R.drawable.xiala_login);
						mHisAccountList.clear();
						CacheData.setHistoryList(mHisAccountList);
						SharedPreferencesManager.putString(
								16,
								"history_account",
								"");
				}
			}
		});
		mAccountAdapter = new AccountListPopAdapter(this);
		mHisListView.addFooterView(footerView);
		mHisListView.setAdapter(mAccountAdapter);
	}

	@Override
	protected void initData() {
		super.initData();
		// Without cached history the list simply stays empty.
		if (CacheData.getHisAccountList() != null) {
			mHisAccountList.addAll(CacheData.getHisAccountList());
		}
		mLoader = new AsyncDataLoader(this, false);
		mLoader.setHostUrl(Common.HOST_URL);
	}

	private void matchHisAcc(String accName) {
		List<String> tempList = new ArrayList<>();
		// The empty check comes first because substring(length - 1) would fail on an empty string.
		if (!"".equals(accName)
				&& "@".equals(accName.substring(accName.length() - 1,
						accName.length()))) {
			tempList.add(accName + "qq.com");
			tempList.add(accName + "163.com");
			tempList.add(accName + "126.com");
			tempList.add(accName + "sina.com");
			tempList.add(accName + "sohu.com");
			mHisAccountList.clear();
			mHisAccountList.addAll(tempList);
		} else {
			for (int i = 0; i < CacheData.getHisAccountList().size(); i++) {
				if (CacheData.getHisAccountList().get(i).startsWith(accName)) {
					tempList.add(CacheData.getHisAccountList().get(i));
				}
			}
			mHisAccountList.clear();
			mHisAccountList.addAll(tempList);
		}

			// Suggestions are shown only when something matched and the name is not empty; the
			// clear-history text is hidden while filtering.
			if (tempList.size() > 0 && !TextUtils.isEmpty(accName)) {
			clearHisBtn.setVisibility(View.GONE);
			mHisListView.setVisibility(View.VISIBLE);
			hisOuterRl.setVisibility(View.VISIBLE);
			// The adapter gets tempList while mHisAccountList holds the same entries, so positions
			// line up in onItemClick.
			mAccountAdapter.setDataList(tempList);
		} else {
			mHisListView.setVisibility(View.GONE);
			hisOuterRl.setVisibility(View.GONE);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// All three values are refreshed on each keystroke, so login() always reads the
			// current text.
			mAccountName = accountNoEt.getText().toString().trim();
			mPassword = accountPwdEt.getText().toString().trim();
			verifyCode = verifyCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(mAccountName)) {
				accountClearBtn.setVisibility(View.GONE);
			} else {
				accountClearBtn.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(mPassword)) {
				clearBtn.setVisibility(View.GONE);
			} else {
				clearBtn.setVisibility(View.VISIBLE);
			}
			// Runs on every account edit, including setText from a history pick or the clear
			// button.
			matchHisAcc(mAccountName);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private TextWatcher textWatcher2 = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shared by the password and captcha fields; keeps the same values in sync without
			// touching the history list.
			mAccountName = accountNoEt.getText().toString().trim();
			mPassword = accountPwdEt.getText().toString().trim();
			verifyCode = verifyCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(mAccountName)) {
				accountClearBtn.setVisibility(View.GONE);
			} else {
				accountClearBtn.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(mPassword)) {
				clearBtn.setVisibility(View.GONE);
			} else {
				clearBtn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// The check needs a non-empty account, so focusing the password field with the
				// account empty sends no request.
				if (!TextUtils.isEmpty(mAccountName)) {
					isNeedVertify(mAccountName);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the register and forgot-password cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.close_login_layout:
			CommUtil.hideSoftInputFromWindow(this, mCloseLoginLayout);
			finish();
			break;
		case R.id.account_history_rl:

			//更新布局状态UI
			if (mHisListView.getVisibility() == View.VISIBLE) {
				mHisListView.setVisibility(View.GONE);
				hisOuterRl.setVisibility(View.GONE);
				historyIcon.setBackgroundResource(R.drawable.xiala_login);
			} else {
				// Opening reloads the full cached history and shows the clear-history text in the
				// footer.
				mHisAccountList.clear();
				mHisAccountList.addAll(CacheData.getHisAccountList());
				if (mHisAccountList.size() > 0) {
					clearHisBtn.setVisibility(View.VISIBLE);
					mHisListView.setVisibility(View.VISIBLE);
					hisOuterRl.setVisibility(View.VISIBLE);
					historyIcon.setBackgroundResource(R.drawable.shanla_login);
				} else {
					mHisListView.setVisibility(View.GONE);
					hisOuterRl.setVisibility(View.GONE);
					// With no history nothing is shown, but isXiala keeps the arrow icon
					// alternating.
					if(isXiala){
						isXiala = false;
						historyIcon.setBackgroundResource(R.drawable.xiala_login);

					}else{
						historyIcon.setBackgroundResource(R.drawable.shanla_login);
						isXiala = true;

					}
				}
				// In this branch the adapter receives mHisAccountList itself.
				mAccountAdapter.setDataList(mHisAccountList);
			}
			break;
		case R.id.account_clear_rl:
			// Clearing fires textWatcher, which empties mAccountName and reruns matchHisAcc, and
			// that hides the list.
			accountNoEt.setText("");
			accountClearBtn.setVisibility(View.GONE);
			break;
		case R.id.clear_rl:
			// Clearing fires textWatcher2, which empties mPassword.
			accountPwdEt.setText("");
			clearBtn.setVisibility(View.GONE);
			break;
		case R.id.visible_rl:
			// Toggles between the two input types; any type other than the visible-password type switches to it.
			if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == accountPwdEt.getInputType()) {
				accountPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pwdEyeIcon.setBackgroundResource(R.drawable.biyan_login);
			} else {
				accountPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pwdEyeIcon.setBackgroundResource(R.drawable.yan_login);
			}
			// Changing the input type moves the cursor, so it is put back at the end of the
			// trimmed password length.
			accountPwdEt.setSelection(mPassword.length());
			break;
		case R.id.iv_verifyCode: // 图片验证码
			fetchVerifyImg();
			break;
		case R.id.login_btn: // 登录
			// Records the click before validating and sending the login.
			StatisticsUtil.setClickEvent("102003");
			login();
			break;
		case R.id.tv_register: // 注册
			StatisticsUtil.setClickEvent("102001");
			// Register and forgot-password both open the web view activity with the target URL in
			// the "loadUrl" extra.
			intent.putExtra("loadUrl", Common.REGISTE_URL);
			intent.setClass(this, UnifyWebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.refound_password: // 忘记密码
			StatisticsUtil.setClickEvent("102002");
			intent.putExtra("loadUrl", Common.RETAKE_PASSWORD);
			intent.setClass(this, UnifyWebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.his_outer_rl:
			hisOuterRl.setVisibility(View.GONE);
			mHisListView.setVisibility(View.GONE);
			historyIcon.setBackgroundResource(R.drawable.xiala_login);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取图片验证码
	 */
	private void fetchVerifyImg() {
		// Old captcha text is cleared, and a fresh random uuid ties the new image to the next
		// login request. The timestamp parameter makes each request URL differ.
		verifyCodeEt.setText("");
		uuid = UUID.randomUUID().toString();
		final String imgUrl = Common.VERIFY_CODE_URL + "uuid=" + uuid + "&yys="
				+ (new Date()).getTime();
		// The image is downloaded in the background and set on the UI thread; a null bitmap clears
		// the image and shows the error background.
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... arg0) {
				return CommUtil.loadBitmap(imgUrl);
			}

			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					verifyCodeImgView.setImageBitmap(result);
				} else {
					verifyCodeImgView.setImageBitmap(null);
					verifyCodeImgView.setBackgroundResource(R.drawable.load_error);
				}
			}
		}.execute();
	}

	/**
	 * 登入
	 */
	private void login() {
		// The keyboard is hidden first, then the values cached by the watchers are validated, not
		// the views read again.
		hideInputKeyboard();
		String errMsg = checkInput(mAccountName, mPassword);
		if (errMsg == null) {
			login(mAccountName, mPassword, uuid, verifyCode);
		} else {
			ToastUtil.displayToast(errMsg);
		}

	}

	/**
	 * 登入校验输入
	 */
	private String checkInput(String account, String pwd) {
		// Checks run in order: account empty, password empty, password length 6 to 20 inclusive (5
		// characters fails, 20 passes), then the captcha only when needVerifyCode. The first
		// failure's message is returned, or null when all pass.
		String errMsg = null;
		if (TextUtils.isEmpty(account)) {
			errMsg = "你还没有输入优选账号";
		} else if (TextUtils.isEmpty(pwd)) {
			errMsg = "你还没有输入密码";
		} else if (pwd.length() < 6 || pwd.length() > 20) {
			errMsg = "密码格式不正确";
		} else if(needVerifyCode){// 需要验证码时校验验证码输入
			// CommUtil.checkImgCodeInput returns a message, or an empty value when the input
			// passes, which is turned into null so login proceeds.
			errMsg =  CommUtil.checkImgCodeInput(verifyCode);
			if (!TextUtils.isEmpty(errMsg)){
				return errMsg;
			}
			errMsg = null;
		}
		return errMsg;
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden from whichever view has focus; with no focused view nothing
		// happens.
		View view = this.getCurrentFocus();

		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Sends only the username; the reply comes back as a VertifyResult through resolveResultData.
	 */
	private void isNeedVertify(String accountName) {
		VertifyParams params = new VertifyParams();
		params.username = accountName;
		loginTaskDataParams(params, false);
	}

	/**
	 * 账户密码格式检查通过，提交参数登陆
	 */
	private void login(String accountName, String pwd, String uuid,
			String vertifyCode) {
		LoginParams params = new LoginParams();
		params.username = accountName;
		try {
			// The password is RSA-encrypted with the public key; if encryption throws, password2
			// becomes an empty string and the request is still sent.
			params.password2 = RSAUtils.encryptRSA(pwd, Common.RSA_PUBLIC_KEY);
		} catch (Exception e) {
			params.password2 = "";
		}
		// uuid and verifyCode are attached only when non-empty, so after the captcha row is reset
		// these fields keep their defaults.
		if (!TextUtils.isEmpty(uuid)) {
			params.uuid = uuid;
		}
		if (!TextUtils.isEmpty(vertifyCode)) {
			params.verifyCode = vertifyCode;
		}
		params.loginChannel = "208000202028"; // 指定登录渠道
		params.jsonViewType = "true"; // 以json格式返回
		params.extendtgt = "true"; // 返回长效票据
		params.rememberMe = "true"; // 勾选是否记住登录密码

		// With host H this gives "H/auth?targetUrl=H/snfs-member/member/baseinfo/get"; the target
		// is not URL-encoded.
		params.service = String.format("%s/auth?targetUrl=%s%s",
				Common.HOST_URL, Common.HOST_URL,
				"/snfs-member/member/baseinfo/get");

		loginTaskDataParams(params, true);
	}

	@Override
	public void resolveResultData(IResult result) {
		// A QrySysConfigResult is accepted here but needs no handling.
		if (result instanceof VertifyResult) {
			dealVertifyResult((VertifyResult) result);
		} else if (result instanceof LoginResult) {
			dealLoginResult((LoginResult) result);
		} else if (result instanceof QrySysConfigResult) {
		}
	}

	/**
	 * 账户验证结果
	 */
	private void dealVertifyResult(VertifyResult result) {
		// A null result is treated as needing no captcha; otherwise the row is shown and
		// fetchVerifyImg sets a new uuid.
		if (result != null && result.needVerifyCode) {

			needVerifyCode = result.needVerifyCode;
			verifyCodeLayout.setVisibility(View.VISIBLE);
			fetchVerifyImg();
		} else {
			needVerifyCode = false;
			verifyCodeEt.setText("");
			// Resetting uuid keeps login() from sending an outdated captcha id.
			uuid = "";
			verifyCodeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 登陆结果
	 */
	private void dealLoginResult(LoginResult result) {
		if (result != null) {
			// Success needs both retCode "0" and non-null data; anything else takes the failure
			// branch.
			if ("0".equals(result.retCode) && result.data != null) { // 登录成功
				// The account name is saved to preferences, added to the history and cached in
				// CacheData, so the next visit can suggest it.
				SharedPreferencesManager.putString(
						16,
						"account_name",
						mAccountName);
				CommUtil.saveHisAccount(mAccountName);
				CacheData.setAccountName(mAccountName);

				// The login controller processes the result, using the same loader.
				LoginController.getInstance().processLogin(result, mLoader);

				// A system-config query tagged "CACHE_SYS_SETTING" is sent next.
				QrySysConfigParam params = new QrySysConfigParam();

				params.setTag("CACHE_SYS_SETTING");
				taskDataParam(params);

				// Tells the notify handler that login succeeded.
				HandleManager.NotifyHandler
						.notifyEmptyMessage(Common.LOGIN_SUCCESS);

				//设置登陆之后：
				List<Cookie> cookiesList = CookieJarManager.getCookieJar().getCookieStore().getAllCookie();
				SuningCaller.getInstance().removeAllCookies();
				//把本地缓存下来的cookie set进SuningCaller本地
				for (Cookie cookie : cookiesList){
					SuningCaller.getInstance().addPublicCookie(cookie.name(), cookie.value(), cookie.domain());
				}


				Intent intent = new Intent();
				// The caller receives RESULT_OK with an empty intent before this screen closes.
				setResult(RESULT_OK,intent);
				finish();
			} else { // 登录失败

				// 刷新验证码
				needVerifyCode = result.needVerifyCode;
				// The message is chosen from errorCode, not retCode.
				String retCode = result.errorCode;
				String display;

				if ("E4700440".equals(retCode) || "E4700456".equals(retCode)
						|| "E4700A37".equals(retCode)) { // 用户名不存在
					display = "您输入的账号不存在，请重新输入！";
				}
				else if ("E4700464".equals(retCode)) {
					display = "您的会员账号出现异常，请联系400-000-0000！";
				} else if ("E4700480".equals(retCode)
						|| "E4700N11".equals(retCode)
						|| "E4700487".equals(retCode)
						|| "ECARD_UNBIND".equals(retCode)) {
					display = "非个人卡会员暂不支持线上登录！";
				} else if ("E4700000".equals(retCode)
						|| "E4700013".equals(retCode)
						|| "E0000001".equals(retCode)
						|| "serviceNotAvailable".equals(retCode)) { // 系统异常
					display = "不好意思，系统繁忙，请稍后再试！";
				} else if ("E4700443".equals(retCode)) { // 用户名已经被锁
					display = "您的会员卡已被锁定，请联系400-000-0000进行解锁。";
				} else if ("E4700B02".equals(retCode)) { // 输入的用户名或密码错误
					display = "输入的用户名或密码不正确，请重新输入。";
				} else if ("badVerifyCode".equals(retCode)) { // 验证码不正确
					display = "输入的验证码错误，请重新输入！";
					needVerifyCode = true;
				} else if ("needVerifyCode".equals(retCode)) { // 需要验证码
					display = "请输入验证码！";
					needVerifyCode = true;
				} else if ("badPassword.msg1".equals(retCode)
						|| "badPassword.msg2".equals(retCode)) { // 错误密码
					// Example: with remainTimes 2 the message says two attempts remain; above 3
					// the generic wrong-credentials text is used.
					int remainTimes = result.remainTimes; // 剩余输入次数
					if (remainTimes > 3) {
						display = "输入的用户名或密码不正确，请重新输入。";
					} else {
						display = "用户名或密码输入错误，您还有" + remainTimes
								+ "次输入机会，机会用完后，您的账号将会被锁定，您可以点此找回密码。";
					}
				} else if ("unknownUsername".equals(retCode)) { // 账户不存在
					display = "该账户不存在，请确认之后重新输入。";
				} else if ("lockedBySystem".equals(retCode)
						|| "lockedByManual".equals(retCode)) { // 系统锁 手动锁
					// A 12-digit numeric account gets the card-locked message; any other account
					// gets the ten-failures message.
					if (CommUtil.isNumeric(mAccountName)
							&& mAccountName.length() == 12) {
						display = "您的会员卡已被锁定，请联系400-000-0000进行解锁。";
					} else {
						display = "密码错误10次，您可以找回密码，或1小时后再试。";

					}
				} else if ("badCredentials".equals(retCode)) {
					display = "账号数据异常,请更换账号再试。";

				} else if ("unsupportedCredentials".equals(retCode)) {
					display = "当前服务不可用,请稍后再试。";
				} else if ("uncategorized".equals(retCode)) {
					display = "验证失败，请稍后再试。";
				} else if ("noAliasName".equals(retCode)) {
					display = "您的资料完善度较低，账号存在安全风险。请立即人工审核";
				} else if ("lockedBySelf".equals(retCode)) { // 自己锁定
					display = "您的账号已申请锁定，暂时无法登录，您可以解锁账号";
				} else {
					// Any code not listed falls through to this generic message.
					display = "系统繁忙，请稍后再试，如需帮助联系客服400-000-0000咨询！";

				}

				// After the message is chosen, the captcha row is shown with a fresh image, or
				// cleared along with uuid; the toast comes last.
				if (needVerifyCode) {
					verifyCodeLayout.setVisibility(View.VISIBLE);
					fetchVerifyImg();
				} else {
					verifyCodeEt.setText("");
					uuid = "";
					verifyCodeLayout.setVisibility(View.GONE);
				}
				ToastUtil.displayToast(display);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the last entry, such as the footer's, are ignored.
		if (mHisAccountList.size() - 1 >= position) {
			// setText fires textWatcher, which updates mAccountName before setSelection reads it
			// and reruns matchHisAcc; that may reopen the list, so the list is hidden after.
			accountNoEt.setText(mHisAccountList.get(position));
			accountNoEt.setSelection(mAccountName.length());
			mHisListView.setVisibility(View.GONE);
			hisOuterRl.setVisibility(View.GONE);
			historyIcon.setBackgroundResource(R.drawable.xiala_login);
		}
	}
}
