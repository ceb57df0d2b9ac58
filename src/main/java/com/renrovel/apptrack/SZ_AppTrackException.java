package com.renrovel.apptrack;

/**
 * Reported through AppTracker.sendError when resumes and pauses do not pair.
 */
public class SZ_AppTrackException extends RuntimeException {

	public SZ_AppTrackException(String message) {
		super(message);
	}
}
