/*
 * Parses one response that holds four news categories into lists of NewsBrief and keeps them in a
 * map under fixed integer keys. parseCategories must run first; getCategory then looks up a list
 * by key. A later parseCategories call replaces everything.
 */
package com.android.dazhihui.classic.news;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯文件分类管理器
 */
@NBSInstrumented
public class NewsCategoryLoader {

    private Map<Integer, List<NewsBrief>> categoryMap = new HashMap<>();

    public void parseCategories(String categoryResponse) {
        // Cleared first, so lists from an earlier response never survive a new parse, even one
        // that fails.
        this.categoryMap.clear();
        try {
            // The response must be a JSON array whose first object has a "data" object; otherwise
            // the exception is caught below and the map stays empty.
            JSONObject jsonData = NBSJSONArrayInstrumentation.init(categoryResponse).getJSONObject(0).getJSONObject("data");
            JSONArray jsonArrayYjbg = jsonData.getJSONArray("dataYjbg");
            List<NewsBrief> briefsYjbg = this.parseItems(jsonArrayYjbg);
            // Each array goes under its own key: dataYjbg under 102, dataXxdl under 101, dataGsgg
            // under 103 and dataGgxw under 104. The arrays are read in this order, so if one is
            // missing, the keys after it are never stored.
            this.categoryMap.put(Integer.valueOf(102), briefsYjbg);
            JSONArray jsonArrayXxdl = jsonData.getJSONArray("dataXxdl");
            List<NewsBrief> briefsXxdl = this.parseItems(jsonArrayXxdl);
            this.categoryMap.put(Integer.valueOf(101), briefsXxdl);
            JSONArray jsonArrayGsgg = jsonData.getJSONArray("dataGsgg");
            List<NewsBrief> briefsGsgg = this.parseItems(jsonArrayGsgg);
            this.categoryMap.put(Integer.valueOf(103), briefsGsgg);
            JSONArray jsonArrayGgxw = jsonData.getJSONArray("dataGgxw");
            List<NewsBrief> briefsGgxw = this.parseItems(jsonArrayGgxw);
            this.categoryMap.put(Integer.valueOf(104), briefsGgxw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that is not an object or that lacks title, url or otime, but
     * still returns the briefs built before it; a missing id is allowed.
     */
    private List<NewsBrief> parseItems(JSONArray category) {
        List<NewsBrief> briefs = new ArrayList<>();
        try {
            for (int index = 0; index < category.length(); index++) {
                JSONObject item = category.getJSONObject(index);
                NewsBrief brief = new NewsBrief();
                String title = item.getString("title");
                String url = item.getString("url");
                String otime = item.getString("otime");
                // optString gives an empty string when id is absent, so the trim below only strips
                // surrounding spaces.
                String articleId = item.optString("id");
                if (articleId != null) {
                    articleId = articleId.trim();
                }
                brief.setTitle(title);
                brief.setOtime(otime);
                brief.setUrl(url);
                brief.setId(articleId);
                briefs.add(brief);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return briefs;
    }

    /**
     * Returns null for any key that the last parse did not store, which includes every key before
     * the first parse.
     */
    public List<NewsBrief> getCategory(int category) {
        return this.categoryMap.get(Integer.valueOf(category));
    }
}
