/*
 * Adapts the UCGameSDK to the PlatformBase interface: init configures and starts the SDK, and the
 * later SDK calls go through the static instance that init stores. Login runs in two stages: the
 * SDK login yields a session id, then getUid posts a signed lookup on a background thread to get
 * the user id and nickname before reporting success through YASdkInterface. setEnteredGame records
 * the role and zone that payment later sends. The SDK's logout listener either forces an exit once
 * the player is in game, or clears login state and reopens login. The nested static classes are
 * the JSON shapes of that lookup's request and reply.
 */
package com.zalrilin.sdks.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.zalrilin.sdks.beans.LoginInfo;
import com.zalrilin.sdks.beans.PayInfo;
import com.zalrilin.sdks.beans.PlatformContacts;
import com.zalrilin.sdks.beans.PlatformInfo;
import com.zalrilin.sdks.beans.ShareInfo;
import com.zalrilin.sdks.beans.YALastLoginHelp;
import com.zalrilin.sdks.callback.YASdkInterface;
import com.zalrilin.sdks.utils.YALog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUC extends PlatformBase {

	/**
	 * Set only when SDK init reports code 0, and cleared by unInit.
	 */
	private static boolean isInit = false;
	/**
	 * Static and assigned only in init, so init must run before login, pay, logout, tool bar or
	 * exit calls reach it; every instance shares it.
	 */
	private static UCGameSDK mGameSDK = null;
	/**
	 * Role id, role name and zone name from the latest setEnteredGame; payment reads the first
	 * two, so they are null if payment comes before the role is reported.
	 */
	private static String mPlayId = null;
	private static String mPlayName = null;
	private static String mServerName = null;
	
	@Override
	public void init(final Activity context, PlatformInfo platformInfo, final YASdkInterface sdkInterface) {
		super.init(context, platformInfo, sdkInterface);
		
		mGameSDK = UCGameSDK.defaultSDK();
		try {
			// Runs when the SDK reports a logout from its own UI. Inside the game the only path is
			// the exit dialog; before entering, login state is cleared, the host is told of the
			// logout and the login UI opens again.
			mGameSDK.setLogoutNotifyListener(new UCCallbackListener<String>() {
				@Override
				public void callback(int statuscode, String msg) {
					if(isEnteredGame()){
						showExitDialog(context);
					}else{
						mIsLogined = false;
						PlatformUC.this.login_info.loginState = PlatformContacts.LoginState.Login_Error;
						PlatformUC.this.login_info.uName = "";
						PlatformUC.this.login_info.uId = "";
						sdkInterface.finishLogoutProcess(PlatformContacts.LoginState.Login_Not, "注销成功!");
						// Since mIsLogined was just cleared, callLogin does not skip the login
						// here.
						callLogin(PlatformUC.this.context);
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
		}
		try {
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(platformInfo.cpID);
			// appID must parse as a decimal integer; a NumberFormatException lands in the generic
			// catch below, so initSDK is never called and the host gets no onInitComplete.
			gpi.setGameId(Integer.parseInt(platformInfo.appID));
			gpi.setServerId(platformInfo.svrID);
			gpi.setFeatureSwitch(new FeatureSwitch(true, true));
			mGameSDK.setOrientation( UCOrientation.PORTRAIT );
			mGameSDK.setLoginUISwitch( UCLoginFaceType.USE_WIDGET );
		    mGameSDK.initSDK(this.context, UCLogLevel.ERROR, false, gpi, new UCCallbackListener<String>() {
		    	
				@Override
				public void callback(int code, String msg) {
					YALog.i("UCGameSDK", "UCGameSDK初始化接口返回数据 "+"msg:" + msg + ",code:" + code + ",debug:true" + "\n");
					// Code 0 reports 1 and -100 reports 0; any other code falls through the switch
					// and the host gets no init result.
					switch (code) {
						case -100: {
							// SDK not initialized
							sdkInterface.onInitComplete(0);
							break;
						}
						
						case 0: {
							sdkInterface.onInitComplete(1);
							isInit = true;
							if(isInit){
								try {

									// The float button is created only after a successful init,
									// then shown at (100.0, 50.0); callToolBar reuses the same
									// coordinates to show or hide it.
									mGameSDK.createFloatButton(context, new UCCallbackListener<String>(){

										@Override
										public void callback(int statuscode, String data) {
											
										}
										
									});
									mGameSDK.showFloatButton(context, 100.0, 50.0, true );
									
								} catch (UCCallbackListenerNullException e) {
									e.printStackTrace();
								} catch (UCFloatButtonCreateException e) {
									e.printStackTrace();
								}
							}
							break;
						}
					}
				}
				
			});
		    
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void unInit() {
		super.unInit();
		// Only the flags are reset; the static SDK instance and role fields keep their values.
		mIsLogined = false;
		isInit = false;
	}
	
	@Override
	public void setDebugMode(boolean debug) {

	}

	@Override
	public int isSupportInSDKGameUpdate() {
		return 0;
	}

	@Override
	public PlatformInfo getPlatformInfo() {
		return this.platformInfo;
	}

	@Override
	public LoginInfo getLoginInfo() {
		return super.getLoginInfo();
	}

	@Override
	public void callLogout(Activity context) {
	    try {
			// A failure from logout is ignored, so local state is cleared and the host notified
			// either way.
			mGameSDK.logout();
		} catch (UCCallbackListenerNullException e) {
		}
		this.isEnteredGame = false;
		this.mIsLogined = false;
		sdkInterface.finishLogoutProcess(PlatformContacts.LoginState.Login_Not, "注销账号!");
	}

	@Override
	public void reset() {
		super.reset();
		this.isEnteredGame = false;
		this.mIsLogined = false;
	}

	@Override
	public void callCheckVersionUpate() {

	}

	@Override
	public void callAccountManage(Activity context) {
		// Without a login, account management starts login instead of opening the user center.
		if (!this.mIsLogined) {
			callLogin(context);
		} else {
			try {
				mGameSDK.enterUserCenter(context,new UCCallbackListener<String>() {

					@Override
					public void callback(int statucode, String dumpdata) {

					}
					
				});
			} catch (UCCallbackListenerNullException e) {
			}
		}
	}

	@Override
	public int callPlatformFeedback(Activity context,
			YALastLoginHelp yaLastLoginHelp) {
		return 0;
	}

	@Override
	public void callPlatformSupportThirdShare(Activity context,
			ShareInfo share_info) {
		if (share_info.bitmap == null) {
			// Fills the bitmap from img_path only when the caller gave none; decodeFile returns
			// null if the file cannot be decoded.
			share_info.bitmap = BitmapFactory.decodeFile(share_info.img_path);
		}
	}

	@Override
	public void callPlatformGameBBS(Activity context, String url) {
		callAccountManage(context);
	}

	@Override
	public void callToolBar(boolean visible) {
		try {
			// Only visibility changes; the position is the one used in init.
			mGameSDK.showFloatButton(context, 100.0, 50.0, visible );
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isLogin() {
		return mIsLogined;
	}

	@Override
	public void setScreenOrientation(PlatformContacts.ScreenOrientation orientation) {

	}

	@Override
	public void callLogin(final Activity context) {
		// mIsLogined turns true only at the end of a successful getUid lookup, not when the login
		// callback below gets code 0.
		if (!mIsLogined) {
			try {
				UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							YALog.e("UCGameSDK", "UCGameSdk登录接口返回数据:"+"code="+code+",msg="+msg);
							// Code 0 stores the session id and hands off to getUid, which sends
							// the final result, so nothing is reported here for 0; -10 is reported
							// as an init failure and any other non-zero code as a plain login
							// failure.
							if (code == 0) {
								PlatformUC.this.login_info.loginState = PlatformContacts.LoginState.Login_Success;
								PlatformUC.this.login_info.sessionId = mGameSDK.getSid();
								getUid(PlatformUC.this.login_info);
							}
							if(code == -10){
								sdkInterface.finishLoginProcess(PlatformContacts.LoginState.Login_Error, "初始化失败，请重新启动游戏!");
							} else if (code != 0) {
								sdkInterface.finishLoginProcess(PlatformContacts.LoginState.Login_Error, "登录失败");
							}
						}
				});
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int callPayRecharge(Activity context, PayInfo pay_info) {

		// The amount is pay_info.price as given; custom info joins description and product id with
		// a hyphen, e.g. description "Gems" and product id "1001" give "Gems-1001".
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setAllowContinuousPay(true );
		pInfo.setCustomInfo(pay_info.description+"-"+pay_info.product_id);
		pInfo.setServerId(platformInfo.svrID);
		pInfo.setRoleId(mPlayId);
		pInfo.setRoleName(mPlayName);
		pInfo.setAmount(pay_info.price);
		// Kept on the instance for PlatformBase; the method returns 0 whatever the SDK later
		// reports.
		this.pay_info = pay_info;
		try {
			mGameSDK.pay(context, pInfo, new UCCallbackListener<OrderInfo>() {
				@Override
				public void callback(int statudcode, OrderInfo orderInfo) {
					// Status 0 with an order is reported as submitted and -500 as success; other
					// codes, and 0 without an order, send nothing to the host.
					if(statudcode == 0 && orderInfo != null){   
						sdkInterface.finishPayProcess(PlatformContacts.PayState.Pay_Request_Submitted,"正在充值中。。。");
					}
					if(statudcode == -500){
						sdkInterface.finishPayProcess(PlatformContacts.PayState.Pay_Success,"");
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
		}
		return 0;
	}
	
	@Override
	public void onGameExit() {
		mGameSDK.exitSDK(context, new UCCallbackListener<String>() {
			
			@Override
			public void callback(int code, String msg) {
				// -702: user confirmed leaving the game
				if (-703 != code && -702 == code) {
					YALog.e("UCGameSDK", "退出SDK");
					UCGameSDK.defaultSDK().destoryFloatButton(context);
					System.exit(0);
				}
			}
		});
	}
	
	private void getUid(LoginInfo loginInfo) {

		final String serverUrl = "https://sdk.g.uc.cn/ss";
		// The lookup does network I/O, so it runs on its own thread; every finishLoginProcess call
		// below comes from that thread, not the UI thread.
		new Thread("UCLoginHttpPostThread") {

			@Override
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					// The request id is the current time in milliseconds.
					params.put("id", System.currentTimeMillis());
					params.put("service", "ucid.user.sidInfo");
					UCGame uCGame = new UCGame();
					uCGame.setCpId(platformInfo.cpID);
					uCGame.setGameId(Integer.parseInt(platformInfo.appID));
					uCGame.setServerId(platformInfo.svrID);
					params.put("game", uCGame);
					Map<String, String> data = new HashMap<String, String>();
					data.put("sid", login_info.sessionId);
					params.put("data", data);
					params.put("encrypt", "md5");
					// The signature is the MD5 of cpID, then "sid=" with the session id, then the
					// appkey, joined in that order.
					String signSource = platformInfo.cpID + "" + "sid="
							+ login_info.sessionId + platformInfo.appkey;
					signSource = UtilUC.getMD5Str(signSource);
					params.put("sign", signSource);
					String bodyStr = UtilUC.encodeJson(params);
					String sidInfoStr = UtilUC.doPost(serverUrl, bodyStr);
					SidInfoResponse rsp = (SidInfoResponse) UtilUC.decodeJson(sidInfoStr,
							SidInfoResponse.class);
					if (rsp != null) {
						// State code 0 or 1 counts as success: ucid and nickName fill login_info
						// and mIsLogined is set. Any other code logs the SDK out first, so the
						// host receives a logout and then a login error.
						if(rsp.getState().getCode() == 0||rsp.getState().getCode() == 1) {
							login_info.loginState = PlatformContacts.LoginState.Login_Success;
							login_info.uId = String.valueOf(rsp.getData().getUcid());
							login_info.uName = rsp.getData().getNickName();
							mIsLogined = true;
							sdkInterface.finishLoginProcess(PlatformContacts.LoginState.Login_Success, "登录成功!");
						} else {
							callLogout(context);
							sdkInterface.finishLoginProcess(PlatformContacts.LoginState.Login_Error, "登录失败");
						}
					} else {
						sdkInterface.finishLoginProcess(PlatformContacts.LoginState.Login_Error, "登录失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					sdkInterface.finishLoginProcess(PlatformContacts.LoginState.Login_Error, "登录失败");
				}
			}
		}.start();
	}


	/**
	 * Decoding target for the lookup reply: a top-level id, a state holding code and message, and
	 * data holding the numeric user id and nickname.
	 */
	private static class SidInfoResponse {
		long id;
		SidInfoResponseState state;
		SidInfoResponseData data;

		public SidInfoResponse() {
			super();
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public SidInfoResponseState getState() {
			return state;
		}

		public void setState(SidInfoResponseState state) {
			this.state = state;
		}

		public SidInfoResponseData getData() {
			return data;
		}

		public void setData(SidInfoResponseData data) {
			this.data = data;
		}

		public class SidInfoResponseState {
			int code;
			String msg;

			public SidInfoResponseState(){
				
			}
			public int getCode() {
				return code;
			}

			public void setCode(int code) {
				this.code = code;
			}

			public String getMsg() {
				return msg;
			}

			public void setMsg(String msg) {
				this.msg = msg;
			}

		}

		public class SidInfoResponseData {

			private int ucid;
			private String nickName;

			public SidInfoResponseData(){
				
			}
			public int getUcid() {
				return ucid;
			}

			public void setUcid(int ucid) {
				this.ucid = ucid;
			}

			public String getNickName() {
				return nickName;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

		}
	}
	
	/**
	 * Encoded as the request's "game" object; channelId keeps its default since nothing here sets
	 * it.
	 */
	private static class UCGame{
		int cpId = 0;
		int gameId = 0;
		String channelId = "";
		int serverId = 0;
		public UCGame(){
		
		}
		
		public int getCpId() {
			return cpId;
		}
		public void setCpId(int cpId) {
			this.cpId = cpId;
		}
		public int getGameId() {
			return gameId;
		}
		public void setGameId(int gameId) {
			this.gameId = gameId;
		}
		public String getChannelId() {
			return channelId;
		}
		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}
		public int getServerId() {
			return serverId;
		}
		public void setServerId(int serverId) {
			this.serverId = serverId;
		}
		
	}
	
	@Override
	public void setEnteredGame(boolean isEnteredGame, JSONObject jsonData) {
		super.setEnteredGame(isEnteredGame, jsonData);
		try {
			// getString throws on a missing key and the catch skips the rest; e.g. without
			// "zoneName", roleId and roleName are stored but the zone is neither stored nor sent
			// to the SDK.
			mPlayId = jsonData.getString("roleId");
			mPlayName = jsonData.getString("roleName");
			mServerName = jsonData.getString("zoneName");
			mGameSDK.notifyZone(mServerName, mPlayId, mPlayName);
			mGameSDK.submitExtendData("loginGameRole", jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Confirming and cancelling both end the process, so after a logout inside the game the user
	 * can only restart.
	 */
	private void showExitDialog(Activity activity){
		AlertDialog dlg = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("您已退出账号登录，请重新进入游戏!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						System.exit(0);
					}
				})
				.create();
		dlg.show();
	}
}
