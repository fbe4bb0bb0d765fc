/*
 * Checks the frames Call_ and Call build for motion, light, stop and speech words, and how
 * buildNetworkPacket wraps a frame: a nine-byte header whose bytes 2 and 3 hold the whole packet's
 * length, then the frame, then a trailing 0xBE.
 */
package com.torlatia.jeffreylau.robotassistor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InstructionManagerTest {
    private static final String RESET = "0x56 0xAB 0x06 0xFF 0xFF 0xFF ";

    @Test
    public void callPicksMotionLedStopAndSpeechFrames() {
        assertEquals("0x56 0xAB 0x06 0x01 0x0B 0x32 0x56 0xAB 0x06 0x01 0x0C 0x32 ",
                InstructionManager.Call_("前进").toHexString());
        // turns run at half speed, the other motor in reverse
        assertEquals("0x56 0xAB 0x06 0x01 0x0B 0xE7 0x56 0xAB 0x06 0x01 0x0C 0x19 ",
                InstructionManager.Call_("右转").toHexString());
        assertEquals("0x56 0xAB 0x06 0x02 0x02 0x03 0x56 0xAB 0x06 0x02 0x03 0x03 ",
                InstructionManager.Call_("蓝灯").toHexString());
        assertEquals(RESET, InstructionManager.Call_("停").toHexString());
        // Call takes the longer phrase with its punctuation and still yields the reset frame.
        assertEquals(RESET, InstructionManager.Call("停止!").toHexString());
        // 你好 in GB2312 is C4 E3 BA C3; the length byte counts the whole frame
        assertEquals("0x56 0xAB 0x09 0xFD 0x00 0xC4 0xE3 0xBA 0xC3 ",
                InstructionManager.Call_("你好").toHexString());
        assertEquals(InstructionManager.Call_("你好").toHexString(), InstructionManager.Call("你好").toHexString());
    }

    @Test
    public void networkPacketWrapsTheFrameAndCountsItsLength() {
        // 9 header bytes + 6 frame bytes + 1 trailer byte = 16, hence 0x00 0x10.
        assertEquals("0x78 0xCD 0x00 0x10 0xEE 0xFF 0x00 0x00 0x00 " + RESET + "0xBE ",
                InstructionManager.buildNetworkPacket(InstructionManager.ResetAll()).toHexString());

        // 150 characters make a 305-byte speech frame and a 315-byte (0x013B) packet
        ByteArray packet = InstructionManager.buildNetworkPacket(InstructionManager.Call("好".repeat(150)));
        assertEquals(315, packet.length);
        assertEquals(0x01, packet.readUnsignedByteAt(2));
        assertEquals(0x3B, packet.readUnsignedByteAt(3));
        // The frame length 305 (0x131) does not fit one byte, so the frame's length byte at offset
        // 11 holds only its low byte, 0x31.
        assertEquals(305 & 0xFF, packet.readUnsignedByteAt(9 + 2));
        // The trailer is the last of the 315 bytes, at index 314.
        assertEquals(0xBE, packet.readUnsignedByteAt(314));
    }
}
