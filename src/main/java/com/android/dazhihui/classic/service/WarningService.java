/*
 * Runs the alert connection in the background: on first creation it starts RefreshManager with
 * itself attached, reads saved settings into GlobalState and NetConfig, detects the network and
 * proxy, picks a server address and may send the init request. Requests are built with
 * PacketWriter (init command 1000, heartbeat and sync as command 3001 wrapping 305, 307 or 317)
 * and handed to RefreshManager's net manager. handleResponse parses replies, updating the server
 * address, alert ids and the price record list, showing notifications and saving the last ids.
 * Destroying the service schedules a broadcast to AlarmReciver one minute later. The static cache
 * helper is shared by all these paths and closed after each use.
 */
package com.android.dazhihui.classic.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.model.PriceRecord;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.net.ServerList;
import com.android.dazhihui.classic.receiver.AlarmReciver;
import com.android.dazhihui.classic.trade.TradeDatabase;
import com.android.dazhihui.classic.util.ErrorLog;
import com.android.dazhihui.classic.util.NotificationHelper;
import com.android.dazhihui.classic.util.Packet;
import com.android.dazhihui.classic.util.TextUtils2;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.InitScreen;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

public class WarningService extends Service {

	private TelephonyManager telephonyManager;
	private String phoneNumber;

	/**
	 * Shared store helper: assigned in onCreate or lazily by loadCompanyId and sendWarningSync,
	 * and closed after each load or save in this class.
	 */
	public static DatabaseHelper cache;

	public static int warnTimeout = 10000;

	/**
	 * When true, onDestroy leaves RefreshManager running; only read here.
	 */
	public static boolean destroyed = false;

	/**
	 * Set by detectApn to the lowercased name of the active network type.
	 */
	private String networkType = "";
	/**
	 * "wifi" on a Wi-Fi network, otherwise the active network's extra info; empty when there is no
	 * active network or the lookup throws.
	 */
	private String apnName = "";

	@Override
	public void onCreate() {
		// Full setup happens only when RefreshManager is not running yet; otherwise this instance
		// is only attached to it.
		if (!RefreshManager.getInstance().running) {
			RefreshManager.getInstance().setWarningService(this);
			RefreshManager.getInstance().start();

			PackageManager pm = getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				GlobalState.versionName = pi.versionName;
				// A debuggable application flag turns on GlobalState.debugMode; nothing here turns
				// it off.
				if ((pm.getApplicationInfo(
						this.getPackageName(), 0).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
					GlobalState.debugMode = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// cache must be assigned before loadUserInfo and updateProxySettings, which both read
			// it without a null check.
			cache = new DatabaseHelper(this);
			
			// The saved address is used unless CONNCET_SUCCESS is stored as 1 or no address is
			// saved; in those cases a random address is picked below.
			NetConfig.serverAddress = cache.loadString("SERIP");
			cache.close();
			int connectSuccess = cache.loadInt("CONNCET_SUCCESS");
			cache.close();
			
			telephonyManager = ((TelephonyManager) getSystemService("phone"));
			this.phoneNumber = telephonyManager.getLine1Number();
			if (this.phoneNumber == null) {
				this.phoneNumber = "";
			}
			TradeDatabase localDatabaseHelper = new TradeDatabase(this);
			localDatabaseHelper.close();

			loadUserInfo();

			updateProxySettings();

			// Both branches split the address into a host (element 0) and a numeric port (element
			// 1); a non-numeric port throws NumberFormatException out of onCreate.
			if (connectSuccess == 1 || NetConfig.serverAddress == null) {
				NetConfig.serverAddress = pickRandomIp();
				String tmpStrs[] = UrlRouter
						.splitKeyValue(NetConfig.serverAddress);
				NetConfig.serverHost = tmpStrs[0];
				NetConfig.serverPort = Integer.parseInt(tmpStrs[1]);

				// Only the random-pick branch sends the init request; reusing a saved address
				// sends nothing here.
				sendInitRequest();

			} else {
				String tmpStrs[] = UrlRouter
						.splitKeyValue(NetConfig.serverAddress);
				NetConfig.serverHost = tmpStrs[0];
				NetConfig.serverPort = Integer.parseInt(tmpStrs[1]);
			}
		} else {
			RefreshManager.getInstance().setWarningService(this);
		}

	}

	/**
	 * Reads the whole compId.txt asset as UTF-8 text and parses it as the company id. An
	 * unreadable asset leaves read empty and sets the id to 0, while text that is not a plain
	 * integer (including one with a trailing newline) throws NumberFormatException to the caller.
	 */
	public void loadCompanyId() {
		String read = "";
		try {
			InputStream inputStream = this.getResources().getAssets()
					.open("compId.txt");
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			read = EncodingUtils.getString(buffer, "UTF-8");
			// 关闭资源
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!"".equals(read)) {
			GlobalState.companyId = Integer.parseInt(read);
			if (cache == null) {
				cache = new DatabaseHelper(this);
			}
			// The parsed id is stored under COMPANY_ID so sendInitRequest can take it from the
			// cache on later runs.
			cache.saveInt("COMPANY_ID", GlobalState.companyId);
			cache.close();
		} else {
			GlobalState.companyId = 0;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The caller's flags are replaced with START_STICKY before the superclass call, whose
		// return value is passed back unchanged.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; null tells clients no binder is offered.
		return null;
	}

	@Override
	public void onDestroy() {
		// The restart alarm is scheduled whether or not RefreshManager is stopped.
		if (!destroyed) {
			RefreshManager.getInstance().stop();
		}
		scheduleRestartAlarm();
		super.onDestroy();
	}

	/**
	 * Sets a one-shot RTC_WAKEUP alarm 60000 ms from now that broadcasts to AlarmReciver; request
	 * code 0 with flags 0 reuses a matching PendingIntent, so a later call replaces the earlier
	 * alarm.
	 */
	private void scheduleRestartAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(this, AlarmReciver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ 60000, pi);
	}

	/**
	 * Writes the version name, system id, default site and VIP byte, in that order, into command
	 * 1000 and sends it through sendRequest wrapped in a RequestPacket with 100.
	 */
	public void sendInitRequest() {
		PacketWriter localPacketWriter = new PacketWriter(1000);
		localPacketWriter.writeString(GlobalState.versionName);

		// A system id is built only when none is stored. First the company id is filled when it is
		// 0: from COMPANY_ID in the cache when cache exists and holds a non-zero value, otherwise
		// from the compId.txt asset.
		if (GlobalState.systemId == null
				|| GlobalState.systemId.length() == 0) {
			if (GlobalState.companyId == 0) {
				if (cache != null && cache.loadInt("COMPANY_ID") != 0) {
					GlobalState.companyId = cache
							.loadInt("COMPANY_ID");
					cache.close();
				} else {
					loadCompanyId();
				}
			}
			GlobalState.systemId = InitScreen.buildSystemId(telephonyManager);
		}

		localPacketWriter.writeString(GlobalState.systemId);
		localPacketWriter.writeString(GlobalState.defaultSite);
		localPacketWriter.writeByte(GlobalState.isVip);
		sendRequest(new RequestPacket(localPacketWriter, 100));
	}

	public void sendRequest(RequestPacket paramPacket) {
		GlobalState.lastLoadTime = System.currentTimeMillis();
		// Example: with refreshInterval 10 the limit is (10 * 2 + 15) * 1000 = 35000 ms; if more
		// than 35 s passed since lastSaveTime, which handleResponse sets on each 3001 reply, the
		// net manager's clear() runs before this request is sent.
		if (GlobalState.lastLoadTime - GlobalState.lastSaveTime > (GlobalState.refreshInterval * 2 + 15) * 1000) {
			UrlRouter.logDebug("=====service clear warn Handler");
			RefreshManager.getInstance().getNetManager().clear();
		}
		RefreshManager.getInstance().getNetManager()
				.sendWarning(paramPacket, false);
	}

	/**
	 * Uses sendHttp instead of sendWarning and skips the time check in sendRequest;
	 * sendWarningSync sends through here.
	 */
	public void sendHttpWarningRequest(RequestPacket paramPacket) {
		UrlRouter.logDebug("==========service sendHttpWarningRequest");
		RefreshManager.getInstance().getNetManager().sendHttp(paramPacket);
	}

	/**
	 * Copies stored identity, login and last-id values from cache into GlobalState. Phone number,
	 * user id, user name, password and the USER_RANID value fall back to "" when null, so the
	 * length checks and writeString calls in the request builders get "" instead of null; system
	 * id and owner name keep whatever was loaded.
	 */
	private void loadUserInfo() {
		GlobalState.systemId = cache.loadString("SYSTEM_ID");
		cache.close();

		GlobalState.ownerName = cache.loadString("DEVICE_ID");
		cache.close();

		GlobalState.phoneNumber = cache.loadString("PHONE_NUMBER");
		cache.close();
		
		if (GlobalState.phoneNumber == null) {
			GlobalState.phoneNumber = "";
		}
		
		GlobalState.userId = cache.loadString("USER_ID");
		cache.close();
		
		if (GlobalState.userId == null) {
			GlobalState.userId = "";
		}
		
		GlobalState.userName = cache.loadString("USER_NAME");
		cache.close();
		
		if (GlobalState.userName == null) {
			GlobalState.userName = "";
		}
		
		GlobalState.userPassword = cache.loadString("USER_PASSWORD");
		cache.close();
		
		if (GlobalState.userPassword == null) {
			GlobalState.userPassword = "";
		}
		
		GlobalState.userRanId = cache.loadString("USER_RANID");
		cache.close();
		
		if (GlobalState.userRanId == null) {
			GlobalState.userRanId = "";
		}

		// These ids go into heartbeat and sync requests and are advanced and saved again by
		// handleResponse.
		GlobalState.lastWarnId = cache.loadInt("LastWarnId");
		cache.close();
		
		GlobalState.lastMineStockWarnId = cache.loadInt("LastMineStockWarnId");
		cache.close();
		
		GlobalState.lastPublicWarnId = cache.loadInt("LastPublicWarnId");
		cache.close();
	}

	/**
	 * Picks uniformly from ServerList.addresses; an empty array makes nextInt throw
	 * IllegalArgumentException.
	 */
	public String pickRandomIp() {
		UrlRouter.logDebug("search new ip");
		Random random = new Random();
		int index = random.nextInt(ServerList.addresses.length);
		return ServerList.addresses[index];
	}

	/**
	 * Besides returning the value, stores networkType and apnName; updateProxySettings reads
	 * apnName right after calling this.
	 */
	public String detectApn() {
		try {
			ConnectivityManager mConnMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = mConnMan.getActiveNetworkInfo();
			if (activeInfo != null) {
				networkType = activeInfo.getTypeName().toLowerCase();
				if (networkType.equals("wifi")) {
					apnName = "wifi";
				} else {
					apnName = activeInfo.getExtraInfo();
					if (apnName == null)
						apnName = "";
				}
			} else {
				apnName = "";
			}
		} catch (Exception localException) {
			apnName = "";
		}
		return apnName;
	}

	/**
	 * Sets NetConfig.connType and the proxy. On Wi-Fi the result is 4 with the stored WIFI_PROXY
	 * and WIFI_PORT. Otherwise the system default proxy decides it: none gives 1, and a match with
	 * one of two fixed addresses gives 2 or 3. netTimeout is set to 30 at the end.
	 */
	public void updateProxySettings() {
		detectApn();
		UrlRouter.logDebug("GprsGhoice" + NetConfig.connType);
		UrlRouter.logError("NetworkInfo APN", apnName);

		if (apnName.equals("wifi")) {
			NetConfig.connType = 4;
			String str1 = cache.loadString("WIFI_PROXY");
			cache.close();
			int i = cache.loadInt("WIFI_PORT");
			cache.close();

			// An empty stored proxy clears host and port; a null one also leaves proxyHost null
			// but keeps the stored port.
			if (str1 != null && str1.length() == 0) { // 当前是wifi
				NetConfig.proxyHost = null;
				NetConfig.proxyPort = 0;
			} else {
				NetConfig.proxyHost = str1;
				NetConfig.proxyPort = i;
			}

		}
		UrlRouter.logDebug("GprsGhoice+WIFI:" + NetConfig.connType);
		if (NetConfig.connType != 4) {
			NetConfig.proxyHost = Proxy.getDefaultHost();
			NetConfig.proxyPort = Proxy.getDefaultPort();

			if (NetConfig.proxyHost == null) {
				NetConfig.connType = 1;
				NetConfig.proxyPort = 0;
			} else {
				// A default proxy is kept only when it matches one of the two fixed addresses; any
				// other proxy is dropped and the connection is treated as direct with connType 1.
				if (isIpMatch(NetConfig.proxyHost, "10.0.0.172")) {
					NetConfig.connType = 2;
				} else if (isIpMatch(NetConfig.proxyHost, "10.0.0.200")) {
					NetConfig.connType = 3;
				} else {
					NetConfig.connType = 1;
					NetConfig.proxyHost = null;
					NetConfig.proxyPort = 0;
				}
			}
		}

		GlobalState.netTimeout = 30;
	}

	private boolean isIpMatch(String paramString1, String paramString2) {
		boolean flag = false;
		if ((paramString1 != null) && (paramString2 != null)) {
			ArrayList<String> localArrayList1 = TextUtils2.split(paramString1,
					".");
			ArrayList<String> localArrayList2 = TextUtils2.split(paramString2,
					".");
			if (localArrayList1.size() == localArrayList2.size()) {
				for (int i = 0; i < localArrayList1.size(); i++) {
					if ((localArrayList1.get(i).length() > 3)
							|| (localArrayList2.get(i).length() > 3)) {
						return flag;
					}
					try {
						if (Integer.parseInt(localArrayList1.get(i)) != Integer
								.parseInt(localArrayList2.get(i)))
							return flag;
					} catch (Exception localException) {
						localException.printStackTrace();
						return flag;
					}
				}
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Sends a heartbeat as command 3001: a type byte followed by a serialized inner packet. If
	 * there is no warningList yet, it uses type 2 and inner command 307 and creates an empty list
	 * for the reply to fill. Otherwise it uses type 0 and inner command 305, which ends with
	 * lastWarnId. Exceptions are swallowed without logging.
	 */
	public void sendWarningHeart() {
		try {
			UrlRouter.logDebug("==========service sendWarningHeart");
			PacketWriter localPacketWriter1 = new PacketWriter(3001);
			int type = 0;
			int cmd = 305;
			
			// warningList is set back to null after each type 3 reply, so the next heartbeat asks
			// for the full 307 list again.
			if(GlobalState.warningList == null) {
				type = 2;
				cmd = 307;
				GlobalState.warningList = new ArrayList<PriceRecord>();
			}
			
			PacketWriter localPacketWriter2 = new PacketWriter(cmd);
			
			localPacketWriter1.writeByte(type);
			
			// Credentials are sent only as a pair; if either is empty, both go out as empty
			// strings.
			if (GlobalState.userName.length() != 0
					&& GlobalState.userPassword.length() != 0) {
				localPacketWriter2.writeString(GlobalState.userName);
				localPacketWriter2.writeString(GlobalState.userPassword);
			} else {
				localPacketWriter2.writeString("");
				localPacketWriter2.writeString("");
			}
			// Phone numbers shorter than 11 characters, including empty, are sent as "".
			if (GlobalState.phoneNumber.length() < 11)	{
				localPacketWriter2.writeString("");
			} else {
				localPacketWriter2.writeString(GlobalState.phoneNumber);
			}
			localPacketWriter2.writeString(GlobalState.userId);
			localPacketWriter2.writeString(GlobalState.getOwnerName());
			localPacketWriter2.writeByte(19);
			localPacketWriter2.writeString(GlobalState.versionName);
			if(cmd == 305) {
				localPacketWriter2.writeInt(GlobalState.lastWarnId);// 最后一条预警id
			}
			// The inner packet is serialized with GlobalState.selectedColumn, which handleResponse
			// updates from each reply record header.
			Packet p = new Packet(localPacketWriter2, GlobalState.selectedColumn);
			localPacketWriter1.writeRawBytes(p.getData());
			RequestPacket request = new RequestPacket(localPacketWriter1);
			sendRequest(request);
		} catch (Exception localException) {
		}
	}

	/**
	 * Sends inner command 317 over HTTP inside a 3001 packet with type byte 2. It uses the same
	 * header fields as the heartbeat, followed by the message types to fetch and the last id seen
	 * for each.
	 */
	public void sendWarningSync() {
		try {
			PacketWriter localPacketWriter1 = new PacketWriter(3001);
			localPacketWriter1.writeByte(2);
			PacketWriter localPacketWriter2 = new PacketWriter(317);
			if (GlobalState.userName.length() != 0
					&& GlobalState.userPassword.length() != 0) {
				localPacketWriter2.writeString(GlobalState.userName);
				localPacketWriter2.writeString(GlobalState.userPassword);
			} else {
				localPacketWriter2.writeString("");
				localPacketWriter2.writeString("");
			}
			if (GlobalState.phoneNumber.length() < 11)	{
				localPacketWriter2.writeString("");
			} else {
				localPacketWriter2.writeString(GlobalState.phoneNumber);
			}
			localPacketWriter2.writeString(GlobalState.userId);
			localPacketWriter2.writeString(GlobalState.getOwnerName());
			localPacketWriter2.writeByte(19);
			localPacketWriter2.writeString(GlobalState.versionName);
			
			if (cache == null) {
				cache = new DatabaseHelper(this);
			}
			
			// A stored 0 means the flag was never set and is treated as 2. Flag 1 writes a count
			// of 2 followed by the entries (1, lastMineStockWarnId, 0) and (2, lastPublicWarnId,
			// 0). Flag 2 writes a count of 1 followed by the entry (2, lastPublicWarnId, 0). Any
			// other value writes no count or entries.
			GlobalState.mineMsgFlag = cache.loadInt("MINE_MSG_FLAG"); // 未初始化 为 0
			
			if(GlobalState.mineMsgFlag == 0){
				GlobalState.mineMsgFlag = 2;
			}
			
			cache.close();

			if (GlobalState.mineMsgFlag == 1) { // 个股资讯 和 系统公告
				localPacketWriter2.writeShort(2);
				localPacketWriter2.writeByte(1);
				localPacketWriter2.writeInt(GlobalState.lastMineStockWarnId);
				localPacketWriter2.writeByte(0);
				localPacketWriter2.writeByte(2);
				localPacketWriter2.writeInt(GlobalState.lastPublicWarnId);
				localPacketWriter2.writeByte(0);
			} else if (GlobalState.mineMsgFlag == 2) {// 系统公告
				localPacketWriter2.writeShort(1);
				localPacketWriter2.writeByte(2);
				localPacketWriter2.writeInt(GlobalState.lastPublicWarnId);
				localPacketWriter2.writeByte(0);
			}

			Packet p = new Packet(localPacketWriter2, GlobalState.selectedColumn);
			localPacketWriter1.writeRawBytes(p.getData());
			RequestPacket request = new RequestPacket(localPacketWriter1);
			sendHttpWarningRequest(request);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * A reply may hold a 1000 section (init answer) and a 3001 section (alerts), each read only
	 * when present. Without a non-empty 3001 section the method returns after handling the first.
	 */
	public void handleResponse(ResponsePacket paramResponsePacket) {
		DataStreamReader localDataStreamReader;
		int b = 1000;
		localDataStreamReader = null;
		// Init answer read in order: a string array whose first entry is the server address, a
		// skipped string array, the notice text, the version, a string stored as serverName, two
		// skipped bytes, and an optional last byte that sets toggleA true when it is 0 or missing.
		byte[] arrayOfByte = paramResponsePacket.getValue(b);
		if (arrayOfByte != null) {
			localDataStreamReader = new DataStreamReader(arrayOfByte);
			String[] arrayOfString = localDataStreamReader.readStringArray();
			localDataStreamReader.readStringArray();
			String str3 = localDataStreamReader.readString();
			String ss = UrlRouter.stripCarriageReturns(str3);
			GlobalState.noticeText = ss;
			UrlRouter.logDebug("公告信息 = " + str3);
			String newVer = localDataStreamReader.readString();
			newVer.trim();
			UrlRouter.logDebug("新版本号 = " + newVer);
			String downloadUrl = localDataStreamReader.readString();
			GlobalState.serverName = downloadUrl.trim();
			UrlRouter.logDebug("下载地址 = " + downloadUrl);
			localDataStreamReader.readByte();
			localDataStreamReader.readByte();
			boolean bfield = true;

			try {
				int field3 = localDataStreamReader.readByte();

				if (field3 == 0) {
					bfield = true;
				} else {
					bfield = false;
				}
			} catch (Exception e) {
				bfield = true;
			}
			GlobalState.toggleA = bfield;

			String str4 = (arrayOfString != null && arrayOfString.length > 0) ? arrayOfString[0]
					: null;
			String[] arrayOfString1 = (str4 != null) ? UrlRouter.splitKeyValue(str4)
					: null;
			int port = -1;
			// Example: an entry split into "h" and "8000" gives port 8000, which is applied and
			// saved as SERIP. A missing or unparseable port stays -1, and then NetConfig and the
			// stored SERIP are left unchanged.
			if (arrayOfString1 != null && arrayOfString1.length > 1
					&& arrayOfString1[0] != null && arrayOfString1[1] != null) {
				try {
					port = Integer.parseInt(arrayOfString1[1]);
				} catch (NumberFormatException e) {
					port = -1;
				}
			}
			boolean validAddress = port >= 0 && port <= 65535;

			if (validAddress) {
				String str5 = arrayOfString1[0];
				NetConfig.serverAddress = str4;
				NetConfig.serverHost = str5;
				NetConfig.serverPort = port;
			}

			try {
				if (validAddress) {
					cache.saveString("SERIP", str4);
					cache.close();
				}

				// A trailing "R" is removed before the system id is saved, so "ABC123R" is stored
				// as "ABC123". Exceptions in this block, such as a null system id, are swallowed.
				if (GlobalState.systemId.endsWith("R")) {
					GlobalState.systemId = GlobalState.systemId.substring(0,
							GlobalState.systemId.length() - 1);
				}
				
				cache.saveString("SYSTEM_ID", GlobalState.systemId);
				cache.close();
			} catch (Exception localException1) {
			}
		}
		int b1 = 3001;
		byte[] arrayOfByte2 = paramResponsePacket.getValue(b1);
		if (arrayOfByte2 == null || (arrayOfByte2.length < 1)) {
			return;
		}

		// Marks the latest alert reply time; sendRequest compares against this to decide whether
		// to clear the net manager.
		GlobalState.lastSaveTime = System.currentTimeMillis();

		int b2;
		int i;
		localDataStreamReader = new DataStreamReader(arrayOfByte2);

		// The first byte selects the layout: 2 holds one sub-response, 3 holds a run of alert
		// records, and other values are ignored.
		b2 = localDataStreamReader.readByte();
		UrlRouter.logDebug("=======COMM_WARNING  flag=" + b2);

		switch (b2) {
		case 2:
			// Record header: unsigned short command, two skipped unsigned shorts, then a raw int
			// stored as selectedColumn for the next request.
			i = localDataStreamReader.readUnsignedShort();
			localDataStreamReader.readUnsignedShort();
			localDataStreamReader.readUnsignedShort();
			GlobalState.selectedColumn = localDataStreamReader
					.readRawInt();
			switch (i) {
			case 307:
				// A status byte of 0 is followed by a count and that many records. Records whose
				// hasData is false are read but not added to warningList.
				int k = localDataStreamReader.readByte();
				if (k == 0) {
					int nStockNum = localDataStreamReader.readUnsignedShort();
					if (nStockNum < 0) {
						break;
					}
					for (int ii = 0; ii < nStockNum; ii++) {
						PriceRecord info = new PriceRecord();
						info.setId(localDataStreamReader.readRawInt());
						info.setCode(localDataStreamReader.readString());
						info.setName(localDataStreamReader.readString());

						// Wire order per record: id, code, name, three floats stored as upper
						// price, lower price and rise rate, flash flag byte, fall rate float,
						// state byte, index value float, then count, notify flag and decimals
						// bytes. Any change here shifts every later record.
						float open = localDataStreamReader.readFloat();
						float high = localDataStreamReader.readFloat();
						float low = localDataStreamReader.readFloat();

						info.setUpperPrice(open);
						info.setLowerPrice(high);
						info.setRiseRate(low);

						info.setFlashFlag(localDataStreamReader.readByte());

						info.setFallRate(localDataStreamReader.readFloat());

						info.setState(localDataStreamReader.readByte());
						info.setIndexValue(localDataStreamReader.readFloat());

						info.setCount(localDataStreamReader.readByte());

						info.setNotifyFlag(localDataStreamReader.readByte());
						info.setDecimals(localDataStreamReader.readByte());

						if (!info.hasData())
							continue;

						GlobalState.warningList.add(info);
					}
				}
				break;
			case 317:
				// Sub-status 0 carries messages. Sub-status 1 carries a group id and name, which
				// are read and not applied here.
				int messTypeSon = localDataStreamReader.readByte();
				UrlRouter.logDebug("====" + messTypeSon);
				if (messTypeSon == 0) {
					int messType;
					int messNum = localDataStreamReader.readUnsignedShort();
					for (int ii = 0; ii < messNum; ii++) {
						String code = "";
						// Type 1: a skipped byte, an id saved as lastMineStockWarnId, then code,
						// name, url and message text.
						messType = localDataStreamReader.readByte();
						switch (messType) {
						case 1:
							localDataStreamReader.readByte();
							GlobalState.lastMineStockWarnId = localDataStreamReader.readRawInt();
							code = localDataStreamReader.readString();
							String name = localDataStreamReader.readString();
							String url = localDataStreamReader.readString();
							DatabaseHelper cache = new DatabaseHelper(this);
							ErrorLog.log("WarningService-317->messType:1"
									+ " sMineStockWarnId:" + GlobalState.lastMineStockWarnId
									+ "code:" + code
									+ "name:" + name
									+ "url:" + url
									+ "mineStockInfoFlag(memory):" + GlobalState.mineMsgFlag
									+ "mineStockInfoFlag(dish):" + cache.loadInt("MINE_MSG_FLAG")
									);
							cache.close();
							
							// An empty code marks a system message: a numeric url becomes
							// lineHeight and the text is shown as a system message. Otherwise the
							// text is shown as a stock alert titled "name（code）".
							if (code == null || code.trim().length() == 0) {
								try {
									GlobalState.lineHeight = Integer.parseInt(url.trim());
								} catch (Exception e) {
								}
								if (GlobalState.notificationHelper == null)
								GlobalState.notificationHelper = new NotificationHelper(
										getApplicationContext());
								String mess = localDataStreamReader.readString();
								GlobalState.notificationHelper.showSystemMessage(mess);
								break;
							}
							String mess = name + "（" + code + "）" + "\n"
									+ localDataStreamReader.readString();
							UrlRouter.logDebug("======预警信息" + mess);
							if (GlobalState.notificationHelper == null)
							GlobalState.notificationHelper = new NotificationHelper(
									getApplicationContext());
							GlobalState.notificationHelper
									.showThunder(name, code, mess, url);
							break;
						case 2:
							// Type 2: sub-type byte, id saved as lastPublicWarnId, then code,
							// name, url and text. Sub-type 1 shows a URL notice; any other value
							// shows a public notice.
							int messSubType1 = localDataStreamReader.readByte();
							GlobalState.lastPublicWarnId = localDataStreamReader.readRawInt();
							code = localDataStreamReader.readString();
							String name1 = localDataStreamReader.readString();
							String url1 = localDataStreamReader.readString();
							String sMess = localDataStreamReader.readString();
							
							DatabaseHelper cache1 = new DatabaseHelper(this);
							ErrorLog.log("WarningService-317->messType:2"
									+ " messSubType:" + messSubType1
									+ "sPublicWarnId:" + GlobalState.lastPublicWarnId
									+ "code:" + code
									+ "name:" + name1
									+ "url:" + url1
									+ "mess:" + sMess
									+ "mineStockInfoFlag(memory):" + GlobalState.mineMsgFlag
									+ "mineStockInfoFlag(dish):" + cache1.loadInt("MINE_MSG_FLAG")
									);
							cache1.close();
							
							if (GlobalState.notificationHelper == null)
							GlobalState.notificationHelper = new NotificationHelper(
									getApplicationContext());
							if (messSubType1 == 1){
								GlobalState.notificationHelper.showUrl(sMess, url1);
							} else {
								GlobalState.notificationHelper.showPublicMessage(sMess);
							}
							break;
						}
						// Each message passes here after the inner switch, so its code ("" for
						// unknown types) is recorded with 1080.
						UrlRouter.recordCodeFrequency(code, 1080);
					}
					
					// The ids are saved once after the loop; this.cache is the static field, while
					// the local cache in type 1 only shadows it inside that case.
					this.cache.saveInt("LastPublicWarnId", GlobalState.lastPublicWarnId);
					this.cache.saveInt("LastMineStockWarnId", GlobalState.lastMineStockWarnId);
					this.cache.close();
				} else if (messTypeSon == 1) {
					int groupId = localDataStreamReader.readRawInt();
					String grpName = localDataStreamReader.readString();
				}
				break;
			}
			break;
		case 3: // 预警信息
			// Records are read until a command other than 304, 310 or 311 appears; that record's
			// header is consumed and its body ignored. Example: headers 304, 310, then 0 show two
			// notifications and stop.
			while (true) {
				i = localDataStreamReader.readUnsignedShort();
				localDataStreamReader.readUnsignedShort();
				localDataStreamReader.readUnsignedShort();
				GlobalState.selectedColumn = localDataStreamReader
						.readRawInt();

				if (i == 304) {
					// 304: id saved as lastWarnId, then code, name and text, shown as an alert
					// titled "name（code）".
					GlobalState.lastWarnId = localDataStreamReader.readRawInt();
					String code = localDataStreamReader.readString();
					String name = localDataStreamReader.readString();
					String mess = name + "（" + code + "）" + "\n"
							+ localDataStreamReader.readString();
					UrlRouter.logDebug("======预警信息" + mess);
					if (GlobalState.notificationHelper == null)
					GlobalState.notificationHelper = new NotificationHelper(
							getApplicationContext());
					GlobalState.notificationHelper.showAlert(name, code, mess);
					
					UrlRouter.recordCodeFrequency(code, 1080);
				} else if (i == 310) { // 系统公告
					// 310: the id comes before the sub-type byte, the reverse of type 2 in 317.
					// Sub-type 1 passes name and code to showUrl; other sub-types show name as a
					// public notice.
					GlobalState.lastPublicWarnId = localDataStreamReader.readRawInt();
					int messSubType = localDataStreamReader.readByte();
					String code = localDataStreamReader.readString();
					String name = localDataStreamReader.readString();
					if (GlobalState.notificationHelper == null)
					GlobalState.notificationHelper = new NotificationHelper(
							getApplicationContext());
					if (messSubType == 1)
						GlobalState.notificationHelper.showUrl(name, code);
					else {
						GlobalState.notificationHelper.showPublicMessage(name);// 公告
					}
					UrlRouter.recordCodeFrequency("", 1080);
				} else if (i == 311) { // 个股 和 系统公告
						GlobalState.lastMineStockWarnId = localDataStreamReader.readRawInt();
						String code = localDataStreamReader.readString();
						String name = localDataStreamReader.readString();
						String url = localDataStreamReader.readString();
						ErrorLog.log("WarningService"
								+ "-type:" + i
								+ "mineStockWarnId:" + GlobalState.lastMineStockWarnId
								+ "code:" + code
								+ "name:" + name
								+ "url:" + url
								+ "mineStockInfoFlag(memory):" + GlobalState.mineMsgFlag
								+ "mineStockInfoFlag(dish):" + cache.loadInt("MINE_MSG_FLAG")
								);
						
						// An empty code marks a system message. It is shown only when mineMsgFlag
						// is 1, and the flag is loaded from storage while it is still 0. The text
						// is read in both cases so the next record header stays aligned.
						if (code == null || code.trim().length() == 0) {
							if(GlobalState.mineMsgFlag == 0){
								DatabaseHelper flagCache = new DatabaseHelper(this);
								GlobalState.mineMsgFlag = flagCache.loadInt("MINE_MSG_FLAG");
								flagCache.close();
							}
							if(GlobalState.mineMsgFlag == 1){// 个股资讯开启时才显示
								try {
									GlobalState.lineHeight = Integer.parseInt(url
											.trim());
								} catch (Exception e) {
								}
								if (GlobalState.notificationHelper == null)
								GlobalState.notificationHelper = new NotificationHelper(
										getApplicationContext());
								String mess = localDataStreamReader.readString();
								GlobalState.notificationHelper.showSystemMessage(mess);
							} else {
								localDataStreamReader.readString();
							}
							UrlRouter.recordCodeFrequency(code, 1080);
							continue;
						}
						String mess = name + "（" + code + "）" + "\n"
								+ localDataStreamReader.readString();
						UrlRouter.logDebug("======预警信息" + mess);
						if (GlobalState.notificationHelper == null)
						GlobalState.notificationHelper = new NotificationHelper(
								getApplicationContext());
						GlobalState.notificationHelper.showThunder(name, code, mess,
								url);
					UrlRouter.recordCodeFrequency(code, 1080);
				} else {
					break;
				}
			}

			// All three ids are saved, and warningList is reset so the next heartbeat goes out as
			// type 2 with command 307.
			this.cache.saveInt("LastWarnId", GlobalState.lastWarnId);
			this.cache.saveInt("LastPublicWarnId", GlobalState.lastPublicWarnId);
			this.cache.saveInt("LastMineStockWarnId", GlobalState.lastMineStockWarnId);
			this.cache.close();
			GlobalState.warningList = null;
			break;
		}
	}
	
}
