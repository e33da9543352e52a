// Stand-in answers for the news screens of com.android.dazhihui.classic (NewsList 905 pages and
// StockInfoScreen 2602 news lines), computed from market.json as StandInServer's own codes are.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NewsCodes {
    private NewsCodes() {
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> news(Map<String, Object> data, String channel) {
        List<Map<String, Object>> r = new ArrayList<>();
        Object all = data.get("news");
        for (Map<String, Object> n : all == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) all) {
            if (channel.equals(n.get("channel"))) {
                r.add(n);
            }
        }
        return r;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /**
     * 905 list page (NewsPage): [{"data":[{title,otime,url}],"header":{first,last,pre,next}}], the
     * header naming pages as the part after the URL's last "/"; page size newsListPageSize.
     */
    static Object listPage(Map<String, Object> data, String base, String channel, int page) {
        List<Map<String, Object>> all = news(data, channel);
        Object s = data.get("newsListPageSize");
        int size = Math.max(1, s == null ? 1 : ((Number) s).intValue());
        int last = Math.max(1, (all.size() + size - 1) / size);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Map<String, Object> n = all.get(i);
            items.add(Json.obj("title", str(n, "title"), "otime", str(n, "otime"),
                    "url", base + "/wap/data/news/detail/" + str(n, "id") + ".json"));
        }
        Map<String, Object> header = Json.obj("first", "1.json", "last", last + ".json",
                "pre", Math.max(1, page - 1) + ".json", "next", Math.min(last, page + 1) + ".json");
        return Json.arr(Json.obj("data", items, "header", header));
    }

    /**
     * 2602 news lines {S code, H 0, H begin, H count}: H total, H begin, S[] lines, from
     * stockInfo[code] (the market's lines stand under the code the app asks them by).
     */
    @SuppressWarnings("unchecked")
    static byte[] r2602(Map<String, Object> data, StandInServer.In in) {
        String code = in.str();
        in.u16();
        int begin = in.u16();
        int count = in.u16();
        Object info = data.get("stockInfo");
        Object lines = info == null ? null : ((Map<String, Object>) info).get(code);
        List<Object> all = lines == null ? new ArrayList<Object>() : (List<Object>) lines;
        List<String> page = new ArrayList<>();
        for (int i = begin; i < Math.min(all.size(), begin + count); i++) {
            page.add(String.valueOf(all.get(i)));
        }
        StandInServer.Out o = new StandInServer.Out();
        o.h(all.size());
        o.h(begin);
        o.strs(page);
        return o.bytes();
    }

    /** A page the app's WebViews load: webPages[path] as HTML, or null when the data holds none. */
    @SuppressWarnings("unchecked")
    static byte[] webPage(Map<String, Object> data, String path) {
        Object pages = data.get("webPages");
        Object html = pages == null ? null : ((Map<String, Object>) pages).get(path);
        return html == null ? null : String.valueOf(html).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
