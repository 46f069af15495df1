package com.velvarel.bluecom.status;

import com.velvarel.bluecom.protocol.FrameCodec;

import java.util.Arrays;

/**
 * A status frame received from the chair: 16 bytes, 0x03 or 0x06 then 0x02, eight status bytes
 * (2 to 9), the remaining minutes (10) and seconds (11), and a checksum in byte 15.
 */
public final class StatusFrame {

	private final StatusData status;

	private StatusFrame(StatusData status) {
		this.status = status;
	}

	/**
	 * parse a received frame
	 *
	 * @return the frame, or null if the bytes are not one whole checksummed frame
	 */
	public static StatusFrame parse(byte[] bytes) {
		byte[] frame = new byte[16];
		// findFrame returns 0 both for a frame at index 0 and for none found; only a found frame
		// fills the copy, whose first byte is then never 0.
		if (bytes.length != 16 || FrameCodec.findFrame(bytes, 16, frame) != 0 || frame[0] == 0) {
			return null;
		}
		return new StatusFrame(new StatusData(Arrays.copyOfRange(frame, 2, 10), frame[10] & 0xFF, frame[11] & 0xFF));
	}

	public final StatusData getStatus() {
		return this.status;
	}

	public final StatusData getPacket() {
		return this.status;
	}
}
