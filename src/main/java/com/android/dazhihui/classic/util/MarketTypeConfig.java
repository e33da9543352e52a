/*
 * Fetches a JSON list of market sub-types (packet type 950), merges it with the copy kept in the
 * database and stores the result, then builds per-screen settings from that stored text. The
 * expected order is request, then handleResponse when the reply arrives, then load when a screen
 * needs its options. Both mergeConfig and load read the stored string under
 * "LIST_MARKET_TYPE_CONFIG" and fall back to the bundled asset market_type.txt when it is missing
 * or empty.
 */
package com.android.dazhihui.classic.util;

import android.content.res.AssetManager;

import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.view.BondScreen;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.view.HKMarketScreen;
import com.android.dazhihui.classic.view.Level2RankingScreen;
import com.android.dazhihui.classic.view.PartstaticScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.view.WorldMarketScreen;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketTypeConfig {
    /**
     * codes, names and types are parallel arrays that share index i and have the length of the
     * JSON array they were built from; codes[i] is types[i] plus 20000.
     */
    private int[] codes;
    private String[] names;
    /**
     * Index of the last entry whose "state" is positive; it stays 0 when no entry has a positive
     * state.
     */
    private int selectedIndex;
    private int[] types;

    @NBSInstrumented
    public static class MarketTypeLoader {
        public static void request(WindowsManager windows, int state) {
            // The packet type 950 set here is the one handleResponse checks, so the two must
            // change together.
            windows.sendRequest(new RequestPacket("http://market.example/wap/data/bkinfo.json", 950, state), false);
        }

        public static void handleResponse(ResponsePacket response, WindowsManager windows) {
            // Other packet types are ignored, so this can be called for every response.
            if (response.getPacketType() == 950) {
                byte[] rawData = response.getRawBody();
                if (rawData != null) {
                    String data = null;
                    try {
                        data = new String(rawData, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    DatabaseHelper dbHelper = new DatabaseHelper(windows);
                    try {
                        // The stored value is replaced by the merged text; on a JSON or I/O
                        // failure nothing is saved and only the stack trace is printed.
                        dbHelper.saveString("LIST_MARKET_TYPE_CONFIG", mergeConfig(data, dbHelper, windows));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                    dbHelper.close();
                }
            }
        }

        // Server entries whose type and "vs" match a stored entry are replaced by the stored one.
        private static String mergeConfig(String curServer, DatabaseHelper dbHelper, WindowsManager windows) throws JSONException, IOException {
            // A copy saved by an earlier merge wins over the bundled asset, which is read only
            // when nothing, or an empty string, is stored.
            String defaultStr = dbHelper.loadString("LIST_MARKET_TYPE_CONFIG");
            dbHelper.close();
            if (defaultStr == null || defaultStr.length() == 0) {
                defaultStr = readAsset(windows.getAssets(), "market_type.txt");
            }
            JSONArray allStateDefault = NBSJSONArrayInstrumentation.init(defaultStr);
            JSONArray allStateDetailServer = NBSJSONArrayInstrumentation.init(curServer);
            // Both documents must have the shape [ { "data": [ { key: [entries] } ] } ]; only the
            // first element at each array level is read.
            JSONObject jStatetypesDefault = allStateDefault.getJSONObject(0).getJSONArray("data").getJSONObject(0);
            JSONObject jStatetypesServer = allStateDetailServer.getJSONObject(0).getJSONArray("data").getJSONObject(0);
            // The result is built from the server array, so keys found only in the stored copy are
            // dropped.
            JSONArray jStateKeys = jStatetypesServer.names();
            for (int i = 0; i < jStateKeys.length(); i++) {
                String typeServer = jStateKeys.getString(i);
                JSONArray jTypeServer = jStatetypesServer.getJSONArray(typeServer);
                if (jStatetypesDefault.has(typeServer)) {
                    JSONArray jTypeDef = jStatetypesDefault.getJSONArray(typeServer);
                    for (int s = 0; s < jTypeDef.length(); s++) {
                        JSONObject defType = jTypeDef.getJSONObject(s);
                        // For each stored entry, the scan stops at the first server entry with the
                        // same "type"; it is replaced only if "vs" also matches. For example,
                        // stored {type 3, vs 2, state 1} against server {type 3, vs 2, state 0}
                        // keeps the stored entry and its state, but a server "vs" of 3 keeps the
                        // server entry.
                        for (int j = 0; j < jTypeServer.length(); j++) {
                            JSONObject serType = jTypeServer.getJSONObject(j);
                            if (defType.getInt("type") == serType.getInt("type")) {
                                if (defType.getInt("vs") == serType.getInt("vs")) {
                                    jTypeServer.put(j, defType);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Both branches serialise the merged server array back to JSON text.
            return allStateDetailServer instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(allStateDetailServer) : allStateDetailServer.toString();
        }

        public static MarketTypeConfig load(DatabaseHelper dbHelper, WindowsManager windows) throws JSONException, IOException {
            // An empty key, meaning the window is not a known screen, makes load return null.
            String marketKey = marketKey(windows);
            MarketTypeConfig config = null;
            String defaultStr = dbHelper.loadString("LIST_MARKET_TYPE_CONFIG");
            dbHelper.close();
            if (defaultStr == null || defaultStr.length() == 0) {
                defaultStr = readAsset(windows.getAssets(), "market_type.txt");
            }
            // getJSONArray throws a JSONException if the stored data has no section for this
            // screen's key.
            JSONObject jStatetypesDefault = NBSJSONArrayInstrumentation.init(defaultStr).getJSONObject(0).getJSONArray("data").getJSONObject(0);
            if (!"".equals(marketKey)) {
                config = new MarketTypeConfig(jStatetypesDefault.getJSONArray(marketKey));
            }
            return config;
        }

        public static String readAsset(AssetManager asset, String file) throws IOException {
            // Lines are joined without line breaks, so the asset must still be valid JSON once
            // joined; the reader is closed in the finally block even when reading fails.
            InputStreamReader is = new InputStreamReader(asset.open(file));
            BufferedReader reader = new BufferedReader(is);
            String oneLine = "";
            String result = "";
            try {
                while (true) {
                    oneLine = reader.readLine();
                    if (oneLine == null) {
                        return result;
                    }
                    result = result + oneLine;
                }
            } finally {
                reader.close();
            }
        }

        /**
         * Maps the screen's class to its section key in the config's "data" object; any other
         * window gets "".
         */
        public static String marketKey(WindowsManager windows) {
            if (windows instanceof CashRankingScreen) {
                return "zdph";
            }
            if (windows instanceof StockListScreen) {
                return "dpzs";
            }
            if (windows instanceof Level2RankingScreen) {
                return "ddejc";
            }
            if (windows instanceof PartstaticScreen) {
                return "jdtj";
            }
            if (windows instanceof HKMarketScreen) {
                return "gghq";
            }
            if (windows instanceof WorldMarketScreen) {
                return "whsc";
            }
            if (windows instanceof BondScreen) {
                return "zq";
            }
            return "";
        }
    }

    /**
     * Leaves every array null, so the getters return null.
     */
    public MarketTypeConfig() {
    }

    /**
     * Each element needs "name", "type" and "state", or a JSONException is thrown; for example, an
     * entry with type 5 gets code 20005.
     */
    public MarketTypeConfig(JSONArray defaultConfig) throws JSONException {
        this.names = new String[defaultConfig.length()];
        this.types = new int[this.names.length];
        this.codes = new int[this.names.length];
        for (int i = 0; i < defaultConfig.length(); i++) {
            JSONObject stateType = defaultConfig.getJSONObject(i);
            this.names[i] = stateType.getString("name");
            this.types[i] = stateType.getInt("type");
            this.codes[i] = this.types[i] + 20000;
            if (stateType.getInt("state") > 0) {
                this.selectedIndex = i;
            }
        }
    }

    /**
     * The getters return the internal arrays themselves, so changes made by callers are visible
     * here.
     */
    public String[] getNames() {
        return this.names;
    }

    public int[] getTypes() {
        return this.types;
    }

    public int[] getCodes() {
        return this.codes;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }
}
