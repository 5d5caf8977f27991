package com.talbenia.contact.ui;

import android.view.View;

/**
 * 拖拽源
 * 
 */
public interface DragSource {

	/**
	 * 
	 * @param target
	 *            接受拖动项目的目标
	 * @param success
	 *            拖动成功或失败
	 */
	void onDropCompleted(View target, boolean success);

}
