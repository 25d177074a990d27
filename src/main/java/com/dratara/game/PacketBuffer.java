/*
 * Collects bytes in one fixed 40000-byte array: append copies a chunk after the current size and
 * returns the new size, or returns -1 without copying if it would overflow, and getBytes returns a
 * copy of the filled part.
 */
package com.dratara.game;

public final class PacketBuffer {

	private byte[] data = new byte[40000];
	private int size;
	
	public void clear() {
		size= 0;
	}

	public void release() {
		data= null;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public byte[] getBytes() {
		byte[] b= new byte[size];
		System.arraycopy(data, 0, b, 0, size);
		return b;
	}

	public int append(byte[] b, int length) {
		if (size + length > data.length) {
			return -1;
		} else {
			System.arraycopy(b, 0, data, size, length);
			size+= length;
			return size;
		}
	}

	public int length() {
		return size;
	}

}
