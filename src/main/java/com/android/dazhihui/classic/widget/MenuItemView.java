/*
 * Shows a selector strip whose look is chosen by an integer type from 0 to 3, and each type maps
 * to one group of labels inside a single inflated layout. The constructor reads the type from XML
 * attributes, and setType rebuilds the strip at runtime. Both paths run initDefaults and then
 * initViews, which wires every label and the more-news controls to one shared click listener and
 * then paints the backgrounds. A label click stores its position in selectedIndex, repaints
 * through updateBackgrounds and reports the type and index to the registered OnChangeListener. The
 * more-news button and container instead ask the hosting WindowsManager to open the NewsList
 * screen.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.view.NewsList;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class MenuItemView extends LinearLayout{
    /**
     * Hosting screen, cast from the construction context; this class uses it only to open the news
     * list screen.
     */
    private WindowsManager windowsManager;
    /**
     * Selects the visible label group: 0, 1, 2 or 3. Any other value leaves every group's
     * visibility as inflated and skips background painting.
     */
    private int type;
    /**
     * Position of the highlighted label in the active group. It is reset to 0 on every rebuild,
     * and only clicks set it to 1, 2 or 3.
     */
    private int selectedIndex;
    /**
     * May stay null; clicks then still move the highlight but report nothing.
     */
    private OnChangeListener changeListener;
    /**
     * Four labels of the type 0 group, mapped to indices 0 to 3 in order.
     */
    private TextView[] typeOneLabels;
    /**
     * Four rows revealed by setSubItems; all start INVISIBLE, so they keep their layout space but
     * show nothing until filled.
     */
    private LinearLayout[] subContainers;
    /**
     * Drawables for the highlighted and plain label in types 0, 2 and 3.
     */
    private int selectedBackground;
    private int unselectedBackground;
    /**
     * Alternate highlighted and plain drawables, used only for the type 1 labels.
     */
    private int altSelectedBackground;
    private int altUnselectedBackground;
    /**
     * Four labels of the type 1 group; setSubItems also writes their text.
     */
    private TextView[] typeTwoLabels;
    /**
     * Three labels of the type 2 group, so in that type no click sets index 3.
     */
    private TextView[] typeThreeLabels;
    /**
     * This button and moreContainer both open the news list when clicked.
     */
    private ImageButton moreNewsButton;
    /**
     * Four labels of the type 3 group.
     */
    private TextView[] typeFourLabels;
    private LinearLayout moreContainer;
    /**
     * Callback for a new selection. It receives the type that was active at the click together
     * with the new index, because the same index can come from any group.
     */
    public interface OnChangeListener{
        void onSelectionChanged(int type,int index);
    }

    public MenuItemView(Context context) {
        this(context,null);
    }

    /**
     * Inflation constructor; the context must be a WindowsManager, or the cast below throws
     * ClassCastException.
     */
    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowsManager=(WindowsManager)context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DZHLayout);
        // Reads the integer at index 8 of the DZHLayout attribute set, and falls back to type 0
        // when it is not given.
        type=ta.getInt(8,0);
        initDefaults();
        // Only the type is needed from the TypedArray, so it is recycled before the views are
        // built.
        ta.recycle();
        initViews();
    }
    /**
     * Resets the drawables and the selection. It runs before each initViews, so a rebuilt strip
     * always starts with its first label highlighted.
     */
    private void initDefaults() {
        selectedBackground=R.drawable.trangle;
        altUnselectedBackground=R.drawable.un_trangle1;
        unselectedBackground=R.drawable.un_trangle;
        altSelectedBackground=R.drawable.trangle1;
        selectedIndex=0;
    }
    /**
     * Switches the variant at runtime. Old children are removed first so the new layout is not
     * stacked on the previous one, and the selection falls back to index 0. The registered
     * listener is kept.
     */
    public void setType(int type) {
        removeAllViews();
        this.type=type;
        initDefaults();
        initViews();
    }

    /**
     * Inflates the layout that holds all four groups, looks up every label, hooks them to one
     * listener, then shows only the group that matches type and paints the highlight. The arrays
     * are rebuilt on each call, so views from an earlier build end up detached.
     */
    private void initViews() {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        // Inflated with a null parent, so the layout params are set by hand on the next line.
        View v=inflater.inflate(R.layout.ui_menuitemvew, null);
        // -1 by -1 means match parent in both directions, so the inflated root fills this
        // LinearLayout.
        v.setLayoutParams(new LayoutParams(-1,-1));
        typeOneLabels=new TextView[4];
        typeTwoLabels=new TextView[4];
        typeThreeLabels=new TextView[3];
        typeFourLabels=new TextView[4];
        subContainers=new LinearLayout[4];
        typeOneLabels[0] = (TextView) v.findViewById(R.id.menu_ty1);
        typeOneLabels[1] = (TextView) v.findViewById(R.id.menu_ty2);
        typeOneLabels[2] = (TextView) v.findViewById(R.id.menu_ty3);
        typeOneLabels[3] = (TextView) v.findViewById(R.id.menu_ty4);
        typeTwoLabels[0]=(TextView)v.findViewById(R.id.menu_ty11);
        typeTwoLabels[1]=(TextView)v.findViewById(R.id.menu_ty22);
        typeTwoLabels[2]=(TextView)v.findViewById(R.id.menu_ty23);
        typeTwoLabels[3]=(TextView)v.findViewById(R.id.menu_ty24);
        subContainers[0]=(LinearLayout)v.findViewById(R.id.idIL);
        subContainers[1]=(LinearLayout)v.findViewById(R.id.idIIL);
        subContainers[2]=(LinearLayout)v.findViewById(R.id.idIIIL);
        subContainers[3]=(LinearLayout)v.findViewById(R.id.idIIIIL);
        // The sub rows stay hidden until setSubItems supplies text for them.
        for(int i=0;i<subContainers.length;i++){
            subContainers[i].setVisibility(INVISIBLE);
        }
        typeThreeLabels[0]=(TextView)v.findViewById(R.id.menu_ty31);
        typeThreeLabels[1]=(TextView)v.findViewById(R.id.menu_ty32);
        typeThreeLabels[2]=(TextView)v.findViewById(R.id.menu_ty33);
        moreNewsButton=(ImageButton)v.findViewById(R.id.btnMoreNews);
        typeFourLabels[0]=(TextView)v.findViewById(R.id.menu_ty41);
        typeFourLabels[1]=(TextView)v.findViewById(R.id.menu_ty42);
        typeFourLabels[2]=(TextView)v.findViewById(R.id.menu_ty43);
        typeFourLabels[3]=(TextView)v.findViewById(R.id.menu_ty44);
        moreContainer=(LinearLayout)v.findViewById(R.id.moreCont);
        // One instance serves every label and both more-news views; it tells them apart by view
        // id.
        ItemClickListener mil=new ItemClickListener();
        for(int i=0;i<typeOneLabels.length;i++){
            typeOneLabels[i].setClickable(true);
            typeOneLabels[i].setOnClickListener(mil);
        }
        for(int i=0;i<typeTwoLabels.length;i++){
            typeTwoLabels[i].setClickable(true);
            typeTwoLabels[i].setOnClickListener(mil);
        }
        for(int i=0;i<typeThreeLabels.length;i++){
            typeThreeLabels[i].setClickable(true);
            typeThreeLabels[i].setOnClickListener(mil);
        }
        for(int i=0;i<typeFourLabels.length;i++){
            typeFourLabels[i].setClickable(true);
            typeFourLabels[i].setOnClickListener(mil);
        }
        moreNewsButton.setOnClickListener(mil);
        moreContainer.setOnClickListener(mil);
        addView(v);
        // One group container is made visible, and the zero-based type maps to the one-based ids:
        // type 2, for example, shows type3 and hides the rest. A type outside 0 to 3 matches no
        // branch.
        if(type==0) {
            v.findViewById(R.id.type1).setVisibility(VISIBLE);
            v.findViewById(R.id.type2).setVisibility(GONE);
            v.findViewById(R.id.type3).setVisibility(GONE);
            v.findViewById(R.id.type4).setVisibility(GONE);
        }else if(type==1){
            v.findViewById(R.id.type1).setVisibility(GONE);
            v.findViewById(R.id.type2).setVisibility(VISIBLE);
            v.findViewById(R.id.type3).setVisibility(GONE);
            v.findViewById(R.id.type4).setVisibility(GONE);
        }else if(type==2){
            v.findViewById(R.id.type3).setVisibility(VISIBLE);
            v.findViewById(R.id.type1).setVisibility(GONE);
            v.findViewById(R.id.type2).setVisibility(GONE);
            v.findViewById(R.id.type4).setVisibility(GONE);
        }else if(type==3){
            v.findViewById(R.id.type3).setVisibility(GONE);
            v.findViewById(R.id.type1).setVisibility(GONE);
            v.findViewById(R.id.type2).setVisibility(GONE);
            v.findViewById(R.id.type4).setVisibility(VISIBLE);
        }
        // Paints the highlight for selectedIndex, which is 0 here after initDefaults.
        updateBackgrounds();
    }

    /**
     * Fills up to four type 1 labels with trimmed text and reveals the matching rows. Extra
     * entries are ignored, and rows shown by an earlier call stay visible. A null list or null
     * entry throws NullPointerException. Example: two strings show rows 0 and 1 and leave rows 2
     * and 3 invisible.
     */
    public void setSubItems(List<String> labels){
        for(int i=0;i<labels.size()&&i<subContainers.length;i++){
            typeTwoLabels[i].setText(labels.get(i).trim());
            subContainers[i].setVisibility(VISIBLE);
        }
    }
    /**
     * Sets the highlighted drawable on the label at selectedIndex and the plain drawable on all
     * others in the group picked by type. Example: type 0 with index 2 gives labels 0, 1 and 3 the
     * plain drawable and label 2 the highlighted one; type 1 does the same with the alternate
     * pair.
     */
    private void updateBackgrounds() {
        if(type==1){
            for (int i = 0; i < this.typeTwoLabels.length; i++) {
                if (i == this.selectedIndex) {
                    this.typeTwoLabels[i].setBackgroundResource(this.altSelectedBackground);
                } else {
                    this.typeTwoLabels[i].setBackgroundResource(this.altUnselectedBackground);
                }
            }
        }else if(type==0){
            for (int i = 0; i < this.typeOneLabels.length; i++) {
                if (i == this.selectedIndex) {
                    this.typeOneLabels[i].setBackgroundResource(this.selectedBackground);
                } else {
                    this.typeOneLabels[i].setBackgroundResource(this.unselectedBackground);
                }
            }
        }else if(type==2){
            for (int i = 0; i < this.typeThreeLabels.length; i++) {
                if (i == this.selectedIndex) {
                    this.typeThreeLabels[i].setBackgroundResource(this.selectedBackground);
                } else {
                    this.typeThreeLabels[i].setBackgroundResource(this.unselectedBackground);
                }
            }
        }else if(type==3){
            for (int i = 0; i < this.typeFourLabels.length; i++) {
                if (i == this.selectedIndex) {
                    this.typeFourLabels[i].setBackgroundResource(this.selectedBackground);
                } else {
                    this.typeFourLabels[i].setBackgroundResource(this.unselectedBackground);
                }
            }
        }

    }
    /**
     * Returns the highlighted position within the active group, not a global label number.
     */
    public int getCurrentIndex() {
        return selectedIndex;
    }

    /**
     * Replaces any previous listener; passing null stops selection reports.
     */
    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Shared click handler; the annotation and the enter and exit calls let the tracing library
     * record each click.
     */
    @NBSInstrumented
    class ItemClickListener implements OnClickListener {
        ItemClickListener() {
        }

        /**
         * Every click runs between the tracing enter and exit calls, whichever case of the switch
         * matches.
         */
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The ids of all four groups share one switch. Each case only reports its position
            // inside its group, and the callback pairs that position with type.
            switch (v.getId()) {
                // Both more-news views open the NewsList screen and leave the selection untouched.
                case R.id.btnMoreNews:
                case R.id.moreCont:
                    windowsManager.startScreen(NewsList.class);
                    break;
                case R.id.menu_ty1:
                    // A click on the label that is already selected is ignored, with no repaint
                    // and no callback. Otherwise the index is stored before repainting, so
                    // updateBackgrounds sees the new value, and the listener fires last.
                    if (MenuItemView.this.selectedIndex != 0) {
                        MenuItemView.this.selectedIndex = 0;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty2:
                    if (MenuItemView.this.selectedIndex != 1) {
                        MenuItemView.this.selectedIndex = 1;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty3:
                    if (MenuItemView.this.selectedIndex != 2) {
                        MenuItemView.this.selectedIndex = 2;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty4:
                    if (MenuItemView.this.selectedIndex != 3) {
                        MenuItemView.this.selectedIndex = 3;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                // Type 1 labels map to indices 0 to 3 in the same way as the type 0 ones.
                case R.id.menu_ty11:
                    if (MenuItemView.this.selectedIndex != 0) {
                        MenuItemView.this.selectedIndex = 0;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty22:
                    if (MenuItemView.this.selectedIndex != 1) {
                        MenuItemView.this.selectedIndex = 1;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty23:
                    if (MenuItemView.this.selectedIndex != 2) {
                        MenuItemView.this.selectedIndex = 2;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty24:
                    if (MenuItemView.this.selectedIndex != 3) {
                        MenuItemView.this.selectedIndex = 3;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                // Type 2 has only three labels, so its clicks select indices 0 to 2.
                case R.id.menu_ty31:
                    if (MenuItemView.this.selectedIndex != 0) {
                        MenuItemView.this.selectedIndex = 0;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty32:
                    if (MenuItemView.this.selectedIndex != 1) {
                        MenuItemView.this.selectedIndex = 1;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty33:
                    if (MenuItemView.this.selectedIndex != 2) {
                        MenuItemView.this.selectedIndex = 2;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                // Type 3 labels map to indices 0 to 3.
                case R.id.menu_ty41:
                    if (MenuItemView.this.selectedIndex != 0) {
                        MenuItemView.this.selectedIndex = 0;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty42:
                    if (MenuItemView.this.selectedIndex != 1) {
                        MenuItemView.this.selectedIndex = 1;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty43:
                    if (MenuItemView.this.selectedIndex != 2) {
                        MenuItemView.this.selectedIndex = 2;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
                    break;
                case R.id.menu_ty44:
                    if (MenuItemView.this.selectedIndex != 3) {
                        MenuItemView.this.selectedIndex = 3;
                        MenuItemView.this.updateBackgrounds();
                        if (MenuItemView.this.changeListener != null) {
                            MenuItemView.this.changeListener.onSelectionChanged(MenuItemView.this.type, MenuItemView.this.selectedIndex);
                        }

                    }
            }
            // Closes the tracing bracket opened on entry; every path through the switch reaches
            // it.
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
