/*
 * Process-wide shared state as public static fields: screen geometry, fonts, bitmaps, login and
 * account data, saved settings, broker tables, list and table contents, and the timestamps
 * RefreshManager uses to throttle requests. Any code can read or write any field, and values last
 * for the life of the process. Fields with no initializer start at 0, false or null until other
 * code assigns them. The Vector and Hashtable fields lock each single call, but a check followed
 * by an update is not atomic, and the plain fields have no locking at all.
 */
package com.android.dazhihui.classic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.classic.ctrl.ControlView;
import com.android.dazhihui.classic.model.PriceRecord;
import com.android.dazhihui.classic.news.ItemPage;
import com.android.dazhihui.classic.news.NewsTextPage;
import com.android.dazhihui.classic.news.QuoteInfo;
import com.android.dazhihui.classic.util.DataRecord;
import com.android.dazhihui.classic.util.NotificationHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GlobalState {
  public static int screenWidth;
  public static int screenHeight;
  public static int statusBarHeight;
  public static long serverTime;
  public static long serverTimeOffset;
  public static boolean isLandscape;
  public static int fontSizeSmall;
  public static int fontSizeMedium;
  public static int fontSizeLarge;
  public static int fontSizeTitle;
  public static float density;
  public static float scaleX;
  public static float scaleY;
  public static float textScale;
  public static float lineSpacing;
  /**
   * Null until other code stores login bytes here.
   */
  public static byte[] loginData;
  public static int mineListCount;
  public static int mineListIndex;
  public static int tradeScreenType;
  public static Drawable iconUp;
  public static Drawable iconDown;
  public static Drawable iconFlat;
  public static Drawable iconLimitUp;
  public static Drawable iconLimitDown;
  public static int[] columnWidths;
  public static Map<Integer, ItemPage> quoteMap;
  public static List<ItemPage> itemPages;
  /**
   * Created at class load, so it is non-null unless reassigned. Each Vector call locks by itself.
   */
  public static Vector<String> searchHistory = new Vector<String>();
  public static List<String> recentCodes;
  public static NewsTextPage currentNewsPage;
  public static String[] menuLabels;
  public static ControlView[] controls;
  public static boolean isFirstLaunch;
  public static boolean isLoggedIn;
  public static List<String> pushMessages;
  public static float fontScale;
  public static int contentWidth;
  public static int contentHeight;
  public static int titleHeight;
  /**
   * As a Hashtable, it throws NullPointerException for a null key or a null value.
   */
  public static Hashtable<String, DataRecord> stockInfoMap = new Hashtable<>();
  public static long lastSendTime = 0L;
  public static long lastReceiveTime = 0L;
  /**
   * In seconds. RefreshManager multiplies it by 1000; with 45, the warning heartbeat goes out once
   * more than 45000 ms have passed since the last one. It applies while warningList is null or
   * non-empty.
   */
  public static int refreshInterval = 45;
  /**
   * In seconds, used instead of refreshInterval while warningList is non-null and empty. With 300,
   * a warning sync goes out once more than 300000 ms have passed.
   */
  public static int timeoutSeconds = 300;
  public static int requestCount = 0;
  public static long totalBytes = 0L;
  /**
   * Starts as an empty string, not null, like most String fields here, so length() and
   * concatenation work before assignment.
   */
  public static String serverAddress = "";
  public static String proxyAddress = "";
  public static int marketType = 0;
  public static int stockType = 0;
  public static int sortColumn = 0;
  public static int lastMineStockWarnId = 0;
  public static int pageStart = 0;
  public static int pageCount = 0;
  public static NotificationHelper notificationHelper = null;
  public static int companyId = 0;
  public static int selectedRow = 0;
  public static int selectedColumn = 0;
  public static String[] tableHeaders = null;
  public static int[] tableColors = null;
  /**
   * Null until a table screen fills it. The first index picks a page or block, the others a row
   * and a column.
   */
  public static String[][][] tableData = (String[][][]) null;
  public static int[][][] tableDataColors = (int[][][]) null;
  public static int tableRowCount = 0;
  /**
   * Both start enabled.
   */
  public static boolean soundEnabled = true;
  public static boolean vibrateEnabled = true;
  public static int maxRecords = 1000;
  /**
   * Starts at -1, below any array index, so it cannot be used as an index until something is
   * selected.
   */
  public static int selectedMarket = -1;
  public static int currentTab = 0;
  /**
   * Starts at -1, like selectedMarket.
   */
  public static int selectedStock = -1;
  public static String currentStockCode = "";
  public static int currentStockType = 0;
  public static int currentDecimals = 0;
  public static int klinePeriod = 0;
  public static int klineIndicator = 0;
  public static int infoAutoShow = 0;
  public static int minuteMode = 0;
  public static int loginState = 0;
  /**
   * checkAutoRefresh updates status only when userId is empty, phoneNumber is not 11
   * characters long and userRanId is exactly 33 characters. With these defaults, that waits until
   * userRanId is set.
   */
  public static String phoneNumber = "";
  public static String userId = "";
  public static String loginName = "";
  public static String deviceId = "";
  /**
   * Compared by length only in RefreshManager.checkAutoRefresh.
   */
  public static String userRanId = "";
  public static int accountType = 0;
  /**
   * Warning id from the 2946 reply, saved as WARNING_ID and sent back in every 2946 request.
   */
  public static int warningId = 0;
  /**
   * Unlike userId and its neighbours, starts as null, so calling a method on it before assignment
   * throws NullPointerException.
   */
  public static String sessionKey = null;
  public static String channelId = "";
  public static long loginTime = 0L;
  public static long lastLoginTime = 0L;
  public static int[] marketIds = null;
  /**
   * One slot per broker (14), the same count as brokerNames and brokerServers. Entries stay null
   * until filled.
   */
  public static String[] brokerAccounts = new String[14];
  public static int brokerIndex = 0;
  public static int accountIndex = 0;
  public static String versionName = "";
  public static String ownerName = "";
  public static long startTime = 0L;
  /**
   * Set to System.currentTimeMillis() at the start of each RefreshManager tick, about every 100 ms
   * while the loop runs. All interval checks compare against this value rather than reading the
   * clock again.
   */
  public static long nowMillis = 0L;
  public static boolean isRunning = false;
  /**
   * Time of the last checkUserIdentity call; calls are spaced at least 300000 ms apart.
   */
  public static long lastRefreshWindow = 0L;
  /**
   * Stays 0 until the first tick on a qualifying screen, which only stamps it. The first
   * sendStockInfoRequest therefore goes out 60000 ms later, and later ones every 60000 ms.
   */
  public static long lastAlertTime = 0L;
  public static long lastSyncTime = 0L;
  /**
   * Same pattern as lastAlertTime: the first tick off InitScreen only stamps it, and sendHeartbeat
   * follows every 300000 ms.
   */
  public static long lastHeartbeat = 0L;
  public static byte[] receiveBuffer = null;
  public static int smsMessageBoxChoice = 1;
  public static boolean useProxy = false;
  /**
   * Default database name.
   */
  public static String databaseName = "gphbase";
  public static String clientType = "1";
  public static String mobileNumber = "";
  public static String imsi = "";
  public static int networkType = 0;
  public static int headerHeight = 0;
  public static int footerHeight = 0;
  public static int rowHeight = 0;
  public static int tabHeight = 0;
  public static int buttonWidth = 0;
  public static int buttonHeight = 0;
  public static int marginLeft = 0;
  public static int marginTop = 0;
  public static int zoomLevel = 1;
  /**
   * Created at class load, like stockNames below, so neither is null unless reassigned.
   */
  public static List<String> stockCodes = new Vector<>();
  public static List<String> stockNames = new Vector<>();
  /**
   * The default of 60 lies inside the 10 to 80 bounds below, but nothing in this class keeps
   * klineCandleCount within them.
   */
  public static int klineCandleCount = 60;
  public static int klineMinCount = 10;
  public static int klineMaxCount = 80;
  public static int klineStep = 15;
  /**
   * Moving-average periods: 5 for price and volume, 15 and 30 for the middle and long lines.
   */
  public static int maPeriodShort = 5;
  public static int volMaPeriodShort = 5;
  public static int maPeriodMiddle = 15;
  public static int maPeriodLong = 30;
  /**
   * Layout rectangles stay null until layout code builds them; buttonRect is the only one created
   * here.
   */
  public static ScreenRect titleRect = null;
  public static ScreenRect menuRect = null;
  public static ScreenRect contentRect = null;
  public static ScreenRect bottomRect = null;
  public static ScreenRect tabRect = null;
  public static ScreenRect listRect = null;
  public static ScreenRect infoRect = null;
  public static ScreenRect inputRect = null;
  public static int rectOffsetX = 0;
  public static int rectOffsetY = 0;
  public static int rectGap = 0;
  public static ScreenRect minuteRect = null;
  public static ScreenRect minuteVolumeRect = null;
  public static ScreenRect klineRect = null;
  public static ScreenRect klineVolumeRect = null;
  public static ScreenRect klineIndicatorRect = null;
  public static ScreenRect priceRect = null;
  public static ScreenRect detailRect = null;
  public static ScreenRect tickRect = null;
  public static ScreenRect buySellRect = null;
  public static ScreenRect quoteRect = null;
  public static ScreenRect newsRect = null;
  public static ScreenRect tableRect = null;
  public static ScreenRect tableHeaderRect = null;
  public static ScreenRect scrollRect = null;
  public static ScreenRect dialogRect = null;
  public static ScreenRect popupRect = null;
  public static ScreenRect keyboardRect = null;
  public static ScreenRect toolbarRect = null;
  /**
   * Built at class load with the arguments 0, 0, 110, 30. defaultRegion refers to this same
   * object.
   */
  public static ScreenRect buttonRect = new ScreenRect(0, 0, 110, 30);
  public static int tableStartX = 0;
  public static int tableStartY = 0;
  public static int tableRowHeight = 0;
  public static int tableVisibleRows = 0;
  public static int tableScrollOffset = 0;
  public static Bitmap logoBitmap = null;
  public static Bitmap backgroundBitmap = null;
  public static Bitmap titleBitmap = null;
  public static Bitmap arrowUpBitmap = null;
  public static Bitmap arrowDownBitmap = null;
  public static Bitmap arrowLeftBitmap = null;
  public static Bitmap arrowRightBitmap = null;
  public static Bitmap buttonBitmap = null;
  public static Bitmap buttonPressedBitmap = null;
  public static Bitmap tabBitmap = null;
  public static Bitmap tabSelectedBitmap = null;
  public static Bitmap menuBitmap = null;
  public static Bitmap searchBitmap = null;
  public static Bitmap refreshBitmap = null;
  public static Bitmap[] tabBitmaps = null;
  public static Bitmap[] menuBitmaps = null;
  public static Bitmap upBitmap = null;
  public static Bitmap downBitmap = null;
  public static Bitmap flatBitmap = null;
  public static Bitmap addBitmap = null;
  public static Bitmap deleteBitmap = null;
  public static Bitmap checkBitmap = null;
  public static Bitmap uncheckBitmap = null;
  public static Bitmap starBitmap = null;
  public static Bitmap newBitmap = null;
  public static Bitmap hotBitmap = null;
  public static Bitmap lockBitmap = null;
  public static Bitmap closeBitmap = null;
  public static int maxStockCount = 20;
  public static int minutePointCount = 0;
  public static int minuteStartIndex = 0;
  public static int klinePointCount = 0;
  public static int klineStartIndex = 0;
  public static int klineVisibleCount = 0;
  public static int detailCount = 0;
  public static int tickCount = 0;
  public static int newsCount = 0;
  public static int newsIndex = 0;
  public static PriceRecord currentWarning = null;
  /**
   * RefreshManager tells null apart from empty. A null or non-empty list selects the heartbeat
   * every refreshInterval seconds; a non-null empty list selects the sync every timeoutSeconds.
   */
  public static List<PriceRecord> warningList = null;
  public static int warningCount = 0;
  public static String[] warningCodes = null;
  public static int warningIndex = 0;
  public static boolean hasNewWarning = false;
  public static boolean warningEnabled = false;
  public static int pushType = 0;
  public static byte[] pushData = null;
  public static boolean hasPush = false;
  public static long pushTime = 0L;
  public static int pushId = 0;
  public static String pushMessage = "";
  public static byte[] cookieData = null;
  public static String cookie = null;
  public static String[][] listData = (String[][]) null;
  public static int[][] listColors = (int[][]) null;
  /**
   * Vector of open screens, created at class load.
   */
  public static Vector<WindowsManager> screenStack = new Vector<>();
  public static int listPageSize = 20;
  public static int newsPageSize = 20;
  /**
   * RefreshManager's 20 s trade poll reads TradeSession's flags, not this field.
   */
  public static boolean tradeLoggedIn = false;
  public static Vector<int[]> tradeColors = new Vector<>();
  public static Vector<String[]> tradeRows = new Vector<>();
  public static Vector<String> tradeCodes = new Vector<>();
  public static String tradeAccount = "";
  public static String[] optionNames = null;
  public static boolean[] optionChecked = null;
  public static byte[] optionIds = null;
  public static String[] settingNames = null;
  public static boolean[] settingChecked = null;
  public static byte[] settingIds = null;
  public static String[] alertNames = null;
  public static boolean[] alertChecked = null;
  public static byte[] alertIds = null;
  public static int tradeMenuIndex = 0;
  public static int tradeListIndex = 0;
  public static int tradePageIndex = 0;
  public static boolean tradeLocked = false;
  public static int tradeTimeoutCount = 0;
  public static int tradeRetryCount = 0;
  public static boolean autoLockEnabled = true;
  public static boolean hasTradeNotice = false;
  public static int tradeVersion = 1;
  public static String tradeServer = null;
  public static String tradeBranch = null;
  /**
   * Starts at -1, outside the 0..13 index range of the broker arrays.
   */
  public static int selectedBrokerIndex = -1;
  /**
   * Equals the length of brokerNames, brokerServers, brokerChecks and brokerAccounts. The four
   * arrays are read by the same index, so a broker is added or removed in all of them together.
   */
  public static int brokerCount = 14;
  public static boolean showGuide = false;
  public static boolean showAdvert = false;
  public static boolean showUpdate = false;
  /**
   * Created here as a HashMap, which has no locking. settingsMap, by contrast, starts as null.
   */
  public static Map<String, String> configMap = new HashMap<>();
  public static String[] brokerNames = { "Example Broker A", "Example Broker B",
      "Example Broker C", "Example Broker D", "Example Broker E",
      "Example Broker F", "Example Broker G", "Example Broker H",
      "Example Broker I", "Example Broker J", "Example Broker K",
      "Example Broker L", "Example Broker M", "Example Broker N" };
  /**
   * host:port entries, all on port 8843. Index i is the server for brokerNames[i].
   */
  public static String[] brokerServers = { "203.0.113.1:8843", "203.0.113.2:8843", "203.0.113.3:8843", "203.0.113.4:8843",
      "203.0.113.5:8843", "203.0.113.6:8843", "203.0.113.7:8843", "203.0.113.8:8843",
      "203.0.113.9:8843", "203.0.113.10:8843", "203.0.113.11:8843", "203.0.113.12:8843",
      "203.0.113.13:8843", "203.0.113.14:8843" };
  /** Index i pairs with brokerNames[i]: "1" when the broker's login asks for no check code. */
  public static String[] brokerChecks = { "1", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1" };
  /**
   * Screen geometry from InitScreen.updateLayoutMetrics and WindowsManager.applyScreenSize:
   * percents of a 320x480 screen; displayWidth and displayHeight are the raw display width and height.
   */
  public static int contentTop;
  public static int titleBarHeight;
  public static int bottomBarHeight;
  public static int displayWidth;
  public static int displayHeight;
  public static int widthPercent;
  public static int heightPercent;
  public static int scalePercent;
  public static int chartBottomMargin;
  public static float scaleBase;
  public static float scaleUnit;
  public static int fontHuge;
  public static int fontSmaller;
  public static int fontLabel;
  public static int fontNormal;
  public static int fontTiny;
  public static int rowHeightLarge;
  public static int itemHeight;
  public static int itemContentHeight;
  public static int cacheLimit;
  public static int counterA;
  public static int counterB;
  public static int counterC;
  public static int counterD;
  public static int counterE;
  public static int counterF;
  public static int counterG;
  public static int counterH;
  public static int smallTextSize;
  public static int nameTextSize;
  public static int tinyTextSize;
  public static int queueTitleTextSize;
  public static int listTextSize;
  public static int headerUnit;
  public static int menuItemHeight;
  public static int chartHeadHeight;
  public static int topBarHeight;
  public static int bottomButtonHeight;
  public static int offsetC;
  public static int offsetD;
  /**
   * Computed once by the list screens from defaultRegion and textScale; 0 means not yet.
   */
  public static int buttonBarHeight;
  /**
   * Shares the object, not a copy: changing buttonRect's fields changes defaultRegion too, but
   * assigning a new rect to buttonRect later does not.
   */
  public static ScreenRect defaultRegion = buttonRect; // the button rect: buttonBarHeight is its scaled height
  public static ScreenRect regionB;
  public static ScreenRect regionC;
  public static ScreenRect regionD;
  public static ScreenRect regionF;
  public static ScreenRect tabRowRect;
  public static ScreenRect regionY;
  /**
   * Rows per page: the content height over the large font row, less one (InitScreen.initRects).
   */
  public static int gridRows;
  public static Bitmap mainMenuBgBitmap;
  public static Bitmap subMenuBgBitmap;
  public static Bitmap mainMenuDownBitmap;
  public static Bitmap subMenuDownBitmap;
  public static Bitmap bitmapK;
  public static Bitmap bitmapL;
  public static Bitmap bitmapM;
  public static Bitmap bitmapN;
  public static Bitmap minuteBgBitmap;
  public static Bitmap bitmapY;
  public static Bitmap bitmapZ;
  public static Bitmap[] largeBitmaps;
  public static Bitmap[] smallBitmaps;
  public static Bitmap upArrowBitmap;
  public static Bitmap downArrowBitmap;
  public static Bitmap leftArrowBitmap;
  public static Bitmap rightArrowBitmap;
  public static Bitmap nextButtonBitmap;
  public static Bitmap prevButtonBitmap;
  public static Bitmap buyMarkBitmap;
  public static Bitmap sellMarkBitmap;
  public static Bitmap infoBitmap;
  public static Drawable headerBg;
  public static Drawable upPriceBg;
  public static Drawable downPriceBg;
  public static Drawable flatPriceBg;
  /**
   * Null until set, like hundredMillionText.
   */
  public static String tenThousandText;
  public static String hundredMillionText;
  /**
   * Menu ids per menu type, the sub-menu names per type and the main menu names.
   */
  public static Vector<int[]> menuIds;
  public static Vector<String[]> subMenuNames;
  public static Vector<String> mainMenuNames;
  /**
   * Saved settings (InitScreen.loadSavedSettings), each under the key named beside it.
   */
  public static int needTipUpdate; // NEEDTIPUPDATE
  public static int lastWarnId; // LastWarnId
  public static int lastPublicWarnId; // LastPublicWarnId
  public static String newVersion; // NEWVERSION
  public static int tableStretch; // TABLE_STRETCH
  public static int stockPondId; // STOCKPOND_ID
  public static int isVip; // IS_VIP
  public static int tableF10; // TABLE_F10
  public static int firstView; // FIRST_VIEW
  public static int synchroAuto; // SYNCHRO_AUTO
  public static int timeMinute; // TIME_MINUTE
  public static int timeKline; // TIME_KLINE
  public static int timeRank; // TIME_RANK
  public static int ratioA;
  public static int ratioC;
  public static byte[] shortcutChoice; // SHORTCUT_CHOICE
  public static byte[] messageBoxChoice; // MESSAGEBOX_CHOICE
  public static int markName; // MARK_NAME
  public static int autoLoginMode; // AUTO_LOGIN
  public static String userName = ""; // USER_NAME
  public static String userPassword = ""; // USER_PASSWORD
  public static String systemId = ""; // SYSTEM_ID
  public static int mineMsgFlag; // MINE_MSG_FLAG
  public static int firstWarn; // FIRST_WARN
  public static int stockPondWarn; // STOCKPOND_WARN
  public static int firstEnterHKStock; // IS_First_Enter_HKStock
  public static int mineStockSum; // MINESTOCK_SUM
  public static String[] hotkeyTitles; // HOTKEY_TITLE
  public static boolean[] hotkeyChecks; // HOTKEY_CHECK
  public static byte[] hotkeyIds; // HOTKEY_ID
  public static String[] hotkeyTitles2; // HOTKEY_TITLE_2
  public static boolean[] hotkeyChecks2; // HOTKEY_CHECK_2
  public static byte[] hotkeyIds2; // HOTKEY_ID_2
  public static String[] hotkeyTitles3; // HOTKEY_TITLE_3
  public static boolean[] hotkeyChecks3; // HOTKEY_CHECK_3
  public static byte[] hotkeyIds3; // HOTKEY_ID_3
  /**
   * Rights bits from the login reply, saved under LIMITS: bit 11 asks for the stock-pond packet
   * 2952, bit 13 is the logged-in state.
   */
  public static long readTime;
  /**
   * Login sign key from the 2936 reply, sent as 2925 in every request once it is not 0.
   */
  public static long loginKey;
  public static int[] bufferSizes;
  public static String[] packetSizes;
  public static String[] labels;
  public static String noticeText;
  public static String updateNotice;
  public static String loginInfo;
  public static boolean toggleA;
  /**
   * Ad-closed flags of the main screen, the news list and the news detail; reset at start.
   */
  public static boolean toggleD;
  public static boolean toggleE;
  public static boolean toggleF;
  public static boolean enabledA;
  public static boolean enabledB;
  public static boolean usingBackupIp;
  public static int netTimeout;
  public static String phoneModel;
  public static List<QuoteInfo> quoteList;
  /**
   * Null until assigned, unlike configMap above.
   */
  public static Map<String, String> settingsMap;
  /**
   * Created at class load, so non-null like searchHistory.
   */
  public static Vector<String> historyItems = new Vector<String>();
  /**
   * Sent with the connect and login packets and in the feedback URL.
   */
  public static String defaultSite = "";
  public static String defaultLevel = "";
  /**
   * Server time from 2963: year, month, day, hour, minute, second.
   */
  public static int xIndex;
  public static int yIndex;
  public static int zIndex;
  public static int currentPage;
  public static int pageSize;
  public static int pageIndex;
  public static int lastTab;
  /** How many lines 2602 asks for: the newest one, which the 实时解盘 dialog shows. */
  public static int focusIndex = 1;
  public static boolean requestIndexQuote;
  /**
   * Set while the user id and phone are missing, so RequestPacket asks for them (2948).
   */
  public static boolean pushSubscribe;
  /**
   * Declared as a Vector but starts null, unlike the other Vector fields.
   */
  public static Vector<String> pushStockCodes;
  public static boolean gridVisible;
  public static String stringValue;
  public static long lastUpdate;
  public static long lastLoadTime;
  public static long lastSaveTime;
  public static int lineHeight;
  public static int lineWidth;
  public static int fontSize;
  public static int mode;
  public static List<String> recentList;
  public static int activeScreens;
  public static boolean debugMode;
  public static String extraText;
  public static String primaryInfo;
  public static String secondaryInfo;
  public static String warningText;
  public static long warningTime;
  public static String serverName;
  public static String sessionToken;
  /**
   * Codes the detail screens page through, and the position opened.
   */
  public static String[] warningNames;
  public static int warningLevel;
  public static int maxItems;
  public static int warningSlot;
  public static String[] names;
  public static int[] indices;
  public static int selectedBlockId;
  public static int stockCodeIndex;
  public static String[] stockCodeList;
  public static String[][] tableNames;
  public static int[][] tableValues;
  public static int tabIndex;
  /**
   * Cleared once a chart has shown its tip, so the tip shows only once per run.
   */
  public static boolean showTip = true;
  public static int minutePosition;
  public static int accountTypeIndex;
  public static int selectedPosition;
  public static boolean brokerVersion;
  public static boolean customerServiceEnabled;
  public static long lastActionTime;
  /**
   * Time of the last sendTradeLogin poll. Because it starts at 0, nowMillis - 0 already exceeds
   * 20000, so the first poll goes out on the first tick where the trade conditions hold.
   */
  public static long lastPollTime = 0L;

  /**
   * Returns "" when ownerName has been set to null, so callers can concatenate or compare the
   * result without a null check.
   */
  public static String getOwnerName()
  {
    return ownerName != null ? ownerName : "";
  }
}
