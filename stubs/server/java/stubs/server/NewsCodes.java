// Stand-in answers for the news screens of com.android.dazhihui.classic (NewsList 905 pages and
// StockInfoScreen 2602 news lines), computed from market.json as StandInServer's own codes are.
package stubs.server;

import static stubs.server.StandInServer.map;
import static stubs.server.StandInServer.num;
import static stubs.server.StandInServer.str;
import static stubs.server.StandInServer.values;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NewsCodes {
    private NewsCodes() {
    }

    /**
     * 905 list page (NewsPage): [{"data":[{title,otime,url}],"header":{first,last,pre,next}}], the
     * header naming pages as the part after the URL's last "/"; page size newsListPageSize.
     */
    static Object listPage(Map<String, Object> data, String base, String channel, int page) {
        List<Map<String, Object>> all = StandInServer.news("channel", channel);
        int size = (int) Math.max(1, num(data, "newsListPageSize"));
        int last = StandInServer.pages(all.size(), size);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> n : StandInServer.pageOf(all, page, size)) {
            items.add(Json.obj("title", str(n, "title"), "otime", str(n, "otime"),
                    "url", base + "/wap/data/news/detail/" + str(n, "id") + ".json"));
        }
        Map<String, Object> header = Json.obj("first", "1.json", "last", last + ".json",
                "pre", Math.max(1, page - 1) + ".json", "next", Math.min(last, page + 1) + ".json");
        return Json.arr(Json.obj("data", items, "header", header));
    }

    /**
     * 2602 news lines {S code, H 0, H begin, H count}: H total, H begin, S[] lines, from
     * stockInfo[code] (the market's lines stand under the code the app asks them by, and under
     * SH600859 for the empty code of WindowsManager's request). Begin -1 asks for the newest line,
     * the first.
     */
    static byte[] r2602(Map<String, Object> data, StandInServer.In in) {
        String code = in.str();
        in.u16();
        int begin = in.u16() % 0xFFFF;
        int count = in.u16();
        code = code.isEmpty() ? "SH600859" : code;
        List<Object> all = values(map(data, "stockInfo"), code);
        List<String> page = new ArrayList<>();
        for (Object line : StandInServer.slice(all, begin, count)) {
            page.add(String.valueOf(line));
        }
        StandInServer.Out o = new StandInServer.Out();
        o.h(all.size());
        o.h(begin);
        o.strs(page);
        return o.bytes();
    }

    /** A page the app's WebViews load: webPages[path] as HTML, or null when the data holds none. */
    static byte[] webPage(Map<String, Object> data, String path) {
        Object html = map(data, "webPages").get(path);
        return html == null ? null : String.valueOf(html).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
