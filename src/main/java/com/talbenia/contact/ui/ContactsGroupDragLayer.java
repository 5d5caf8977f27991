package com.talbenia.contact.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组拖动层: draws the dragged grid cell under the finger and hands the drag to the DropTargets
 * inside this layer (enter/over/exit while moving, acceptDrop/onDrop on release). A release over
 * no target goes to the grid.
 */
public class ContactsGroupDragLayer extends FrameLayout implements DragController {

	private ContactsGroupGridView gridView;
	private View ignoredDropTarget;
	private final List<DragListener> listeners = new ArrayList<DragListener>();
	private final Paint paint = new Paint();
	private boolean dragging;
	private Bitmap dragBitmap;
	private DragSource dragSource;
	private Object dragInfo;
	private DropTarget lastTarget;
	private final int[] targetXY = new int[2];
	private float downX, downY, motionX, motionY, offsetX, offsetY;

	public ContactsGroupDragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 160 of 255 draws the dragged cell about 63% opaque, so the grid shows through.
		paint.setAlpha(160);
	}

	public void setGridView(ContactsGroupGridView gridView) {
		this.gridView = gridView;
	}

	/** A view never asked as drop target (the grid the drag starts from). */
	public void setIgnoredDropTarget(View view) {
		ignoredDropTarget = view;
	}

	/** Adds a listener told of the start and end of every drag. */
	public void setDragListener(DragListener listener) {
		listeners.add(listener);
	}

	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		int[] layer = new int[2];
		int[] cell = new int[2];
		getLocationOnScreen(layer);
		v.getLocationOnScreen(cell);
		// motionX and motionY must already hold the last touch seen by onInterceptTouchEvent.
		// Example: a touch at 120 in the layer over a cell whose left edge is 100 in gives offsetX
		// 20, so the bitmap keeps that point under the finger.
		offsetX = motionX - (cell[0] - layer[0]);
		offsetY = motionY - (cell[1] - layer[1]);
		// v must already be laid out, since a zero width or height makes createBitmap throw.
		dragBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(dragBitmap));
		dragSource = source;
		this.dragInfo = dragInfo;
		dragging = true;
		// Listeners are called in the order added; setDragListener never removes one, so adding a
		// listener twice calls it twice.
		for (DragListener l : listeners) {
			l.onDragStart(v, source, dragInfo, dragAction);
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		motionX = ev.getX();
		motionY = ev.getY();
		// The down point is kept for gridView.onDrop, which is told where the gesture started.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = motionX;
			downY = motionY;
		}
		// the event that takes the gesture from the grid reaches only this method
		if (dragging) {
			handleDrag(ev);
		}
		// Returning true takes the gesture from the children once a drag has begun; until then
		// touches go to the grid.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			// When not dragging, the layer behaves as a plain FrameLayout.
			return super.onTouchEvent(ev);
		}
		handleDrag(ev);
		return true;
	}

	private void handleDrag(MotionEvent ev) {
		motionX = ev.getX();
		motionY = ev.getY();
		int x = (int) motionX;
		int y = (int) motionY;
		DropTarget target = findDropTarget(this, x, y);
		int ox = (int) offsetX;
		int oy = (int) offsetY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// findDropTarget has already written targetXY for the new target, so the old target's
			// onDragExit gets that point; a null target leaves the last found point in place.
			if (target != lastTarget) {
				if (lastTarget != null) {
					lastTarget.onDragExit(dragSource, targetXY[0], targetXY[1], ox, oy, dragInfo);
				}
				if (target != null) {
					target.onDragEnter(dragSource, targetXY[0], targetXY[1], ox, oy, dragInfo);
				}
			} else if (target != null) {
				target.onDragOver(dragSource, targetXY[0], targetXY[1], ox, oy, dragInfo);
			}
			// Kept so the next MOVE can tell enter from over, and the release can send the final
			// exit.
			lastTarget = target;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The exit comes before the drop, so a target ends its hover state before acceptDrop
			// and onDrop.
			if (lastTarget != null) {
				lastTarget.onDragExit(dragSource, targetXY[0], targetXY[1], ox, oy, dragInfo);
				lastTarget = null;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				boolean success = false;
				// gridView must be set by then, since a release over empty space always goes to
				// it; the source then gets onDropCompleted(null, false).
				if (target == null) {
					gridView.onDrop(x, y, (int) downX, (int) downY);
				} else if (target.acceptDrop(dragSource, targetXY[0], targetXY[1], ox, oy, dragInfo)) {
					target.onDrop(dragSource, targetXY[0], targetXY[1], ox, oy, dragInfo);
					success = true;
				}
				// Called on every release; it gets the target view only when the target accepted.
				// The cast holds because targets are found among child Views.
				dragSource.onDropCompleted(success ? (View) target : null, success);
			}
			// UP and CANCEL both end the drag, but a CANCEL drops nothing and never calls
			// onDropCompleted.
			endDrag();
			break;
		}
	}

	/** The visible DropTarget under layer point x,y; its local point goes to targetXY. */
	private DropTarget findDropTarget(ViewGroup parent, int x, int y) {
		// loc is reused: first it holds the layer's screen position, then each child's.
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		int sx = loc[0] + x;
		int sy = loc[1] + y;
		// Last child first, since later children draw on top and so take the drop.
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child == ignoredDropTarget || child.getVisibility() != View.VISIBLE) {
				continue;
			}
			// A DropTarget is tested as a whole; its own children are not searched.
			if (child instanceof DropTarget) {
				child.getLocationOnScreen(loc);
				if (sx >= loc[0] && sx < loc[0] + child.getWidth() && sy >= loc[1]
						&& sy < loc[1] + child.getHeight()) {
					targetXY[0] = sx - loc[0];
					targetXY[1] = sy - loc[1];
					return (DropTarget) child;
				}
			} else if (child instanceof ViewGroup) {
				// Passes layer coordinates on, since sx and sy are rebuilt from this layer, not
				// from the parent.
				DropTarget target = findDropTarget((ViewGroup) child, x, y);
				if (target != null) {
					return target;
				}
			}
		}
		return null;
	}

	private void endDrag() {
		dragging = false;
		// dragging is cleared first, so dispatchDraw no longer draws the bitmap once it is
		// recycled.
		dragBitmap.recycle();
		dragBitmap = null;
		dragSource = null;
		dragInfo = null;
		for (DragListener l : listeners) {
			l.onDragEnd();
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging) {
			// The bitmap's top-left sits offsetX and offsetY before the finger, so the grabbed
			// point stays under it.
			canvas.drawBitmap(dragBitmap, motionX - offsetX, motionY - offsetY, paint);
		}
	}
}
