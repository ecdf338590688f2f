// Stand-in for the xiaozhibo music list: a ListView showing the music titles.
package com.tencent.qcloud.xiaozhibo.anchor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MusicListView extends ListView {

	public MusicListView(Context context) {
		super(context);
	}

	public MusicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<MusicEntity> data) {
		List<String> titles = new ArrayList<String>();
		if (data != null) {
			for (MusicEntity entity : data) {
				titles.add(entity.title);
			}
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, titles));
	}
}
