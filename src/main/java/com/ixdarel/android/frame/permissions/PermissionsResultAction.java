package com.ixdarel.android.frame.permissions;

/**
 * 权限申请结果回调
 */
public abstract class PermissionsResultAction {

	/** Every requested permission is held. */
	public abstract void onGranted();

	/** The first permission found refused. */
	public abstract void onDenied(String permission);
}
