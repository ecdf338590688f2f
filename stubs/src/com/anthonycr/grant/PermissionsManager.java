// Replacement for the Grant library: asks for runtime permissions through ActivityCompat and calls the pending actions back.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {

	private static final int REQUEST_CODE = 1;
	private static PermissionsManager instance;

	private final List<PermissionsResultAction> actions = new ArrayList<PermissionsResultAction>();

	public static synchronized PermissionsManager getInstance() {
		if (instance == null) {
			instance = new PermissionsManager();
		}
		return instance;
	}

	public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
			PermissionsResultAction action) {
		if (activity == null) {
			return;
		}
		List<String> missing = missing(activity, permissions, action);
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
		}
	}

	public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
			PermissionsResultAction action) {
		if (fragment == null || fragment.getActivity() == null) {
			return;
		}
		List<String> missing = missing(fragment.getActivity(), permissions, action);
		if (!missing.isEmpty()) {
			fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
		}
	}

	public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
		if (activity == null) {
			return;
		}
		String[] permissions = new String[0];
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				permissions = info.requestedPermissions;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		requestPermissionsIfNecessaryForResult(activity, permissions, action);
	}

	/** Grants at once what the system already allows; returns what still has to be asked for. */
	private List<String> missing(Context context, String[] permissions, PermissionsResultAction action) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (action != null) {
			if (missing.isEmpty()) {
				action.onGranted();
			} else {
				for (String permission : missing) {
					action.addPending(permission);
				}
				actions.add(action);
			}
		}
		return missing;
	}

	public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
		int size = Math.min(permissions.length, results.length);
		Iterator<PermissionsResultAction> it = actions.iterator();
		while (it.hasNext()) {
			PermissionsResultAction action = it.next();
			for (int i = 0; i < size; i++) {
				if (action.onResult(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED)) {
					it.remove();
					break;
				}
			}
		}
	}
}
