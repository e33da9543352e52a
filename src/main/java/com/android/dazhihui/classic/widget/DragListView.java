package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.view.StockAddMineListScreen;

/**
 * A list reordered by dragging an item's R.id.move_item handle. The dragged row is replaced by the
 * swapBuffer placeholder until it is dropped.
 */
public class DragListView extends ListView {
	private StockAddMineListScreen.MineListAdapter adapter;
	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int downPosition; // Item touched when the gesture started.
	private int dragFrom;
	private int dragTo;
	private int touchOffsetY; // Offset from top of item's view.
	private int rawOffsetY; // Offset from the top of the screen to the list.

	private int scrollDelta = 0; // For smooth scrolling feature.
	private ViewGroup dragItemView; // Dragged item's view.
	private String[] dragItem; // Dragged item's data.
	private String[] swapBuffer = new String[] { "", "" };

	private Context context;

	// The normal constructors.
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	@Override
	// Just cast the adapter after being set.
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a StockAddMineListScreen.MineListAdapter, or this cast throws.
		this.adapter = (StockAddMineListScreen.MineListAdapter) getAdapter();
	}

	@Override
	// Starts a drag when the drag handle of an item is touched.
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Handles a touch event dragging.
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			downPosition = pointToPosition(x, y);
			if (downPosition == AdapterView.INVALID_POSITION)
				return super.onInterceptTouchEvent(ev);

			dragFrom = downPosition;
			dragTo = downPosition;
			dragItem = adapter.getItemData(downPosition);

			dragItemView = (ViewGroup) getChildAt(downPosition - getFirstVisiblePosition());

			touchOffsetY = y - dragItemView.getTop();
			// The difference between raw and view y converts list coordinates to screen
			// coordinates.
			rawOffsetY = (int) (ev.getRawY() - y);
			// Find the drag handle.
			View dragger = dragItemView.findViewById(R.id.move_item);

			// Touches outside the handle are not intercepted, so normal scrolling and clicks still
			// work.
			if (dragger == null || x >= dragger.getRight() || x <= dragger.getLeft())
				return false;

			dragItemView.setDrawingCacheEnabled(true);

			// The row image is copied before the row is rebound to the placeholder.
			final Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
			// The dragged data is held in dragItem while the placeholder takes its position.
			adapter.removeItem(dragItem);
			adapter.insertItem(swapBuffer, downPosition);
			/** The floating drag view is created here. */
			startDrag(bm, y);
			return true;
		}
		return false;
	}

	// Need to stop dragging and update the list item.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null || downPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		final int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			stopDrag();
			// The floating window is removed first, then the placeholder at dragTo is replaced by
			// the dragged data.
			restoreDragItem(dragTo);
			scrollDelta = 0;
			dragItemView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_MOVE:

			// The last y is kept so onDraw scrolls the list by 3 px per frame while the finger is
			// at or above the top, or at or below the bottom.
			scrollDelta = (int) ev.getY();
			onDragMove(scrollDelta, (int) ev.getRawY());
			break;
		}
		return true;
	}

	@Override
	// Scrolls the list while the drag point is outside its bounds.
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Just keep the drag item at a stand-still.
		if (scrollDelta == 0)
			return;

		// Trigger the smooth scrolls.
		if (scrollDelta > 0 && scrollDelta >= getHeight()) {
			// If the item to drag is near the bottom.
			setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() - 3);
		} else if (scrollDelta <= 0) {
			// If the item to drag is near the top.
			setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() + 3);
		}
	}

	public void startDrag(Bitmap dragBitmap, int startY) {
		// Erase any previous drags.
		stopDrag();

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		// This is the screen y of the touched row's top, so the floating copy starts exactly over
		// the row.
		layoutParams.y = startY - touchOffsetY + rawOffsetY;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A not-touchable window lets move and up events keep reaching this list.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		// Only used the dragBitmap to create the new window.
		ImageView v = new ImageView(getContext());
		v.setImageBitmap(dragBitmap);

		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(v, layoutParams);
		dragView = v;

	}

	/** After the drag is done, we should erase the ImageView used for dragging. */
	public void stopDrag() {
		// Also called from startDrag so that any floating window left over is removed first.
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;

			dragItemView.setBackgroundColor(context.getResources().getColor(R.color.touming_color));
		}
	}

	// Restore the dropped item to its new place.
	private void restoreDragItem(int dropPoint) {
		String[] item = adapter.getItemData(dropPoint);

		adapter.removeItem(item);

		adapter.insertItem(dragItem, dropPoint);
	}

	public void onDragMove(int y, int rawy) {
		// y is clamped to the list so pointToPosition finds a row even when the finger is outside
		// it.
		if (y < 0) {
			y = 0;
		} else if (y > getHeight()) {
			y = getHeight();
		}

		// Re-draw the ListView.
		postInvalidate();

		if (dragView != null) {
			layoutParams.alpha = 0.8f;
			layoutParams.y = rawy - touchOffsetY;
			windowManager.updateViewLayout(dragView, layoutParams);
		}

		int itemOnPoint = pointToPosition(0, y);
		if (itemOnPoint != AdapterView.INVALID_POSITION) {
			dragTo = itemOnPoint;
			updateDragPosition(y);
		}
	}

	/** Trigger the relative positions of items based on the location of dragged view. */
	public void updateDragPosition(int dragPoint) {
		// Each move swaps the placeholder with the row at dragTo only. Rows skipped in a fast move
		// stay where they are.
		if (dragTo > dragFrom) {
			shiftItemsDown(dragFrom, dragTo);
			dragFrom = dragTo;
		} else if (dragTo < dragFrom) {
			shiftItemsUp(dragFrom, dragTo);
			dragFrom = dragTo;
		}
	}

	/**
	 * The lower index is filled first so the higher index stays correct. For example, [A, P, B]
	 * from 1 to 2 becomes [A] after removals, then [A, B], then [A, B, P].
	 */
	private void shiftItemsDown(int dragFrom, int dragTo) {
		String[] secondItem = adapter.getItemData(dragTo);

		String[] firstItem = adapter.getItemData(dragFrom);
		adapter.removeItem(firstItem);

		adapter.removeItem(secondItem);
		adapter.insertItem(secondItem, dragFrom);

		adapter.insertItem(swapBuffer, dragTo);
	}

	/**
	 * Mirrors shiftItemsDown: the placeholder goes to the lower index dragTo before the displaced
	 * item is inserted at dragFrom.
	 */
	private void shiftItemsUp(int dragFrom, int dragTo) {
		String[] secondItem = adapter.getItemData(dragTo);

		String[] firstItem = adapter.getItemData(dragFrom);
		adapter.removeItem(firstItem);

		adapter.removeItem(secondItem);
		adapter.insertItem(swapBuffer, dragTo);

		adapter.insertItem(secondItem, dragFrom);
	}
}
