/*
 * Stand-in for Umeng's update check (com.umeng.update), which no registry here serves.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
