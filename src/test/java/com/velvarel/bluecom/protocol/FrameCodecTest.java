/*
 * Unit tests for FrameCodec's frame search and command frames and for StatusFrame.parse, built
 * around one valid status frame. findFrame's result is read the way CommandSender.read reads it:
 * the index of a found frame, or minus the count of leading bytes to drop.
 */
package com.velvarel.bluecom.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velvarel.bluecom.status.StatusFrame;

import org.junit.Test;

import java.util.Arrays;

public class FrameCodecTest {

    /**
     * The checksum in byte 15, 90, is the sum of bytes 0 to 14: 6 + 2 + 36 (for 1 to 8) + 12 + 34.
     */
    private static final byte[] FRAME = {6, 2, 1, 2, 3, 4, 5, 6, 7, 8, 12, 34, 0, 0, 0, 90};

    private static byte[] join(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    @Test
    public void findsAFrameAfterGarbage() {
        // The 0x03 is followed by 0x05, not 0x02, so it opens no frame, and the frame is found at
        // index 3.
        byte[] buf = join(new byte[] {0x11, 0x03, 0x05}, FRAME);
        byte[] frame = new byte[16];
        assertEquals(3, FrameCodec.findFrame(buf, buf.length, frame));
        assertArrayEquals(FRAME, frame);
    }

    @Test
    public void keepsTheStartOfASplitFrameAndDropsTheGarbageBefore() {
        byte[] buf = join(new byte[] {0x11, 0x22, 0x33, 0x44, 0x55}, Arrays.copyOf(FRAME, 12));
        byte[] frame = new byte[16];
        // -5 means the five garbage bytes are dropped and the 12-byte partial frame is kept; the
        // copy stays all zero.
        assertEquals(-5, FrameCodec.findFrame(buf, buf.length, frame));
        assertArrayEquals(new byte[16], frame);
        byte[] next = join(Arrays.copyOfRange(buf, 5, buf.length), Arrays.copyOfRange(FRAME, 12, 16));
        assertEquals(0, FrameCodec.findFrame(next, next.length, frame));
        assertArrayEquals(FRAME, frame);
    }

    @Test
    public void rejectsABadChecksumAndTooFewBytes() {
        byte[] bad = FRAME.clone();
        bad[15]++;
        byte[] frame = new byte[16];
        // A wrong checksum gives -1, so only the first byte is dropped; 15 bytes give 0, so
        // nothing is dropped yet.
        assertEquals(-1, FrameCodec.findFrame(bad, 16, frame));
        assertEquals(0, FrameCodec.findFrame(FRAME, 15, frame));
        assertArrayEquals(new byte[16], frame);
    }

    @Test
    public void buildsCommandFrames() {
        // 6 + 2 + 34 gives the checksum 42; for the stop frame, 6 + 2 + 255 = 263 wraps to 7.
        assertArrayEquals(new byte[] {6, 2, 34, 0, 42}, FrameCodec.buildFrame((byte) 34));
        assertArrayEquals(new byte[] {6, 2, (byte) 0xFF, 0, 7}, FrameCodec.stopFrame);
    }

    @Test
    public void parseReadsTheStatusAndRejectsWhatIsNotOneFrame() {
        StatusFrame status = StatusFrame.parse(FRAME);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, status.getPacket().getData());
        assertEquals(12, status.getStatus().getMinutes());
        assertEquals(34, status.getStatus().getSeconds());
        byte[] bad = FRAME.clone();
        bad[15]++;
        assertNull(StatusFrame.parse(bad));
        assertNull(StatusFrame.parse(new byte[16]));
        assertNull(StatusFrame.parse(join(new byte[] {0}, FRAME)));
    }
}
