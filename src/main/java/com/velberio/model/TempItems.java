/*
 * Holds one drawable resource id, set at construction and never changed.
 */
package com.velberio.model;

/**
 * A placeholder gallery item: only its icon, a drawable resource id.
 */
public class TempItems {

	private int icon;

	public TempItems(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}
}
