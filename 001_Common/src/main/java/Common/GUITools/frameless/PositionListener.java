package Common.GUITools.frameless;

import java.awt.Point;

/**
 * Implemented by windows that move or resize as the pointer is dragged; direction is one of the
 * constants below. Within SIZE_BORDER_WIDTH pixels of an edge, JFramelessDialog picks a resize
 * direction.
 */
public interface PositionListener {
	/**
	 * 无方向
	 */
	public static final int NONE=-1;
	/**
	 * 可以拖动整体
	 */
	public static final int MOVE=0;
	/**
	 * 西方向拉伸，东方向不动
	 */
	public static final int SIZE_HORIZONTAL_WEST=1;
	/**
	 * 东方向拉伸，西方向不动
	 */	
	public static final int SIZE_HORIZONTAL_EAST=2;
	/**
	 * 北方向拉伸，南方向不动
	 */
	public static final int SIZE_VERTICAL_NORTH=3;
	/**
	 * 南方向拉伸，北方向不动
	 */
	public static final int SIZE_VERTICAL_SOUTH=4;
	/**
	 * 西北方向拉伸，东南方向不动
	 */		
	public static final int SIZE_NORTH_WEST=5;
	/**
	 * 东北方向拉伸，西南方向不动
	 */	
	public static final int SIZE_NORTH_EAST=6;
	/**
	 * 西南方向拉伸，东北方向不动
	 */	
	public static final int SIZE_SOUTH_WEST=7;
	/**
	 * 东南方向拉伸，西北方向不动
	 */	
	public static final int SIZE_SOUTH_EAST=8;
	
	/**
	 * 组件与边框感应区的宽度
	 * @see JFramelessDialog#mouseMoved(java.awt.event.MouseEvent)
	 */
	public static final int SIZE_BORDER_WIDTH=4;
		
	/**
	 * 拖动时按方向改变窗体的位置或大小
	 * @param startPoint   拖动的起点
	 * @param currentPoint 当前的鼠标位置
	 * @param direction    拖动的方向
	 */
	public void setNewPosition(Point startPoint, Point currentPoint, int direction);
	
	/**
	 * 窗体可改变大小
	 */
	public boolean isResizable();
	
}
