/*
 * A four-entry menu screen, id 5604, where each row pairs an icon with two texts and opens a
 * market screen when tapped. onInitData loads four scaled icons, and setupMenu and the adapter
 * read icons[0] for widths, so the icons must exist before initLayout runs setupMenu. setupMenu
 * fills the texts, wires the click and selection listeners and adds an entry animation. Some rows
 * are gated by UrlRouter.isFeatureAllowed. Each listener callback and lifecycle hook reports enter
 * and exit events to the NBS trace engine.
 */
package com.android.dazhihui.classic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class InternationMarket extends WindowsManager {
    /**
     * Summary texts shortened by ellipsizeText to fit the width beside the icon.
     */
    private String[] menuSummaries;
    private String[] menuNames;
    private SubMenuAdapter adapter;
    /**
     * Indexes into the two string arrays that pick the four entries; their order matches click
     * positions 0 to 3.
     */
    private int[] menuIndexes = {6, 13, 8, 9};
    /**
     * Top padding for icon and title, 5% of scalePercent: 200 gives 10.
     */
    private int iconPadding;
    private Bitmap[] icons;
    private ListView listView;
    /**
     * Position reported by the selection listener, or -1 when nothing is selected.
     */
    private int selectedPosition = -1;
    /**
     * Half the gap between the first icon's width and the first inflated row's summary width.
     */
    private int textOffset;

    @Override
    public void initLayout() {
        this.screenId = 5604;
        setContentView(R.layout.layout_internation_market);
        findViews();
        setupMenu();
    }

    private void setupMenu() {
        this.menuSummaries = new String[this.menuIndexes.length];
        this.menuNames = new String[this.menuIndexes.length];
        // Width left for text: screenWidth 480, an icon 72 wide and scalePercent 200 (margin 24)
        // give 384.
        int infoWidth = (GlobalState.screenWidth - this.icons[0].getWidth()) - ((GlobalState.scalePercent * 12) / 100);
        String[] names = getResources().getStringArray(R.array.submenuscreen_summery);
        String[] titles = getResources().getStringArray(R.array.submenuscreen_name);
        for (int i = 0; i < this.menuSummaries.length; i++) {
            this.menuSummaries[i] = UrlRouter.ellipsizeText(names[this.menuIndexes[i]], infoWidth, PriceFormat.fontSize, 3);
            this.menuNames[i] = titles[this.menuIndexes[i]];
        }
        this.iconPadding = (GlobalState.scalePercent * 5) / 100;
        // Icon slots 0 to 3 map one to one onto the four rows.
        this.adapter = new SubMenuAdapter(this, new int[]{0, 1, 2, 3}, this.menuSummaries, this.menuNames);
        this.listView.setOnItemClickListener(new ItemClickListener());
        this.listView.setOnItemSelectedListener(new ItemSelectedListener());
        this.listView.setAdapter(this.adapter);
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        // Each row slides down from one own height above its place over 200 ms while fading in
        // over 50 ms. The 0.5 delay starts each row half an animation after the previous one.
        Animation animation2 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
        animation2.setDuration(200);
        set.addAnimation(animation2);
        this.listView.setLayoutAnimation(new LayoutAnimationController(set, 0.5f));
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int counter) {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
    }

    @Override
    public void handleError(Exception e) {
    }

    private void findViews() {
        // Registers the root view with the WindowsManager base before the list is looked up.
        setFatherLayout(findViewById(R.id.fatherView));
        this.listView = (ListView) findViewById(R.id.myListView);
    }

    /**
     * The BACK key leaves the screen. It shows dialog 0 when this is the only window on
     * the stack, otherwise it finishes. The BACK key is never reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, msg);
        }
        if (GlobalState.screenStack.size() <= 1) {
            showDialog(0);
        } else {
            finish();
        }
        return false;
    }

    /**
     * Caches a row's three views in its tag so recycled rows skip findViewById.
     */
    class ItemHolder {
        TextView subtitle;
        TextView titleText;
        ImageView icon;

        ItemHolder() {
        }
    }

    /**
     * Backs the four rows, with the row count taken from the summaries array.
     */
    private class SubMenuAdapter extends BaseAdapter {
        private Context context;
        private int[] iconIndexes;
        private LayoutInflater inflater;
        private String[] summaries;
        private String[] titles;

        public SubMenuAdapter(Context context, int[] iconIndexes, String[] titles, String[] summaries) {
            this.context = context;
            this.iconIndexes = iconIndexes;
            this.titles = titles;
            this.summaries = summaries;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return this.summaries.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position, so getItem and getItemId both return it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // Only freshly inflated rows get their padding and gravity; recycled rows reuse the
            // holder from their tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.submenulist_ele, null);
                holder = new ItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.SubMenu_ImageView);
                holder.titleText = (TextView) convertView.findViewById(R.id.SubMenu_TextView);
                holder.subtitle = (TextView) convertView.findViewById(R.id.SubMenu_TextView2);
                holder.icon.setPadding(0, InternationMarket.this.iconPadding, 0, 0);
                holder.titleText.setPadding(0, InternationMarket.this.iconPadding, 0, 0);
                holder.subtitle.setGravity(3);
                // ">> 1" halves the gap: an icon 72 wide and text 40 wide give 16.
                InternationMarket.this.textOffset = (InternationMarket.this.icons[0].getWidth() - BitmapLoader.measureTextWidth(this.summaries[position], 14)) >> 1;
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Icon, texts, sizes, colour and background are reapplied on every call because a
            // recycled row may have shown another position.
            holder.icon.setImageBitmap(InternationMarket.this.icons[this.iconIndexes[position]]);
            holder.titleText.setText(this.titles[position]);
            // setTextSize unit 1 is dip, so pixel sizes are divided by density: 24 px at density
            // 1.5 becomes 16 dp.
            holder.titleText.setTextSize(1, PriceFormat.fontSize / GlobalState.density);
            holder.titleText.setTextColor(-1);
            holder.subtitle.setText(this.summaries[position]);
            // scalePercent 200 gives 24 px, which at density 1.5 is 16 dp.
            holder.subtitle.setTextSize(1, ((GlobalState.scalePercent * 12) / 100) / GlobalState.density);
            convertView.setBackgroundResource(R.drawable.submenu_list_up);
            return convertView;
        }
    }

    @Override
    public void onInitData() {
        // All four icons share one factor, 0.9 × scaleUnit, on both axes.
        float scale = (float) (GlobalState.scaleUnit * 0.9);
        this.icons = new Bitmap[4];
        // The slot order must match the rows, since the adapter indexes icons by position.
        this.icons[0] = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.submenu_2_2, scale, scale);
        this.icons[1] = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.smallicon06, scale, scale);
        this.icons[2] = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.submenu_2_4, scale, scale);
        this.icons[3] = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.submenu_2_5, scale, scale);
    }

    @NBSInstrumented
    class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        ItemSelectedListener() {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Each enter event is paired with the exit event at the end of the method.
            NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
            ((ItemHolder) view.getTag()).titleText.setTextColor(-1);
            // Restores a white title on the selected row and records its position.
            InternationMarket.this.selectedPosition = position;
            NBSEventTraceEngine.onItemSelectedExit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // No selection resets the position to -1.
            InternationMarket.this.selectedPosition = -1;
        }
    }

    @NBSInstrumented
    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Every early return below calls onItemClickExit first, so each traced enter has a
            // matching exit.
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            switch (position) {
                case 0: {
                    // Row 0 checks feature 0 before logging code 1033; rows 2 and 3 log their code
                    // even when the check then refuses.
                    if (!UrlRouter.isFeatureAllowed(0, InternationMarket.this)) {
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    UrlRouter.recordCodeFrequency("", 1033);
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 20102);
                    InternationMarket.this.startScreenWithBundle(StockListScreen.class, bundle);
                    break;
                }
                // Row 1 is not gated and opens the futures screen with data key 3002.
                case 1: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 4100);
                    bundle.putInt("datakey", 3002);
                    InternationMarket.this.startScreenWithBundle(MyFutruesScreen.class, bundle);
                    break;
                }
                case 2:
                    UrlRouter.recordCodeFrequency("", 1048);
                    if (!UrlRouter.isFeatureAllowed(2, InternationMarket.this)) {
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    InternationMarket.this.startScreen(HKMarketScreen.class);
                    break;
                case 3: {
                    UrlRouter.recordCodeFrequency("", 1049);
                    if (!UrlRouter.isFeatureAllowed(1, InternationMarket.this)) {
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    InternationMarket.this.startScreenWithBundle(WorldMarketScreen.class, bundle);
                    break;
                }
                default:
                    break;
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts only after the base onCreate has run.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle hook reports its event to NBS before handing on to the superclass.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
