/*
 * Lays out every adapter item as a child from left to right, scrolls horizontally by drag, and
 * turns taps into item clicks. setAdapter and data changes rebuild the children through
 * fillChildren. onLayout records the total width that onScroll uses to clamp scrolling.
 */
package com.cysavan.modenapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: 子项从左到右排列, 可左右滑动, 点击子项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Sum of the child widths from the last layout, and 0 before the first layout.
	 */
	private int mContentWidth;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector report the scroll and tap that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Example: content 800 wide in a view 480 wide allows scrolling from 0 to 320, so
				// a drag from 300 with dx 50 stops at 320 instead of 350.
				int max = Math.max(0, mContentWidth - getWidth());
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding the scroll offset gives a content x: with scroll 320, a tap at 100 hits
				// the child that covers 420.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null, and its observer refills the children whenever it reports
		// a change.
		mAdapter.registerDataSetObserver(mObserver);
		fillChildren();
	}

	private void fillChildren() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			// The child at the same index is offered for reuse, and a different returned view
			// replaces it in place, so child i always shows item i.
			View child = mAdapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				addViewInLayout(child, i, child.getLayoutParams() != null ? child.getLayoutParams()
						: generateDefaultLayoutParams(), true);
			}
		}
		// When the data shrinks, surplus children are removed from the end; for example, 5
		// children and 3 items drops the last 2.
		while (getChildCount() > mAdapter.getCount()) {
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		// The in-layout add and remove calls do not request a layout themselves, so one is
		// requested here.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getLayoutParams().width;
			// A positive layout width is applied exactly; MATCH_PARENT and WRAP_CONTENT are
			// negative, so those children take their own width.
			child.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		mContentWidth = left;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
