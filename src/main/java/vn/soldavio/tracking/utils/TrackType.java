/*
 * Selects which branch TrackingTask.run takes; NONE looks up and stores the advertising id instead
 * of sending a request.
 */
package vn.soldavio.tracking.utils;

public enum TrackType {
	TRACK_INSTALL, TRACK_OPEN, TRACK_EVENT, NONE;
}
