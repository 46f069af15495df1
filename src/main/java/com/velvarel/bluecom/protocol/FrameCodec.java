package com.velvarel.bluecom.protocol;

/**
 * Builds and locates the chair's checksummed frames. A received frame is 16 bytes, and its last
 * byte is the low 8 bits of the sum of the first 15.
 */
public final class FrameCodec {
    public final static byte[] startFrame = {0x03, 0x02, 0x00, 0x00, 0x05};
    /**
     * buildFrame(0xFF) gives 06 02 FF 00 07, because the byte 0xFF adds as -1 and -1 + 8 = 7.
     */
    public final static byte[] stopFrame = buildFrame((byte) 0xFF);

    /**
     * Finds frame in buf. On success, returns the index of frame in buf, copies
     * the frame to `frame'. On failure, returns zero or a negative number
     * which if inverted returns the index which first from that the contents in
     * buf should be cut off, copies nothing to `frame'.
     */
    public static int findFrame(byte[] buf, int validLength, byte[] frame) {
        boolean ok = false;
        int frameBase = 0;
        // Needs at least 16 bytes from frameBase. With validLength 20, only indices 0 to 4 can
        // start a frame.
        while (!ok && frameBase + 16 <= validLength) {
            // Skips to the next 0x06 or 0x03 byte, the only possible first bytes of a frame.
            while (frameBase < validLength
                    && (buf[frameBase] != 0x06 && buf[frameBase] != 0x03)) {
                frameBase++;
            }

            if (frameBase + 16 > validLength) {
                break;
            }

            ok = false;
            if (frameBase + 16 <= buf.length
                    && (buf[frameBase] == 0x03 || buf[frameBase] == 0x06)
                    && buf[frameBase + 1] == 2) {
                int checksum = 0;
                for (int i = 0; i < 15; i++) {
                    // Bytes add as signed values, but the (byte) cast below keeps only the low 8
                    // bits, so sign does not change the result.
                    checksum += buf[frameBase + i];
                }

                if ((byte) checksum == buf[frameBase + 15]) {
                    ok = true;
                }
            }

            if (ok) {
                break;
            }
            frameBase++;
        }

        if (ok) {
            System.arraycopy(buf, frameBase, frame, 0, 16);
        } else {
            // frameBase is now the first index that could still begin an incomplete frame. The
            // bytes before it hold no valid frame and can be dropped.
            frameBase = -frameBase;
        }
        return frameBase;
    }

    public static byte[] buildFrame(byte content) {
        byte[] result = new byte[5];
        result[0] = content == 0 ? (byte) 0x03 : (byte) 0x06;
        result[1] = 2;
        result[2] = content;
        result[3] = 0;
        // Checksum byte
        result[4] = (byte) (result[3] + (content + 8));
        return result;
    }
}
