/*
 * Base for list adapters in which a subclass supplies a layout id and an init method that fills a
 * ZmHolder for one item. getView gets a holder from ZmHolder.get with the convert view and layout
 * id, passes it to init with the item and position, and returns the holder's root view. The layout
 * comes from the constructor argument or, with the two-argument constructor, from setLayout.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ZmAdapter<T> extends BaseAdapter {

    protected List<T> itemList;
    protected LayoutInflater mInflater;
    protected Context mContext;

    protected int layoutId;

    public ZmAdapter(Context mContext, List<T> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
        mInflater = LayoutInflater.from(mContext);
        // setLayout runs inside the superclass constructor, before subclass fields are set, so an
        // override must return a constant and not read subclass state; without an override the id
        // is 0.
        layoutId = setLayout();
    }

    public ZmAdapter(Context mContext, List<T> itemList, int layoutId) {
        this.mContext = mContext;
        this.itemList = itemList;
        mInflater = LayoutInflater.from(mContext);
        this.layoutId = layoutId;
    }


    /**
     * 初始化数据
     */
    public abstract void init(ZmHolder holder, T item, int position);

    /**
     * No notifyDataSetChanged here, so the caller must call it to make the list redraw.
     */
    public void setList(List<T> itemList) {
        this.itemList = itemList;
    }

    public int setLayout() {
        return 0;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view never asks getView for a position.
        if (itemList == null) {
            return 0;
        }
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a null list instead of throwing.
        if (itemList == null) {
            return null;
        }
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 判断是否缓存
        ZmHolder holder = ZmHolder.get(mContext, mInflater, convertView, parent, layoutId, position);
        // init gets the same holder each time a row is reused and must set every view it uses, or
        // old values stay.
        init(holder, itemList.get(position), position);
        return holder.getConvertView();
    }


}
