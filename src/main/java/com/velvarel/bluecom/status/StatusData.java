package com.velvarel.bluecom.status;

/**
 * The chair's status carried by one frame: eight status bytes and the remaining time.
 */
public final class StatusData {

	/**
	 * the eight status bytes; the pages' masks on them never collide, so the packet data and the
	 * status flags are these same bytes
	 */
	private final byte[] data;

	private final int minutes;

	private final int seconds;

	StatusData(byte[] data, int minutes, int seconds) {
		this.data = data;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final byte[] getFlags() {
		return this.data;
	}

	public final int getMinutes() {
		return this.minutes;
	}

	public final int getSeconds() {
		return this.seconds;
	}
}
