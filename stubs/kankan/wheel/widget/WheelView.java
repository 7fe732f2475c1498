// Stand-in for the android-wheel widget's WheelView (kankan.wheel.widget), whose helper parts the tree holds in
// alnovio (WheelScroller, WheelViewUpdater, WheelDataObserver, BaseWheelAdapter). A vertical wheel: the adapter's
// item views are its children, laid out one above the other with the current item in the middle; dragging or
// flinging scrolls it, tapping an item moves it to the middle, and the item nearest the middle becomes the current one when the scroll
// ends. Members only under the names the tree calls them by: a(int) visible items, a(BaseWheelAdapter) adapter,
// a(WheelScrollListener) scrolling listener, a(boolean) invalidate the wheel (true also resets the offset),
// b()/c() tell the listeners a scroll started/ended, and the static accessors the vendored WheelViewUpdater uses.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import alnovio.BaseWheelAdapter;
import alnovio.WheelDataObserver;
import alnovio.WheelScrollListener;
import alnovio.WheelScroller;
import alnovio.WheelViewUpdater;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ViewGroup
{
	private int visibleItems = 5;
	private int currentItem;
	private int itemHeight;
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private BaseWheelAdapter adapter;
	private final WheelDataObserver dataObserver = new WheelDataObserver(this);
	private final WheelScroller scroller;
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new WheelScroller(context, new WheelViewUpdater(this));
	}

	public void a(int count)
	{
		visibleItems = count;
		requestLayout();
	}

	public void a(BaseWheelAdapter wheelAdapter)
	{
		if (adapter != null)
			adapter.unregisterObserver(dataObserver);
		adapter = wheelAdapter;
		if (adapter != null)
			adapter.registerObserver(dataObserver);
		a(true);
	}

	public void a(WheelScrollListener listener)
	{
		scrollingListeners.add(listener);
	}

	/**
	 * Rebuilds the item views from the adapter; true also drops the scroll offset.
	 */
	public void a(boolean reset)
	{
		if (reset)
			scrollingOffset = 0;
		removeAllViews();
		int count = getItemsCount();
		for (int i = 0; i < count; i++)
			addView(adapter.getItemView(i));
		if (currentItem >= count)
			currentItem = Math.max(0, count - 1);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	public void b()
	{
		for (WheelScrollListener listener : scrollingListeners)
			listener.onScrollingStarted(this);
	}

	public void c()
	{
		for (WheelScrollListener listener : scrollingListeners)
			listener.onScrollingFinished(this);
	}

	public static int a(WheelView wheel)
	{
		return wheel.scrollingOffset;
	}

	public static void a(WheelView wheel, int delta)
	{
		wheel.doScroll(delta);
	}

	public static void a(WheelView wheel, boolean performed)
	{
		wheel.isScrollingPerformed = performed;
	}

	public static WheelScroller b(WheelView wheel)
	{
		return wheel.scroller;
	}

	public static void b(WheelView wheel, int offset)
	{
		wheel.scrollingOffset = offset;
		wheel.positionItems();
	}

	public static boolean c(WheelView wheel)
	{
		return wheel.isScrollingPerformed;
	}

	private int getItemsCount()
	{
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * Moves the wheel by delta pixels; whole items passed move the current item, keeping the offset within half an
	 * item except at the ends.
	 */
	private void doScroll(int delta)
	{
		scrollingOffset += delta;
		int count = getItemsCount();
		if (itemHeight > 0 && count > 0)
		{
			int steps = Math.round((float) scrollingOffset / itemHeight);
			int position = Math.max(0, Math.min(count - 1, currentItem - steps));
			scrollingOffset -= (currentItem - position) * itemHeight;
			currentItem = position;
		}
		positionItems();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		itemHeight = 0;
		int width = 0;
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			LayoutParams params = child.getLayoutParams();
			int height = params != null && params.height > 0 ? params.height : child.getMeasuredHeight();
			itemHeight = Math.max(itemHeight, height);
			width = Math.max(width, child.getMeasuredWidth());
		}
		if (widthMode == MeasureSpec.EXACTLY)
			width = widthSize;
		else if (widthMode == MeasureSpec.AT_MOST)
			width = Math.min(width, widthSize);
		width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		int height = resolveSize(Math.max(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
				heightMeasureSpec);
		int itemWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		for (int i = 0; i < count; i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		positionItems();
	}

	private void positionItems()
	{
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getHeight() / 2 - itemHeight / 2 - currentItem * itemHeight + scrollingOffset;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(left, top + i * itemHeight, right, top + (i + 1) * itemHeight);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled() || getItemsCount() == 0)
			return true;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// WheelScroller keeps the last touch Y in velocity.
			scroller.velocity = event.getY();
			scroller.stopScroll();
			scroller.cancelMessages();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getY() - scroller.velocity);
			if (distance != 0)
			{
				scroller.beginScroll();
				scroller.updateListener.onScroll(distance);
				scroller.velocity = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isScrollingPerformed && itemHeight > 0)
			{
				// A tap on another item moves it to the middle at once (no scroll animation: the vendored scroller
				// polls the main thread until its time runs out).
				int fromMiddle = (int) event.getY() - getHeight() / 2;
				int items = (fromMiddle + (fromMiddle > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
				int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + items));
				if (target != currentItem)
				{
					b();
					currentItem = target;
					scrollingOffset = 0;
					positionItems();
					c();
					return true;
				}
			}
			break;
		}
		if (!scroller.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
			scroller.onScrollFinished();
		return true;
	}
}
