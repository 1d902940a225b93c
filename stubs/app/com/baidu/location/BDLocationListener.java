/*
 * Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener): receives
 * each fix from LocationClient on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
