// Replacement for the image-selector module's Luban compressor: the compression callback (main thread).
package cn.melvirio.wximageselector.luban;

import java.io.File;

public interface OnCompressListener {

	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
