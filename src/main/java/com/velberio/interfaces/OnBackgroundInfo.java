/*
 * Callback pair through which a background service reports to its screen, first starting, then
 * completing.
 */
package com.velberio.interfaces;

/**
 * Listener that the web services report to: onStarting before the request, onCompletion with its
 * result (null on failure) and the index that tells the services apart.
 */
public interface OnBackgroundInfo {

	void onStarting();

	void onCompletion(Object data, int index);
}
