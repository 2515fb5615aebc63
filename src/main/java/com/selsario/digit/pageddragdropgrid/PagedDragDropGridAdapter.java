package com.selsario.digit.pageddragdropgrid;

import android.view.View;

/**
 * 分页拖拽列表Item Adapter
 */
public interface PagedDragDropGridAdapter {

    /**
     * 删除区域显示在顶部
     */
    public static final int TOP = 1;
    /**
     * 删除区域显示在底部
     */
    public static final int BOTTOM = 2;
    /**
     * 删除区域自动隐藏
     */
    public static final int AUTOMATIC = -1;

    /**
     * 指定每一页中view
     *
     * @param page 当前页
     * @param gridItem 当前项
     * @return View
     */
    public View view(int page, int gridItem);

    /**
     * 指定每一页的宽度
     *
     * @param page 当前页
     *
     * @return 宽
     */
    public int getPageWidth(int page);

    /**
     * 切换页面时是否禁用缩放动画
     *
     * @return true：禁用，false：不禁用
     */
    public boolean disableZoomAnimationsOnChangePage();

    /**
     * 交换单元格
     *
     * @param page 当前页
     * @param gridItem1 拖拽的列
     * @param gridItem2 要交换的列
     */
    public void swapItems(int page, int gridItem1, int gridItem2);

    /**
     * 删除列
     *
     * @param page  当前页
     * @param gridItem 删除列
     */
    public void deleteItem(int page, int gridItem);

    /**
     * 移动到下一页
     *
     * @param page 当前页
     * @param gridItem 要移动的列
     */
    public void moveItemToNextPage(int page, int gridItem);

    /**
     * 移动到上一页
     *
     * @param page 当前页
     * @param gridItem 要移动的列
     */
    public void moveItemToPreviousPage(int page, int gridItem);

    /**
     * 获取页数
     *
     * @return 页数
     */
    public int pageCount();

    /**
     * 指定每一页的item数
     *
     * @return item数
     */
    public int itemCountInPage(int page);

    /**
     * 根据位置，获取Item对象
     *
     * @param page 当前页
     * @param gridItem 要获取的项
     * @return Object
     */
    public Object getItemAt(int page, int gridItem);

    /**
     * 获取列数
     *
     * <p>
     * 默认情况下自动计算，但有时候放回结果不是正确的，可以自己添加
     * </p>
     *
     * @return 列数
     */
    public int columnCount();

    /**
     * 获取行数
     *
     * <p>
     * 默认情况下自动计数，但有时候放回结果不是正确的，可以自己添加
     * </p>
     *
     * @return 行数
     */
    public int rowCount();

    /**
     * 删除区域位置
     *
     * @return 位置
     */
    public int deleteDropZoneLocation();

    /**
     * 删除区域视图
     *
     * <p>删除区域始终显示（true）或根据需要（false）</p>
     *
     * @return 是否显示删除区域
     */
    public boolean showRemoveDropZone();

    /**
     * 打印视图，DEBUG
     */
    public void printLayout();
}
