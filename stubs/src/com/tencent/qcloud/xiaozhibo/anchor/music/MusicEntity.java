// Stand-in for the xiaozhibo music picker: one piece of background music.
package com.tencent.qcloud.xiaozhibo.anchor.music;

public class MusicEntity {

	public String title;
	public String path;
}
