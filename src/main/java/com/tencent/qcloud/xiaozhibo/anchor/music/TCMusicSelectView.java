/*
 * A LinearLayout that builds its content only when init is called: it inflates the music chooser
 * layout into itself, looks up the music list and search button, and hands the list its entries.
 * The constructors only keep the context, so mMusicList and mBtnAutoSearch stay null until init
 * has run.
 */
package com.tencent.qcloud.xiaozhibo.anchor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.melvirio.haidaisi.R;

import java.util.List;

public class TCMusicSelectView extends LinearLayout {

    /**
     * Kept only so that init can inflate the layout with the same context the view was created
     * with.
     */
    private Context               mContext;
    private TCAudioControl mAudioCtrl;

    public MusicListView mMusicList;
    public Button       mBtnAutoSearch;

    public TCMusicSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TCMusicSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public TCMusicSelectView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Inflating with this view as root attaches the layout's children here, so the lookups below
     * must come after it, and the list receives its data in the same call.
     */
    public void init(TCAudioControl audioCtrl, List<MusicEntity> data) {
        mAudioCtrl = audioCtrl;
        LayoutInflater.from(mContext).inflate(R.layout.layout_music_chose, this);
        mMusicList = (MusicListView) findViewById(R.id.music_list_view);
        mMusicList.setData(data);
        mBtnAutoSearch = (Button) findViewById(R.id.music_btn_search);
    }
}
