// Stand-in for JCVideoPlayer: the EventBus event the app posts (type 399010 after adding to the cart).
package fm.jiecao.jcvideoplayer_lib;

public class VideoEvents {

	public int type;

	public VideoEvents setType(int type) {
		this.type = type;
		return this;
	}
}
