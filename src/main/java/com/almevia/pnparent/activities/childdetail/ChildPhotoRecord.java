/*
 * Pairs a child id with photo bytes in a Serializable holder; the array is stored and returned as
 * is, without copying.
 */
package com.almevia.pnparent.activities.childdetail;

import java.io.Serializable;

public class ChildPhotoRecord implements Serializable {
	private final long childId;
	private final byte[] photoBytes;

	public ChildPhotoRecord(long childId, byte[] photoBytes) {
		super();
		this.childId = childId;
		this.photoBytes = photoBytes;
	}

	public long getChildId() {
		return childId;
	}

	public byte[] getPhotoBytes() {
		return photoBytes;
	}

}
