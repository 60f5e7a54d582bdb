package com.mivevel.nurserystock.view.wheeldate;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器
 */
public interface WheelViewAdapter {

    /**
     * Gets items count  获取列数量
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Get a View that displays an item at the specified index in the data set.   获取指定位置的视图
     *
     * @param index The index of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return the wheel item View.
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout params defined in XML file.
     *
     * @param convertView The old View to reuse, if possible. Note you should check that this View
     *            is non-null and of an appropriate type before using. If it is not possible to use
     *            this View to display the correct data, this method can create a new view.
     * @param parent The parent this view will eventually be attached to
     * @return the empty item View.
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notifications.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     *
     * @param observer the object  to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
