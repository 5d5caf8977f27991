package com.talbenia.contact.ui;

/**
 * 如果目标位置是在View范围之内，就会有({@link DragController}调用)对应事件
 */
public interface DropTarget {

	/**
	 * 有一个被拖动项在坐标x,y处释放时的处理操作.
	 * 
	 * @param source
	 *            被拖动View所在的数据源释放；
	 * @param x
	 *            拖动View的x坐标；
	 * @param y
	 *            拖动view的y坐标；
	 * @param xOffset
	 * @param yOffset
	 * @param dragInfo
	 */
	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			Object dragInfo);

	/**
	 * 有一个拖动正在进行中，并在此drop表中
	 * 
	 * @param source
	 *            被拖动View所在的数据源释放；
	 * @param x
	 *            拖动View的x坐标；
	 * @param y
	 *            拖动view的y坐标；
	 * @param xOffset
	 * @param yOffset
	 * @param dragInfo
	 */
	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			Object dragInfo);

	/**
	 * 有一个拖动正在进行中、并在此drop列表目标区域里
	 * 
	 * @param source
	 *            被拖动View所在的数据源释放；
	 * @param x
	 *            拖动View的x坐标；
	 * @param y
	 *            拖动view的y坐标；
	 * @param xOffset
	 * @param yOffset
	 * @param dragInfo
	 */
	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
			Object dragInfo);

	/**
	 * 拖动退出此 drop 列表范围;
	 * 
	 * @param source
	 *            被拖动View所在的数据源释放；
	 * @param x
	 *            拖动View的x坐标；
	 * @param y
	 *            拖动view的y坐标；
	 * @param xOffset
	 * @param yOffset
	 * @param dragInfo
	 */
	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
			Object dragInfo);

	/**
	 * 检查是否 drop 对象可以drop在目标View
	 * 
	 * @param source
	 *            被拖动View所在的数据源释放；
	 * @param x
	 *            拖动View的x坐标；
	 * @param y
	 *            拖动view的y坐标；
	 * @param xOffset
	 * @param yOffset
	 * @param dragInfo
	 */
	boolean acceptDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo);

}
