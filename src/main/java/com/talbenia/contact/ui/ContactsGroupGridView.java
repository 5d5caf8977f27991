/*
 * Grid of GroupBean items that can serve as a drag source. A long press in touch mode hands the
 * pressed item to the injected DragController as a move drag. onDrop converts the drop point and
 * the source point into grid positions, shifting both up by a top-bar height. It records the
 * target position only when both points land on items. setDragger must be called before any long
 * press.
 */
package com.talbenia.contact.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talbenia.contact.R;
import com.talbenia.contact.model.GroupBean;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

public class ContactsGroupGridView extends GridView implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DragSource {
	private DragController mDragger;
	private Paint mPaint;
	private Bitmap mTexture;
	private int dragPosition;
	private Context context ;
	GlobalProperties globalProperties;
	/**
	 * This constructor leaves context and globalProperties unset, and onDrop needs
	 * globalProperties, so drops only work when the view is built through the attribute
	 * constructors.
	 */
	public ContactsGroupGridView(Context context) {
		super(context);
	}

	public ContactsGroupGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public ContactsGroupGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		// The application object must be a GlobalProperties, or this cast throws.
		globalProperties=(GlobalProperties)context.getApplicationContext();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AllAppsGridView, defStyle, 0);

		// Index 0 of the AllAppsGridView styleable names an optional texture drawable; 0 means
		// none, and then mTexture and mPaint stay null.
		int resource = a.getResourceId(0, 0);
		if (resource != 0) {
			mTexture = BitmapFactory.decodeResource(getResources(), resource);
			mPaint = new Paint();
			mPaint.setDither(false);
		}

		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Drags start only in touch mode; returning false otherwise lets the long press fall
		// through to other handling.
		if (view.isInTouchMode()) {
			final GroupBean groupBean = (GroupBean) parent
					.getItemAtPosition(position);
			mDragger.startDrag(view, this, groupBean,
					DragController.DRAG_ACTION_MOVE);
			return true;
		}
		return false;
	}

	public void setDragger(DragController dragger) {
		mDragger = dragger;
	}

	public void onDropCompleted(View target, boolean success) {
	}
	/**
	 * Maps raw view coordinates to an item position with no top-bar shift, unlike onDrop.
	 */
	public int getPos(int x,int y){
		return pointToPosition(x, y);
	}
/**
 * x,y is the drop point and X,Y the drag source point; both are shifted up by a 50-unit bar height
 * that ContactUtil converts using the screen width. For example, with a 75-pixel bar, a drop at
 * y=300 is looked up at y=225; pointToPosition returns -1 off any item, and then dragPosition
 * keeps its previous value.
 */
public void onDrop(int x, int y,int X,int Y) {
	int screenWidth = globalProperties.getScreenWidth();
	int topBarHeght = ContactUtil.convertDipToInt(screenWidth, 50);
	int tempPosition=pointToPosition(x,y-topBarHeght);//得到当前手势点的x,y获得坐标，对应到item
	int dragSrcPosition=pointToPosition(X,Y-topBarHeght);
	if(tempPosition!=-1&&dragSrcPosition!=-1){
		dragPosition=tempPosition;
	}
}
	

	

}
