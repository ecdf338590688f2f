// Replacement for the Grant library: the callback of a permission request.
package com.anthonycr.grant;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

	private final Set<String> pending = new HashSet<String>();

	public abstract void onGranted();

	public abstract void onDenied(String permission);

	void addPending(String permission) {
		pending.add(permission);
	}

	/** Returns true when this action is finished (all granted, or one denied). */
	boolean onResult(String permission, boolean granted) {
		if (!pending.remove(permission)) {
			return false;
		}
		if (!granted) {
			pending.clear();
			onDenied(permission);
			return true;
		}
		if (pending.isEmpty()) {
			onGranted();
			return true;
		}
		return false;
	}
}
