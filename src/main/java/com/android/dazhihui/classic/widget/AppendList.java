/*
 * A ListView whose header and footer rows grow as the user drags past the top or bottom edge.
 * onTouchEvent picks the drag mode on the first move that starts at an edge. It sizes the row to
 * half the finger travel and flips the arrow state when the threshold is crossed. Releasing past
 * the threshold sets loadingMode, holds the row open and reports onLoading; further drags are
 * ignored until setLoadState with STATE_DONE closes that row.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.classic.R;

/**
 * ListView that loads more by dragging: pulled down at the top (mode 2100) or up at the bottom
 * (mode 2200). Past the threshold the arrow state becomes 4000 (release to load), otherwise 4001;
 * releasing there reports onLoading and keeps the row open until setLoadState(mode, 3001, ...)
 * says the load ended.
 */
public class AppendList extends ListView {

	public static final int MODE_HEAD = 2100;
	public static final int MODE_FOOT = 2200;
	public static final int STATE_DONE = 3001;
	public static final int ARROW_RELEASE = 4000;
	public static final int ARROW_PULL = 4001;

	public interface OnLoadingListener {
		void onLoading(View list, int mode);

		void onLoadFinished(View list, View item, int mode);

		void onArrowStateChanged(View arrow, int state);

		void onRestoreText(View list, View item, int mode);

		void onDragging(View list, View item, int pull);

		void onResetViews(View list, View item);
	}

	public interface OnRowClickListener {
		void onRowClick(View list, View item, int rowIndex, long itemId);
	}

	private OnLoadingListener loadingListener;
	private LinearLayout headView;
	private LinearLayout footView;
	private ImageView headArrow;
	private ImageView footArrow;
	private Animation headRun, headBack, footRun, footBack;
	private int threshold;
	/**
	 * -1 marks that no ACTION_DOWN is being tracked, so moves without a preceding down are
	 * ignored.
	 */
	private float downY = -1;
	/**
	 * 0 means no drag has been chosen yet; loadingMode uses 0 the same way for "not loading".
	 */
	private int dragMode = 0;
	private int arrowState = ARROW_PULL;
	private int loadingMode = 0;

	public AppendList(Context context) {
		this(context, null);
	}

	public AppendList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels, e.g. 100 px on a density-2 screen; this is both the release distance
		// and the height the row keeps while loading.
		threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
		headView = buildRow(context, R.id.hj_List_TanimView, R.drawable.arrow1, R.id.hj_gress_Top,
				R.id.hj_ListTop_tv, R.string.drag_down_refresh);
		headArrow = (ImageView) headView.getChildAt(0);
		footView = buildRow(context, R.id.hj_List_animView, R.drawable.arrow, R.id.hj_gress_bottom,
				R.id.hj_ListBot_tv, R.string.drag_up_refresh);
		footArrow = (ImageView) footView.getChildAt(0);
		addHeaderView(headView, null, false);
		addFooterView(footView, null, false);
		// Both rows start collapsed and invisible, so the list first looks like a plain list.
		setRowHeight(headView, 0);
		setRowHeight(footView, 0);
	}

	private LinearLayout buildRow(Context context, int arrowId, int arrowRes, int progressId, int textId, int textRes) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		ImageView arrow = new ImageView(context);
		arrow.setId(arrowId);
		arrow.setImageResource(arrowRes);
		row.addView(arrow);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setId(progressId);
		progress.setVisibility(View.INVISIBLE);
		row.addView(progress);
		TextView text = new TextView(context);
		text.setId(textId);
		text.setText(textRes);
		row.addView(text);
		return row;
	}

	/** Changes the row's own layout params, which the list marks as a header or footer's, so it is never reused as a row. */
	private void setRowHeight(View row, int height) {
		row.setPadding(0, 0, 0, 0);
		if (row.getLayoutParams() == null) {
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		}
		// The height never drops below 1 px, so a closed row keeps a layout slot while staying
		// hidden.
		row.getLayoutParams().height = Math.max(1, height);
		row.requestLayout();
		row.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public void setOnLoadingListener(OnLoadingListener listener) {
		loadingListener = listener;
	}

	public void setOnItemClickListener(final OnRowClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting the header count makes rowIndex 0 the first adapter row rather than
				// the hidden header row.
				listener.onRowClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	public void setHeadAnimation(Animation run, Animation back, int arrowId) {
		headRun = run;
		headBack = back;
		headArrow.setId(arrowId);
	}

	public void setFootAnimation(Animation run, Animation back, int arrowId) {
		footRun = run;
		footBack = back;
		footArrow.setId(arrowId);
	}

	/**
	 * STATE_DONE closes the row of that mode; reload true also goes back to the first row, for a
	 * freshly loaded page.
	 */
	public void setLoadState(int mode, int state, boolean reload) {
		if (state != STATE_DONE) {
			return;
		}
		View row = mode == MODE_FOOT ? footView : headView;
		if (loadingListener != null) {
			loadingListener.onLoadFinished(this, row, mode);
			loadingListener.onRestoreText(this, row, mode);
		}
		setRowHeight(row, 0);
		// Only the matching mode is cleared, so closing the head row does not end a foot load that
		// is still running.
		if (loadingMode == mode) {
			loadingMode = 0;
		}
		if (reload) {
			setSelection(0);
		}
	}

	private boolean atTop() {
		// Counts as the top only when the first child is fully shown, not merely when row 0 is
		// partly visible.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private boolean atBottom() {
		return getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight());
	}

	private void setArrowState(int state) {
		if (state == arrowState) {
			return;
		}
		arrowState = state;
		// This reads dragMode, so callers must change the state before clearing dragMode, as the
		// release path does.
		ImageView arrow = dragMode == MODE_FOOT ? footArrow : headArrow;
		Animation anim = dragMode == MODE_FOOT ? (state == ARROW_RELEASE ? footRun : footBack)
				: (state == ARROW_RELEASE ? headRun : headBack);
		if (anim != null) {
			arrow.startAnimation(anim);
		}
		if (loadingListener != null) {
			loadingListener.onArrowStateChanged(arrow, state);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// While a load is open, moves fall through to normal scrolling, so no second load can
			// start.
			if (loadingMode != 0 || downY < 0) {
				break;
			}
			int dy = (int) (ev.getY() - downY);
			if (dragMode == 0) {
				if (dy > 0 && atTop()) {
					dragMode = MODE_HEAD;
				} else if (dy < 0 && atBottom()) {
					dragMode = MODE_FOOT;
				}
				// Set directly rather than through setArrowState, so a new drag begins from the
				// pull state without an animation or callback.
				arrowState = ARROW_PULL;
			}
			if (dragMode != 0) {
				// Half the finger travel: dragging down 240 px gives pull 120, which passes a 100
				// px threshold; dragging the wrong way clamps pull to 0.
				int pull = Math.max(0, dragMode == MODE_HEAD ? dy / 2 : -dy / 2);
				setRowHeight(dragMode == MODE_HEAD ? headView : footView, pull);
				setArrowState(pull >= threshold ? ARROW_RELEASE : ARROW_PULL);
				if (loadingListener != null) {
					loadingListener.onDragging(this, dragMode == MODE_HEAD ? headView : footView, pull);
				}
				if (dragMode == MODE_FOOT) {
					// Keeps the list pinned to its last row, so the growing footer stays on
					// screen.
					setSelection(getCount() - 1);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (dragMode != 0) {
				View row = dragMode == MODE_HEAD ? headView : footView;
				// A cancelled gesture never loads, even if the arrow showed release.
				boolean load = arrowState == ARROW_RELEASE && ev.getAction() == MotionEvent.ACTION_UP;
				int mode = dragMode;
				// Called while dragMode still names the row, so the correct arrow animates back
				// and reports the pull state.
				setArrowState(ARROW_PULL);
				dragMode = 0;
				if (load) {
					loadingMode = mode;
					setRowHeight(row, threshold);
					if (loadingListener != null) {
						loadingListener.onLoading(this, mode);
					}
				} else {
					setRowHeight(row, 0);
					if (loadingListener != null) {
						loadingListener.onResetViews(this, row);
					}
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
