// Stand-in for the xiaozhibo audio control panel: no audio mixer here; it holds the music panel (TCMusicSelectView) fed from the device's music.
package com.tencent.qcloud.xiaozhibo.anchor.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TCAudioControl extends LinearLayout {

	private TCMusicSelectView mMusicSelectView;

	public TCAudioControl(Context context) {
		super(context);
		init(context);
	}

	public TCAudioControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mMusicSelectView = new TCMusicSelectView(context);
		mMusicSelectView.init(this, new ArrayList<MusicEntity>());
		addView(mMusicSelectView);
		mMusicSelectView.mBtnAutoSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMusicSelectView.mMusicList.setData(searchMusic());
			}
		});
	}

	/** Music files the media store knows of. */
	private List<MusicEntity> searchMusic() {
		List<MusicEntity> list = new ArrayList<MusicEntity>();
		Cursor c = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				MusicEntity e = new MusicEntity();
				e.title = c.getString(0);
				e.path = c.getString(1);
				list.add(e);
			}
			c.close();
		}
		return list;
	}
}
