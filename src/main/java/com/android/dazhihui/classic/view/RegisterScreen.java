/*
 * Runs phone registration, SMS code verification, account login and the display of the user's
 * subscribed rights, each as a page swapped in with setContentView. initLayout picks the first
 * page from the screenId extra, and each show method binds that page's views and click listeners.
 * Button handlers build numbered request packets and pass them to sendRequest; every reply arrives
 * in handleResponseData, which writes results into GlobalState and persists them through the
 * DatabaseHelper. mLoginType, set just before a login request, decides whether the login reply
 * opens a WarnActivity or moves to the result page. The rights list page must be shown before the
 * score reply, because that reply writes into its text views.
 */
package com.android.dazhihui.classic.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.ctrl.ControlView;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.security.SecureRandom;
import java.util.Random;

@NBSInstrumented
public class RegisterScreen extends WindowsManager implements TraceFieldInterface {
	/**
	 * Key-value store for settings and user data; every save in this class is followed by a close
	 * call before the next save.
	 */
	private com.android.dazhihui.classic.database.DatabaseHelper mPrefStore;
	/**
	 * Six-character code typed on the SMS page; it is kept here so requestVerifyCode can parse it.
	 */
	private String mSmsCode = "";
	/**
	 * Trimmed account and password from the login page; requestLogin sends them, and a successful
	 * login reply copies them into GlobalState and saves them.
	 */
	private String mUserAcc = "";
	private String mUserPwd = "";

	// current page
	private int pageIdx;
	// 0: login button, 1: sms verification, 2: login on entry
	private int mLoginType = 0;

	//register word
	private Button wordbut, quibut;
	//Verify code
	private EditText smsCode_editText;
	/**
	 * Confirm and back buttons of the SMS page, rebound each time showSmsVerify inflates that
	 * layout.
	 */
	private Button smsconfirmButton;
	private Button smsreturnButton;
	// register list result
	private TextView rl_tx_gpc, rl_tx_wmzs, rl_tx_ggsc, rl_tx_hjnc,
			rl_tx_zb, rl_tx_whsc, rl_tx_jdtj, rl_tx_dde, rl_tx_zjjg,
			rl_tx_fxj, rl_tx_bs, rl_tx_lv2, rl_tx_lv2_sh, rl_tx_yj, rl_tx_yhm,
			rl_tx_hm, rl_tx_jf, rl_tx_lv;

	// button for account login
	private EditText et1 = null, et2 = null;
	/**
	 * Login and web-registration buttons of the account page; et1 and et2 are the same EditTexts
	 * that hideet_acc and hideet_pwd hold.
	 */
	private Button login, registeraccount;

	// account and password fields, used to hide the keyboard
	private EditText hideet_acc = null, hideet_pwd = null;

	/**
	 * The lifecycle overrides below only report each event to the tracing agent and then defer to
	 * the superclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart(){
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop(){
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	/**
	 * This screen takes no part in periodic refresh, menu selection or resource release, so these
	 * hooks are empty.
	 */
	@Override
	public void refreshData() {
	}

	@Override
	public void onMenuSelected(int id) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void initLayout() {
		// A new store is created on each layout pass; the pages and the response handler below all
		// save through it.
		mPrefStore = new DatabaseHelper(this);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// With no extras, screenId keeps whatever value the superclass gave it.
			this.screenId = extras.getInt("screenId");
		}
		// show related screen
		if (this.screenId != 500) {
			if (this.screenId == 502) {
				showAccountLogin();
			} else if (this.screenId == 505) {
				showAccountLogin();
				// 每次重新登录
				GlobalState.loginKey = 0;
				// Type 2 makes requestLogin pass false to sendRequest and keeps the login reply
				// from opening a warning screen.
				mLoginType = 2;
				requestLogin();
			} else if (this.screenId == 501) {
				showOneKeyRegister();
			} else if (this.screenId == 503) {
				// Screen 503 skips straight to the result page only when both a phone number and a
				// user id are already known.
				if (GlobalState.phoneNumber.length() != 0 && GlobalState.userId.length() != 0) {
					showRegisterResult();
				} else {
					showOneKeyRegister();
				}
			} else if (this.screenId == 504) {
				if (GlobalState.phoneNumber.length() != 0 && GlobalState.userId.length() != 0) {
					// requestScoreInfo follows showRegisterList so the text views exist when
					// handleResponseData writes the score reply into them.
					showRegisterList();
					requestScoreInfo();
				} else if (GlobalState.autoLoginMode != 1 && GlobalState.userName.length() != 0
						&& GlobalState.userPassword.length() != 0) {
					showRegisterList();
					requestScoreInfo();
				} else {
					showAccountLogin();
				}
			} else {
				showAccountLogin();
			}
		}
	}

	// 显示一键注册界面
	public void showOneKeyRegister() {
		// The pages set pageIdx as follows: 2 SMS verify, 3 rights list, 4 register-word and
		// result, 5 account login, 6 one-key register.
		pageIdx = 6;
		setContentView(R.layout.registeronekey_layout);
		TitleView tvUpbar = (TitleView) findViewById(R.id.regok_upbar);
		Button onekeybut = (Button) findViewById(R.id.regok_btn1);
		Button reonekeybut = (Button) findViewById(R.id.regok_btn2);
		final EditText onekeyphoneedt = (EditText) findViewById(R.id.regok_et1);
		reonekeybut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// an sms was sent less than five minutes ago
				if (System.currentTimeMillis() - GlobalState.lastSyncTime < 300000) {
					WarnActivity.setCaller(RegisterScreen.this);
					Bundle dialogBundle = new Bundle();
					dialogBundle
							.putInt("type", 18);
					Intent intent = new Intent();
					intent.putExtras(dialogBundle);
					intent.setClass(RegisterScreen.this, WarnActivity.class);
					startActivity(intent);
				} else {
					// hide keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(onekeyphoneedt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					showRegisterWord();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		onekeybut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String AccNameEdit = onekeyphoneedt.getText().toString();
				// Only an input of exactly 11 characters is accepted; any other length is ignored
				// and no message is shown.
				if (AccNameEdit.length() == 11) {
					GlobalState.phoneNumber = AccNameEdit;
					// The code request goes out before the page changes; its reply is only logged
					// in handleResponseData.
					requestSmsCode();
					showSmsVerify();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		ImageView telBtn = (ImageView) findViewById(R.id.regok_btn8);
		telBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
			     String number=RegisterScreen.this.getString(R.string.phonenumber);//此处为号码
			     // ACTION_CALL places the call without going through the dialer, which needs the
			     // call-phone permission on the device.
			     Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)); //直接呼叫拨打
			     startActivity(dialIntent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		BottomButton tbButtom = (BottomButton) findViewById(R.id.regok_button);
	}

	// 显示短信验证界面
	private void showSmsVerify() {
		pageIdx = 2;
		setContentView(R.layout.sms_layout);
		TitleView tvUpbar = (TitleView) findViewById(R.id.sms_upbar);
		smsconfirmButton = (Button) findViewById(R.id.sms_btn1);
		smsreturnButton = (Button) findViewById(R.id.sms_btn2);
		smsCode_editText = (EditText) findViewById(R.id.sms_et1);
		ImageView telBtn = (ImageView) findViewById(R.id.sms_btn3);
		telBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
			     String number=RegisterScreen.this.getString(R.string.phonenumber);//此处为号码
			     Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)); //直接呼叫拨打
			     startActivity(dialIntent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		BottomButton tbButtom = (BottomButton) findViewById(R.id.sms_button);
		// Confirm sends the typed code for verification; back returns to the one-key register
		// page.
		smsconfirmButton.setOnClickListener(new SmsConfirmListener());
		smsreturnButton.setOnClickListener(new BackClickListener());
	}

	// 开通结果列表显示
	private void showRegisterList() {
		pageIdx = 3;
		setContentView(R.layout.registerlist_layout);
		TitleView tvUpbar = (TitleView) findViewById(R.id.registerlist_upbar);
		rl_tx_zjjg = (TextView) findViewById(R.id.rl_tx_zjjg);
		rl_tx_yj = (TextView) findViewById(R.id.rl_tx_yj);
		rl_tx_jdtj = (TextView) findViewById(R.id.rl_tx_jdtj);
		rl_tx_zb = (TextView) findViewById(R.id.rl_tx_zb);
		rl_tx_ggsc = (TextView) findViewById(R.id.rl_tx_ggsc);
		rl_tx_whsc = (TextView) findViewById(R.id.rl_tx_whsc);
		rl_tx_wmzs = (TextView) findViewById(R.id.rl_tx_wmzs);
		rl_tx_lv2 = (TextView) findViewById(R.id.rl_tx_lv2);
		rl_tx_lv2_sh = (TextView) findViewById(R.id.rl_tx_lv2_sh);
		rl_tx_hm = (TextView) findViewById(R.id.rl_tx_hm);
		rl_tx_jf = (TextView) findViewById(R.id.rl_tx_jf);
		rl_tx_lv = (TextView) findViewById(R.id.rl_tx_lv);
		rl_tx_bs = (TextView) findViewById(R.id.rl_tx_bs);
		rl_tx_hjnc = (TextView) findViewById(R.id.rl_tx_hjnc);
		rl_tx_yhm = (TextView) findViewById(R.id.rl_tx_yhm);
		rl_tx_gpc = (TextView) findViewById(R.id.rl_tx_gpc);
		rl_tx_dde = (TextView) findViewById(R.id.rl_tx_dde);
		rl_tx_fxj = (TextView) findViewById(R.id.rl_tx_fxj);

		// The row's visibility follows warningEnabled, which the stock pool reply sets; INVISIBLE
		// keeps the row's space in the table.
		TableRow rl_row_gpc = (TableRow) findViewById(R.id.rl_row_gpc);
		if (GlobalState.warningEnabled) {
			rl_row_gpc.setVisibility(TableRow.VISIBLE);
		} else {
			rl_row_gpc.setVisibility(TableRow.INVISIBLE);
		}
	}

	// 显示开通结果
	public void showRegisterResult() {
		// Shares pageIdx 4 with the register-word page.
		pageIdx = 4;
		setContentView(R.layout.register_word2_layout);
		LinearLayout tvUpbar = (LinearLayout) findViewById(R.id.rgww_upbar);
		Button rrbutback = (Button) findViewById(R.id.rgww_btn1);
		TextView result_text = (TextView) findViewById(R.id.rgww_tv2);
		TextPaint tp = result_text.getPaint(); 
		tp.setTypeface(Typeface.DEFAULT_BOLD);
		// setTextSize takes scaled pixels by default, so the large font size is divided by the
		// density to turn a pixel size into a density-independent one.
		result_text.setTextSize(GlobalState.fontSizeLarge / GlobalState.density);
		result_text.setText(GlobalState.phoneNumber);
		result_text.setTextColor(-3897841);
		// back button
		rrbutback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				showOneKeyRegister();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		ImageView companyicon=(ImageView) findViewById(R.id.rgww_btn2);
		companyicon.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String number=RegisterScreen.this.getString(R.string.phonenumber);//此处为号码
			     Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)); //直接呼叫拨打
			     startActivity(dialIntent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		BottomButton tbButtom = (BottomButton) findViewById(R.id.rgww_button);
	}

	public void showRegisterWord() {

		pageIdx = 4;
		setContentView(R.layout.registerword_layout);
		wordbut = (Button) findViewById(R.id.registerword_btn1);
		quibut = (Button) findViewById(R.id.registerword_btn2);

		TextView showRightView = (TextView) findViewById(R.id.register_dialog1);
		// Text comes from UrlRouter.getDfString, index 8; the fee dialog and SMS number use other
		// indexes of the same lookup.
		showRightView.setText(UrlRouter.getDfString(8));
		// press the register button
		wordbut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				try {
					TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// 5 is TelephonyManager.SIM_STATE_READY; any other state shows the SIM toast
					// instead of the fee dialog.
					if (phoneManager.getSimState() != 5) {// 无SIM卡
						Toast toast = Toast
								.makeText(
										RegisterScreen.this,
										RegisterScreen.this
												.getString(R.string.checksimcard),
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						showFeeDialog(v);
					}
				} catch (Exception e) {
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		wordbut.setText(getString(R.string.register));
		// quit button
		quibut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Entry screens 500, 501, 502 and 503 return to the one-key register page; any
				// other screen closes.
				if (screenId == 500
						|| screenId == 502
						|| screenId == 501
						|| screenId == 503) {
					showOneKeyRegister();
				} else {
					finish();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		quibut.setText(getString(R.string.quit));
	}

	/**
	 * Only the confirm button leads on to sendRegisterSms; cancel just dismisses the dialog.
	 */
	public void showFeeDialog(final Object data) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.fee_tips))
				.setMessage(getString(R.string.charge_tips))
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								sendRegisterSms(data);
							}
						})
				.setNegativeButton(getString(R.string.cancel), null).show();
	}

	/**
	 * 用户注册发送短信
	 * */
	private void sendRegisterSms(Object data) {
		try {
			// initialize PendingIntent
			PendingIntent phoneNum = PendingIntent.getBroadcast(this, 0,
					new Intent(), 0);
			SmsManager sm = SmsManager.getDefault();
			String phonenumbre;
			//补码不足33个字符是自动补齐
			if (GlobalState.userRanId.length() != 33) {
				String userid = generateUserRanId();
				GlobalState.userRanId = userid;
				mPrefStore.saveString("USER_RANID", GlobalState.userRanId);
				mPrefStore.close();
			}
			
			// Recorded before the send, so the five-minute check on the one-key page starts from
			// this attempt even if sending throws.
			GlobalState.lastSyncTime = System.currentTimeMillis();
			// send message
			phonenumbre = UrlRouter.getDfString(10);
			// The SMS body is the 33-character random id, and the destination number comes from
			// UrlRouter.getDfString(10).
			sm.sendTextMessage(phonenumbre, null, GlobalState.userRanId, phoneNum, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// tell the user the message was sent
		WarnActivity.setCaller(RegisterScreen.this);
		Bundle dialogBundle = new Bundle();
		dialogBundle.putInt("type", 17);
		Intent intent = new Intent();
		intent.putExtras(dialogBundle);
		intent.setClass(this, WarnActivity.class);
		startActivity(intent);
	}

	// account login page
	public void showAccountLogin() {
		pageIdx = 5;
		setContentView(R.layout.register_accountlogin);
		et1 = (EditText) findViewById(R.id.regaccunt_et1);
		et2 = (EditText) findViewById(R.id.regaccunt_et2);
		login = (Button) findViewById(R.id.regaccunt_btn1);
		registeraccount = (Button) findViewById(R.id.regaccunt_btn2);
		TextView tvzhdl = (TextView) findViewById(R.id.regaccunt_txt5);
		tvzhdl.setText(UrlRouter.getDfString(3));
		ImageView companyicon=(ImageView) findViewById(R.id.regaccunt_btn8);
		companyicon.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String number=RegisterScreen.this.getString(R.string.phonenumber);//此处为号码
			    Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)); //直接呼叫拨打
			    startActivity(dialIntent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		final CheckBox mAutName = (CheckBox) findViewById(R.id.regaccunt_cb2);
		// markName 1 means the name is not remembered; autoLoginMode 1 means auto login is off; 0
		// in either turns the feature on.
		if (GlobalState.markName == 1) {
			mAutName.setChecked(false);
		} else {
			mAutName.setChecked(true);
		}
		final CheckBox mAutoLogin = (CheckBox) findViewById(R.id.regaccunt_cb);
		if (GlobalState.autoLoginMode == 1) {
			mAutoLogin.setChecked(false);
		} else {
			// Auto login implies remembering the name, so the name box is checked and markName
			// reset to 0 as well.
			mAutoLogin.setChecked(true);
			mAutName.setChecked(true);
			GlobalState.markName = 0;
		}

		// Listeners are attached after the initial setChecked calls, so setting up the page does
		// not run them.
		mAutName.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean paramBoolean) {
				// While auto login is checked the name box cannot be cleared: unchecking it is
				// undone at once.
				if (mAutoLogin.isChecked()) {
					mAutName.setChecked(true);
				} else {
					if (paramBoolean == true) {
						GlobalState.markName = 0;
					} else {
						GlobalState.markName = 1;
					}
				}
			}
		});

		mAutoLogin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean paramBoolean) {
				// Turning auto login on also turns name remembering on; turning it off leaves the
				// name box as it is.
				if (paramBoolean == true) {
					GlobalState.autoLoginMode = 0;
					GlobalState.markName = 0;
					mAutName.setChecked(true);
				} else {
					GlobalState.autoLoginMode = 1;
				}
			}
		});

		hideet_acc = (EditText) findViewById(R.id.regaccunt_et1);
		hideet_pwd = (EditText) findViewById(R.id.regaccunt_et2);
		// Saved credentials are filled in only when names are remembered.
		if (GlobalState.markName == 0) {
			hideet_acc.setText(GlobalState.userName);
			hideet_pwd.setText(GlobalState.userPassword);
		}
		login.setOnClickListener(new AccountLoginListener());
		registeraccount.setOnClickListener(new RegisterWebListener());
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Whatever the id, the only dialog built is the quit confirmation; confirm closes every
		// screen through UrlRouter and then this one.
		return new AlertDialog.Builder(RegisterScreen.this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle(
						R.string.ifwantquit).setPositiveButton(
						R.string.confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								UrlRouter.finishAllScreens();
								finish();
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}

	@NBSInstrumented
	class AccountLoginListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			mUserAcc = et1.getText().toString().trim();
			mUserPwd = et2.getText().toString().trim();
			// Both checkbox settings are saved before validation, so they persist even when the
			// input is rejected below.
			mPrefStore.saveInt("MARK_NAME",
					GlobalState.markName);
			mPrefStore.close();
			mPrefStore.saveInt("AUTO_LOGIN",
					GlobalState.autoLoginMode);
			mPrefStore.close();
			// A limit on either field clears both; for example, account "abc" (3 characters) fails
			// the minimum of 4 even with a valid password.
			if (mUserAcc.length() > 50 || mUserPwd.length() > 20) {
				Toast.makeText(RegisterScreen.this,
						getString(R.string.toolongpassword), Toast.LENGTH_SHORT).show();
				et1.setText("");
				et2.setText("");
			} else if (mUserAcc.length() < 4 || mUserPwd.length() < 4) {
				Toast.makeText(RegisterScreen.this,
						getString(R.string.tooshortpassword), Toast.LENGTH_SHORT).show();
				et1.setText("");
				et2.setText("");
			} else {
				 // hide keyboard
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(hideet_pwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			        imm.hideSoftInputFromWindow(hideet_acc.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Type 0 makes the login request pass true to sendRequest and has the reply open a
				// WarnActivity with the result type.
				mLoginType = 0;
				requestLogin();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@NBSInstrumented
	class RegisterWebListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			    // hide keyboard
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(hideet_pwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        imm.hideSoftInputFromWindow(hideet_acc.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        String strUrl = "";
				// The registration address includes the company id when it is non-zero;
				// UrlRouter.handleUrl opens it, and this screen then closes.
				if (GlobalState.companyId != 0) {
					strUrl = "http://community.example/market/register/from/"
							+ GlobalState.companyId + "/";
				}
				else
					strUrl = "http://community.example/market/register";
				        UrlRouter.handleUrl(RegisterScreen.this, null, strUrl,
					null);
				finish();
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * 短信验证按钮监听器
	 * 
	 */
	@NBSInstrumented
	class SmsConfirmListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			String AccNameEdit = smsCode_editText.getText().toString();
			// Codes that are not exactly six characters are ignored without feedback.
			if (AccNameEdit.length() == 6) {
				mSmsCode = AccNameEdit;
				requestVerifyCode();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * 返回按钮监听器
	 * 
	 */
	@NBSInstrumented
	class BackClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			showOneKeyRegister();
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * push key down
	 * 
	 * @param keyCode
	 *            code
	 * @param event
	 *            event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Leaving screen 503 makes the screen recorded in lastStarted reload its page when it
			// is a BrowserScreen.
			if(screenId == 503){
				// reload the previous browser page
				WindowsManager window = lastStarted;
				if(window != null){
					if (window instanceof BrowserScreen) {
						((BrowserScreen) window).reloadCurrentUrl();
					}else if (window instanceof MainScreen) {
					}
				}
			}
			// When this is the last screen on the stack, the main screen is started first so the
			// app does not end up with no screen.
			if (GlobalState.screenStack.size() <= 1) {
				startScreen(MainScreen.class);
			}
			GlobalState.screenStack.remove(this);
			finish();
			break;
		}
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		default:
			break;
		}
		// Returning false even for handled keys leaves the event unconsumed, so the superclass's
		// default handling still runs.
		return false;
	}

	private void requestSmsCode() {
		// Request 2903 carries only the phone number; the writer is closed once sendRequest has
		// taken the packet.
		PacketWriter packetReq = new PacketWriter(2903);
		packetReq.writeString(GlobalState.phoneNumber);
		sendRequest(new RequestPacket(packetReq, screenId), true);//send request
		packetReq.close();
	}

	private void requestVerifyCode() {
		// Type 1 lets a successful verify reply on screen 503 run requestLogin silently, with the
		// login reply then opening the result page.
		mLoginType = 1;
		PacketWriter packetReq = new PacketWriter(2904);
		// The code is sent as an int, so leading zeros are dropped: "012345" goes out as 12345,
		// and characters other than digits make parseInt throw.
		packetReq.writeInt(Integer.parseInt(mSmsCode));
		packetReq.writeString(GlobalState.phoneNumber);
		sendRequest(new RequestPacket(packetReq, screenId), true);
		packetReq.close();
	}

	private void requestScoreInfo() {
		// Score request 2910 has an empty body; its reply fills the rights list page.
		PacketWriter packetReq = new PacketWriter(2910);
		sendRequest(new RequestPacket(packetReq, screenId), true);
		packetReq.close();
	}

	// login request, sent together with the stock pool request
	private void requestLogin() {
		// Both writers go out in one RequestPacket with the fixed screen id 500, so the stock pool
		// reply arrives alongside the login reply.
		PacketWriter[] packet = new PacketWriter[2];
		packet[0] = new PacketWriter(2936);
		// A user id shorter than two characters is replaced by 100000; a phone number shorter than
		// 11 characters is sent as an empty string.
		if (GlobalState.userId.length() < 2) {
			packet[0].writeInt(100000);
		} else {
			packet[0].writeInt(Integer.parseInt(GlobalState.userId));
		}
		if (GlobalState.phoneNumber.length() < 11) {
			packet[0].writeString("");
		} else {
			packet[0].writeString(GlobalState.phoneNumber);
		}
		if (mUserAcc.length() == 0) {
			packet[0].writeString("");
		} else {
			packet[0].writeString(mUserAcc);
		}
		if (mUserPwd.length() == 0) {
			packet[0].writeString("");
		} else {
			packet[0].writeString(mUserPwd);
		}

		// 股票池请求
		packet[1] = new PacketWriter(2949);
		RequestPacket p = new RequestPacket(packet,
				500);
		// Only a button-driven login (type 0) passes true as the second sendRequest argument.
		if (mLoginType == 0){
			sendRequest(p, true);
		}else{
			sendRequest(p, false);
		}
	}

	// handles the replies to the register, verify, score, login and stock pool requests
	@Override
	public void handleResponseData(ResponsePacket response) {
		// Each of the five reply keys is checked on its own, so a single response can be handled
		// by several branches in this order.
		byte[] b1 = response.getValue(2903);
		if (b1 != null) {
			DataStreamReader reader = new DataStreamReader(b1);
			UrlRouter.logDebug("register sign = " + reader.readByte());
		}

		byte[] b2 = response.getValue(2904);
		if (b2 != null) {
			DataStreamReader reader = new DataStreamReader(b2);
			int sign = reader.readByte();
			// Sign 0 means success: the phone number is saved, then the user id, system id, a long
			// value and an int array are read in that order.
			if (sign == 0) {
				// 用户验证成功,并保存用户验证相关的信息
				mPrefStore.saveString("PHONE_NUMBER",
						GlobalState.phoneNumber);
				mPrefStore.close();
				GlobalState.userId = "" + reader.readInt();
				mPrefStore.saveString("USER_ID", GlobalState.userId);
				mPrefStore.close();
				// The "A" suffix is added at most once, however many times verification succeeds.
				if (!GlobalState.systemId.endsWith("A")) {
					GlobalState.systemId += "A";
				}
				mPrefStore.saveString("SYSTEM_ID", GlobalState.systemId);
				mPrefStore.close();
				long medTime = reader.readLong();
				int[] begEndTime = reader.readIntArray();
				// On screen 503 the long value and array are read but dropped; the login requested
				// next supplies them instead.
				if (screenId != 503) {
					GlobalState.readTime = medTime;
					GlobalState.bufferSizes = begEndTime;
					mPrefStore.saveLong("LIMITS", GlobalState.readTime);
					mPrefStore.close();
				}

				if (screenId == 503) {
					requestLogin();
				}
			} else {// 验证失败
				// Any failure clears the phone number; signs 2 and 4 open warning type 8, and
				// every other non-zero sign opens type 9.
				switch (sign) {
				case 2:
				case 4:
					GlobalState.phoneNumber = "";
					Bundle dialogBundle = new Bundle();
					dialogBundle.putInt("type",
							8);
					Intent intent = new Intent();
					intent.putExtras(dialogBundle);
					intent.setClass(this, WarnActivity.class);
					startActivity(intent);
					break;
				default:
					GlobalState.phoneNumber = "";
					dialogBundle = new Bundle();
					dialogBundle.putInt("type",
							9);
					intent = new Intent();
					intent.putExtras(dialogBundle);
					intent.setClass(this, WarnActivity.class);
					startActivity(intent);
				}
			}
			UrlRouter.logDebug("CHECK sign = " + sign);
		}

		byte[] b3 = response.getValue(2910);
		if (b3 != null) {
			DataStreamReader reader = new DataStreamReader(b3);
			int score = reader.readInt();
			int level = reader.readInt();

			UrlRouter.logDebug("积分 = " + score);
			UrlRouter.logDebug("等级 = " + level);

			// These text views exist only once showRegisterList has run.
			rl_tx_lv.setText(String.valueOf(level));
			rl_tx_jf.setText(String.valueOf(score));

			if (GlobalState.phoneNumber.length() > 0) {
				rl_tx_hm.setText(GlobalState.phoneNumber);
			} else {
				rl_tx_hm.setText(getString(R.string.notbind));
			}
			// With no date array, only score, level and phone are filled; the rights rows and user
			// name keep their layout text.
			if (GlobalState.bufferSizes == null || GlobalState.bufferSizes.length == 0) {

			} else {
				// dates are packed as year-2000 in bits 16-22, month in 23-26, day in 27-31
				if ((int) (GlobalState.readTime >>> 7 & 0x1) == 1) {
					int tdate = (int) getRightDate(7);
					String rightDate = ((tdate >>> 16 & 0x7f) + 2000) + "/"
							+ (tdate >>> 23 & 0xf) + "/" + (tdate >>> 27 & 0x1f);
					rl_tx_lv2.setText(rightDate);
				} else {
					rl_tx_lv2.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 8 & 0x1) == 1) {
					int tdate = (int) getRightDate(8);
					String rightDate = ((tdate >>> 16 & 0x7f) + 2000) + "/"
							+ (tdate >>> 23 & 0xf) + "/" + (tdate >>> 27 & 0x1f);
					rl_tx_lv2_sh.setText(rightDate);
				} else {
					rl_tx_lv2_sh.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 0 & 0x1) == 1) {
					rl_tx_wmzs.setText(getString(R.string.rightopen));
				} else {
					rl_tx_wmzs.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 1 & 0x1) == 1) {
					rl_tx_whsc.setText(getString(R.string.rightopen));
				} else {
					rl_tx_whsc.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 2 & 0x1) == 1) {
					rl_tx_ggsc.setText(getString(R.string.rightopen));
				} else {
					rl_tx_ggsc.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 3 & 0x1) == 1) {
					rl_tx_zb.setText(getString(R.string.rightopen));
				} else {
					rl_tx_zb.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 4 & 0x1) == 1) {
					rl_tx_jdtj.setText(getString(R.string.rightopen));
				} else {
					rl_tx_jdtj.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 6 & 0x1) == 1) {
					rl_tx_yj.setText(getString(R.string.rightopen));
				} else {
					rl_tx_yj.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 5 & 0x1) == 1) {
					rl_tx_zjjg.setText(getString(R.string.rightopen));
				} else {
					rl_tx_zjjg.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 9 & 0x1) == 1) {
					int tdate = (int) getRightDate(9);
					String rightDate = ((tdate >>> 16 & 0x7f) + 2000) + "/"
							+ (tdate >>> 23 & 0xf) + "/" + (tdate >>> 27 & 0x1f);
					rl_tx_bs.setText(rightDate);
				} else {
					rl_tx_bs.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 10 & 0x1) == 1) {
					int tdate = (int) getRightDate(10);
					String rightDate = ((tdate >>> 16 & 0x7f) + 2000) + "/"
							+ (tdate >>> 23 & 0xf) + "/" + (tdate >>> 27 & 0x1f);
					rl_tx_hjnc.setText(rightDate);
				} else {
					rl_tx_hjnc.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 11 & 0x1) == 1) {
					int tdate = (int) getRightDate(11);
					String rightDate = ((tdate >>> 16 & 0x7f) + 2000) + "/"
							+ (tdate >>> 23 & 0xf) + "/" + (tdate >>> 27 & 0x1f);
					rl_tx_gpc.setText(rightDate);
				} else {
					rl_tx_gpc.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 12 & 0x1) == 1) {
					int tdate = (int) getRightDate(12);
					String rightDate = ((tdate >>> 16 & 0x7f) + 2000) + "/"
							+ (tdate >>> 23 & 0xf) + "/" + (tdate >>> 27 & 0x1f);
					rl_tx_dde.setText(rightDate);
				} else {
					rl_tx_dde.setText(getString(R.string.rightnotopen));
				}

				if ((int) (GlobalState.readTime >>> 13 & 0x1) == 1) {
					int tdate = (int) getRightDate(13);
					String rightDate = ((tdate >>> 16 & 0x7f) + 2000) + "/"
							+ (tdate >>> 23 & 0xf) + "/" + (tdate >>> 27 & 0x1f);
					rl_tx_fxj.setText(rightDate);
				} else {
					rl_tx_fxj.setText(getString(R.string.rightnotopen));
				}
				if (GlobalState.userName.length() > 0) {
					rl_tx_yhm.setText(GlobalState.userName);
				} else {
					rl_tx_yhm.setText("");
				}
			}
		}

		byte[] b4 = response.getValue(2936);
		if (b4 != null) {
			DataStreamReader reader = new DataStreamReader(b4);
			int sign = reader.readByte();
			UrlRouter.logDebug("LOGIN sign = " + sign);
			int packetId;
			// Signs 0, 7 and 10 are full success: the key is stored, the typed credentials are
			// saved, and the net manager is refreshed.
			if (sign == 0 || sign == 7 || sign == 10) {
				GlobalState.loginKey = reader.readLong();
				UrlRouter.logDebug("key received");
				GlobalState.userName = mUserAcc;
				GlobalState.userPassword = mUserPwd;
				mPrefStore.saveString("USER_NAME",
						GlobalState.userName);
				mPrefStore.close();
				mPrefStore.saveString("USER_PASSWORD",
						GlobalState.userPassword);
				mPrefStore.close();
				// Sync settings 0 and 1 both end up as 1 and trigger sendWarnAdd(0); any other
				// value leaves syncing untouched.
				if (GlobalState.synchroAuto == 0
						|| GlobalState.synchroAuto == 1) {
					GlobalState.synchroAuto = 1;
					mPrefStore.saveInt("SYNCHRO_AUTO",
							GlobalState.synchroAuto);
					mPrefStore.close();
					sendWarnAdd(0);
				}
				GlobalState.autoLoginMode = 0;
				RefreshManager.getInstance().getNetManager().refresh();
				packetId = 7;
			} else if (sign == 6) {
				GlobalState.loginKey = reader.readLong();
				UrlRouter.logDebug("key received");
				packetId = 15;
			} else if (sign == 9) {
				GlobalState.loginKey = reader.readLong();
				GlobalState.autoLoginMode = 0;
				packetId = 26;
			} else if (sign == 8) {
				packetId = 26;
			} else {
				packetId = 13;
			}

			// Only signs 0 and 7 mark the user as VIP; sign 10 logs in without it.
			if (sign == 0 || sign == 7) {
				GlobalState.isVip = 1;
				mPrefStore.saveInt("IS_VIP", GlobalState.isVip);
				mPrefStore.close();
			} else {
				GlobalState.isVip = 0;
				mPrefStore.saveInt("IS_VIP", GlobalState.isVip);
				mPrefStore.close();
			}

			// Rights flags and dates come after the optional key for every sign, replacing the
			// values stored from the verify reply.
			GlobalState.readTime = reader.readLong();
			UrlRouter.logDebug("GlobalState.limits = " + GlobalState.readTime);
			GlobalState.bufferSizes = reader.readIntArray();
			int num = reader.readShort();
			for (int i = 0; i < num; i++) {
				int id = reader.readByte();
				String url = reader.readString();
				// Ids outside packetSizes are read and then dropped, so the reader stays aligned
				// with the rest of the list.
				if (id < GlobalState.packetSizes.length) {
					GlobalState.packetSizes[id] = url;
				}
			}
			// With login type 1 on screen 503 the result page is shown; type 2 shows nothing after
			// login.
			if (mLoginType == 0) {
				WarnActivity.setCaller(this);
				Bundle dialogBundle = new Bundle();
				dialogBundle.putInt("type", packetId);
				Intent intent = new Intent();
				intent.putExtras(dialogBundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			} else {
				if (screenId == 503) {
					showRegisterResult();
				}
			}
		}

		byte[] b5 = response.getValue(2949);
		if (b5 != null) {
			// An empty reply disables warnings before the count is read.
			if(b5.length == 0){
				GlobalState.warningEnabled = false;
			}
			DataStreamReader reader = new DataStreamReader(b5);
			int num = reader.readShort();
			int[] selPicIds = new int[5];
			// The array is sized to the full count, but at most three entries are read; for
			// example, a count of 4 leaves controls[3] null and enables warnings.
			GlobalState.controls = new ControlView[num];
			int offSet = 5;
			if (num >= 3) {
				num = 3;
				GlobalState.warningEnabled = true;
			}else{
				GlobalState.warningEnabled = false;
			}
			for (int i = 0; i < num; i++) {
				// 控件ID
				String id = reader.readString();
				// 控件标题
				String title = reader.readString();
				// 控件类型
				int type = reader.readShort();
				GlobalState.controls[i] = new ControlView(id, title, type, -1);
				// Types 1 to 4 choose picture ids 2 to 5; any other type leaves 0 in that slot.
				if (type == 1) {
					selPicIds[i] = 2;
				} else if (type == 2) {
					selPicIds[i] = 3;
				} else if (type == 3) {
					selPicIds[i] = 4;
				}else if(type == 4){
					selPicIds[i] = 5;
				}
				int sum = reader.readShort();
				String[] typeTitles = null;
				if (sum > 0) {
					// Controls with children take sub-menu slots starting at 5, one each, so the
					// second such control gets slot 6.
					GlobalState.controls[i].initChildren(sum, offSet);
					typeTitles = new String[sum];
				}
				for (int j = 0; j < sum; j++) {
					// 子控件ID
					String childId = reader.readString();
					// 子控件标题
					String childTitle = reader.readString();
					// 子控件类型
					int childType = reader.readShort();
					// 子控件功能
					int func = reader.readByte();
					// 当前未用，预留
					long code = reader.readInt();
					typeTitles[j] = childTitle;
					GlobalState.controls[i].children[j] = new ControlView(childId,
							childTitle, childType, func);
				}
				if (sum > 0) {
					// Appending puts the titles at offSet only when the list size equals offSet;
					// otherwise the existing slot is replaced.
					if (GlobalState.subMenuNames.size() <= offSet) {
						GlobalState.subMenuNames.add(typeTitles);
					} else {
						GlobalState.subMenuNames.set(offSet, typeTitles);
					}
					offSet++;
				}
			}
			// Slots 3 and 4 are always 0 and 1, whatever the reply held.
			selPicIds[3] = 0;
			selPicIds[4] = 1;

			// The picture ids live in slot 10 of menuIds; a shorter list gets them appended
			// instead.
			if (GlobalState.menuIds.size() >= 11) {
				GlobalState.menuIds.set(10, selPicIds);
			} else {
				GlobalState.menuIds.add(selPicIds);
			}
		}
	}

	@Override
	public void handleError(Exception e) {

	}

	/**
	 * 获得某个订购项的截止日期； 无对应数据时返回0。
	 * 
	 * @param index
	 *            权限索引
	 * @return int
	 * */
	public int getRightDate(int index) {
		int bit = 0;
		int date = 0;
		// Counts set flag bits below index to find which array entry holds this right's date.
		// Example: flags with bits 1, 2 and 7 set give two bits below 7, so getRightDate(7)
		// returns bufferSizes[2], or 0 when the array has only two entries.
		for (int i = 0; i < index; i++) {
			if (((GlobalState.readTime >>> i) & 0x01) == 1) {
				bit++;
			}
		}
		if (bit >= GlobalState.bufferSizes.length) {
			date = 0;
		} else {
			date = GlobalState.bufferSizes[bit];
		}
		return date;
	}

	/**
	 * 生成用户随机编号："D"、渠道号、16位随机数字，其余位数以当前时间补齐。
	 * 
	 * @return String 33位
	 * **/
	public String generateUserRanId(){
		StringBuffer endPart = new StringBuffer();
		endPart.append("D");
		endPart.append(GlobalState.companyId);
		Random r = new SecureRandom();
		
		// Sixteen random digits (33 - 17) follow "D" and the company id.
		for (int i = 0; i < 33 - 17; i++) {
			endPart.append(r.nextInt(10));
		}
		

		String may = Long.toString(System.currentTimeMillis());
		// The rest is filled with the millisecond time, cut or zero-padded. Example: company id 0
		// gives 18 characters, so 15 remain and a 13-digit time gets two leading zeros.
		int vac = 33 - endPart.toString().length();
		if (may.length() >= vac) {
			may = may.substring(0, vac);
		} else {
			int addTime = vac - may.length();
			for (int i = 0; i < addTime; i++) {
				may = "0" + may;
			}
		}
		endPart.append(may);
		return endPart.toString();
	}
}
