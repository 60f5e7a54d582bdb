package com.mivevel.nurserystock.view.wheeldate;

/**
 * 列表适配
 */
public interface WheelAdapter {

    /**
     * Gets items count   获取列数量
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index. 获取指定位置的内容
     *
     * @param index the item index  
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width.  获得字符长度
     * If -1 is returned there will be used the default wheel width.
     *
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
