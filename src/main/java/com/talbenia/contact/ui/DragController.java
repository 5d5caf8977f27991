package com.talbenia.contact.ui;

import android.view.View;

/**
 * Contract for starting drags; dragAction is DRAG_ACTION_MOVE or DRAG_ACTION_COPY.
 */
public interface DragController {

	/**
	 * 移动类型拖动；
	 */
	public int DRAG_ACTION_MOVE = 0;

	/**
	 * 复制类型拖动；
	 */
	public int DRAG_ACTION_COPY = 1;

	/**
	 * 开始拖动
	 * 
	 * @param v
	 * @param source
	 * @param dragInfo
	 * @param dragAction
	 */
	public void startDrag(View v, DragSource source, Object dragInfo,
			int dragAction);

	public interface DragListener {

		/**
		 * 开始一个拖动操作.这个函数被调用在 {@link DragController}开始调度一个拖动操作.
		 */
		void onDragStart(View v, DragSource source, Object dragInfo,
				int dragAction);

		/**
		 * 完成一个拖动操作.
		 * 
		 * 这个函数被调用在拖动操作完成时.拖动操作可能被删除，如果它是一个成功的拖动，
		 * 或他可能被取消，如果没有目标可以接受被拖动项目.
		 */
		void onDragEnd();
	}

}
