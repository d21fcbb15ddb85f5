/*
 * Draws a group header pinned over the top of an expandable list and keeps it in step with the
 * first visible row. onMeasure sizes the header; onLayout and onScroll unpack the first visible
 * flat position into group and child and pass them to updateHeader, which asks the adapter for a
 * header state and places the header; dispatchDraw then paints it over the rows while
 * headerVisible is set. Group clicks and taps on the header toggle expansion through the adapter's
 * group state, and taps in the right-hand arrow strip go to the adapter's arrow callbacks.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zenlanor.cma.doctoroptim.util.SizeFormatter;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
	private ExpandableGroupAdapter groupAdapter;
	private boolean headerVisible;
	private View headerView;
	private boolean groupClickable = true;
	private int headerWidth;
	private int headerHeight;
	/**
	 * Width in pixels (70dp) of the strip at the right edge of the header and rows where a tap
	 * goes to an arrow callback instead of the list.
	 */
	private int arrowZoneWidth;
	private float downX;
	private float downY;
	/**
	 * Starts at -1 so the first onLayout that has an adapter always lays the header out at the
	 * top.
	 */
	private int lastHeaderState = -1;

	public PinnedHeaderExpandableListView(Context context){
		super(context);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		setOnScrollListener(this);
		setOnGroupClickListener(this);
		arrowZoneWidth = SizeFormatter.dipToPx(getContext(), 70f);
		// setOverScrollMode is only available from API level 9, so older devices skip it.
		if(Build.VERSION.SDK_INT >= 9){
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	private void updateHeader(int groupPosition, int childPosition){
		// Returns early when there is no header, no adapter or no groups, and leaves headerVisible
		// as it was.
		if(headerView == null || groupAdapter == null || ((ExpandableListAdapter)groupAdapter).getGroupCount() == 0) return;
		switch(groupAdapter.getHeaderState(groupPosition, childPosition)){
			// header hidden
			case 0:
				headerVisible = false;
				break;
			// header shown at the top
			case 1:
				if(groupAdapter != null && headerView != null){
					groupAdapter.configureHeader(headerView, groupPosition);
					ViewGroup.LayoutParams params = headerView.getLayoutParams();
					// The height spec is rebuilt from the header's layout-param height, while the
					// width is forced to the list's inner width between its paddings.
					int heightMode = MeasureSpec.getMode(params.height);
					int heightSize = MeasureSpec.getSize(params.height);
					int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getListPaddingLeft() - getListPaddingRight(), MeasureSpec.EXACTLY);
					int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
					headerView.requestLayout();
					headerView.measure(widthSpec, heightSpec);
				}
				// Lays out again only if the header was moved off the top, for example by an
				// earlier push-up in state 2.
				if(headerView.getTop() != 0){
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			// header being pushed up by the next group
			case 2:
				View firstView = getChildAt(0);
				// If there are no rows, the header is pinned at the top as in state 1.
				if(firstView == null){
					if(headerView.getTop() != 0){
						headerView.layout(0, 0, headerWidth, headerHeight);
					}
					headerVisible = true;
					return;
				}
				int bottom = firstView.getBottom();
				int headerViewHeight = headerView.getHeight();
				int y = 0;
				// The header's bottom follows the first row's bottom: with a bottom of 30 and a
				// header height of 50, y = -20 and the header spans -20 to 30. A bottom of 50 or
				// more leaves y at 0.
				if(bottom < headerViewHeight){
					y = bottom - headerViewHeight;
				}
				groupAdapter.configureHeader(headerView, groupPosition);
				if(headerView.getTop() != y){
					headerView.layout(0, y, headerWidth, headerHeight + y);
				}
				headerVisible = true;
				break;
		}
	}

	public final void setPinnedHeader(View headerView){
		this.headerView = headerView;
		// Setting a header turns the list's fading edges off; clearing it does not turn them back
		// on.
		if(this.headerView != null) setFadingEdgeLength(0);
		requestLayout();
	}

	public final void setGroupClickable(boolean groupClickable){
		this.groupClickable = groupClickable;
	}

	@Override
	protected void dispatchDraw(Canvas canvas){
		super.dispatchDraw(canvas);
		// The header is drawn after the rows, so it covers whichever row is under it.
		if(headerVisible){
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	/**
	 * Always returns true, so the list's own expand and collapse never runs. Toggling is done here
	 * from the adapter's state instead: 0 expands and selects the group, 1 collapses it, and any
	 * other value does nothing. When groupClickable is false, group clicks do nothing at all.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id){
		if(groupClickable){
			if(groupAdapter.getGroupState(groupPosition) == 0){
				groupAdapter.setGroupState(groupPosition, 1);
				parent.expandGroup(groupPosition);
				parent.setSelectedGroup(groupPosition);
			}else if(groupAdapter.getGroupState(groupPosition) == 1){
				groupAdapter.setGroupState(groupPosition, 0);
				parent.collapseGroup(groupPosition);
			}
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
		long longPos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(longPos);
		int childPosition = ExpandableListView.getPackedPositionChild(longPos);
		if(groupAdapter != null){
			int headerState = groupAdapter.getHeaderState(groupPosition, childPosition);
			// The header goes back to the top only when the adapter's header state changes, not on
			// every layout.
			if(headerView != null && groupAdapter != null && headerState != lastHeaderState){
				lastHeaderState = headerState;
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
		}
		updateHeader(groupPosition, childPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(headerView != null){
			// The header is measured with the list's own specs, and its size is kept for layout
			// and for hit tests in onTouchEvent.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		long flatPos = getExpandableListPosition(firstVisibleItem);
		int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPos = ExpandableListView.getPackedPositionChild(flatPos);

		updateHeader(groupPos, childPos);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState){

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// handled starts at true, so a down that is kept from the list still reports the gesture
		// as taken, and the later move and up events still come to this view.
		boolean handled = true;
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// A down on the header, or below it in the rightmost arrowZoneWidth pixels, is not
				// passed to the list.
				if(downX <= headerWidth && downY < headerHeight){
				}else if(downY > headerHeight && downX > headerWidth - arrowZoneWidth){
				}else{
					handled = super.onTouchEvent(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				float upX = ev.getX();
				float upY = ev.getY();
				float offsetX = Math.abs(upX - downX);
				float offsetY = Math.abs(upY - downY);
				// An up counts as a tap on the header only while the header is shown, the up lands
				// inside the header, and the distance from the down is no more than the header's
				// width and height in each axis.
				if(headerVisible && upX <= headerWidth && upY <= headerHeight && offsetX <= headerWidth && offsetY <= headerHeight && headerView != null){
					// With headerWidth 1080 and arrowZoneWidth 210, any up with x above 870 is an
					// arrow tap on the group under the header.
					if(upX > headerWidth - arrowZoneWidth){
						long flatPos = getExpandableListPosition(getFirstVisiblePosition());
						int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);

						groupAdapter.onHeaderArrowClick(headerView, groupPos);
					}else{
						long flatPos = getExpandableListPosition(getFirstVisiblePosition());
						int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
						// In this branch state 1 collapses the group and any other state expands
						// it; setSelectedGroup then scrolls the group to the top.
						if(groupAdapter.getGroupState(groupPos) == 1){
							collapseGroup(groupPos);
							groupAdapter.setGroupState(groupPos, 0);
						}else{
							expandGroup(groupPos);
							groupAdapter.setGroupState(groupPos, 1);
						}
						setSelectedGroup(groupPos);
					}
				}else if(upX > headerWidth - arrowZoneWidth && offsetY <= headerHeight){
					int selectPos = pointToPosition(Math.round(upX), Math.round(upY));
					if(selectPos != INVALID_POSITION){
						long pos = getExpandableListPosition(selectPos);
						int groupPos = ExpandableListView.getPackedPositionGroup(pos);
						int childPos = ExpandableListView.getPackedPositionChild(pos);
						if(childPos >= 0){
							groupAdapter.onChildArrowClick(groupPos, childPos);
						}else{
							groupAdapter.onGroupArrowClick(groupPos);
						}
					}else{
						handled = super.onTouchEvent(ev);
					}
				}else{
					handled = super.onTouchEvent(ev);
				}
				break;
			default:
				handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter){
		super.setAdapter(adapter);
		// The cast throws ClassCastException for any adapter that is not an
		// ExpandableGroupAdapter.
		groupAdapter = (ExpandableGroupAdapter)adapter;
	}
}
