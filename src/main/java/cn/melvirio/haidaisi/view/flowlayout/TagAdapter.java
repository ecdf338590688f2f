/*
 * Holds the tag data and the preselected positions for one TagFlowLayout, which registers itself
 * as the single data-change listener; notifyDataChanged and setSelectedList make that layout
 * rebuild every tag through getView.
 */
package cn.melvirio.haidaisi.view.flowlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout.
 */
public abstract class TagAdapter<T> {

    protected LayoutInflater mInflater;
    protected List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    private Set<Integer> mCheckedPosList = new HashSet<Integer>();

    public TagAdapter(Context context, T[] datas) {
        // The array is copied into an ArrayList, so the list can later grow or shrink; the List
        // constructor keeps the caller's list itself.
        this(context, new ArrayList<T>(Arrays.asList(datas)));
    }

    public TagAdapter(Context context, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        mTagDatas = datas;
    }

    public interface OnDataChangedListener {
        void onChanged();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /**
     * Positions shown as selected when the tags are (re)built.
     */
    public void setSelectedList(int... poses) {
        // Replaces, rather than adds to, the earlier selection, and triggers a rebuild so the new
        // positions show selected.
        mCheckedPosList.clear();
        for (int i = 0; i < poses.length; i++) {
            mCheckedPosList.add(poses[i]);
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set, read by TagFlowLayout on every rebuild.
     */
    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        // A null list counts as no tags.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
