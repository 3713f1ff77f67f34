/*
 * Checks the Modbus frame builders and CRC16 against fixed byte strings. Each expected frame is
 * written as space-separated hex and turned into bytes by hex, then compared whole, so any change
 * in header, length, byte order or checksum fails.
 */
package evolution.kod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Frames of PROTOCOLS.md §9, built by the app's own builders. */
public class ModbusFrameTest {

	/**
	 * Takes two-digit hex tokens split on single spaces. The byte cast turns values above 7F into
	 * negative bytes, and an empty token from an empty or double-spaced string makes parseInt
	 * throw.
	 */
	static byte[] hex(String s) {
		String[] p = s.split(" ");
		byte[] b = new byte[p.length];
		for (int i = 0; i < p.length; i++) b[i] = (byte) Integer.parseInt(p[i], 16);
		return b;
	}

	@Test
	public void crc16OfRtuReadFrame() {
		// For both frames the expected value is the frame's last two bytes read low byte first.
		assertEquals(0x0A84, new CRC16().doCRC16(hex("01 03 00 00 00 01 84 0A")));
		assertEquals(0x9796, new CRC16().doCRC16(hex("01 0F 00 02 00 01 01 01 96 97")));
	}

	@Test
	public void readFrames() {
		assertArrayEquals(hex("00 01 00 00 00 06 01 03 00 00 00 01"), new Modbus().createCommandString((short) 1, 0, 1, "03"));
		assertArrayEquals(hex("00 01 00 00 00 06 01 01 00 00 00 01"), new Modbus().createCommandString((short) 1, 0, 1, "01"));
		assertArrayEquals(hex("01 03 00 00 00 01 84 0A"), new Modbus().createCommandStringRTU(0, 1, "03"));
	}

	@Test
	public void writeFrames() {
		Modbus m = new Modbus();
		assertArrayEquals(hex("00 01 00 00 00 06 01 05 00 00 FF 00"), m.createsetCoilString((short) 1, 0, 1, "05", 1));
		assertArrayEquals(hex("00 01 00 00 00 06 01 05 00 00 00 00"), m.createsetCoilString((short) 1, 0, 1, "05", 0));
		assertArrayEquals(hex("00 01 00 00 00 08 01 0F 00 01 00 01 01 01"), m.createsetCoilString((short) 1, 1, 1, "15", 1));
		assertArrayEquals(hex("00 01 00 00 00 06 01 06 00 02 01 41"), m.createsetIntString((short) 1, 2, 1, "06", 321));
		// 0x12345678 goes out as 56 78 and then 12 34, low register first. The length 0B counts
		// the 11 bytes after it: unit, function, address 2, count 2, byte count and 4 data bytes.
		assertArrayEquals(hex("00 01 00 00 00 0B 01 10 00 0E 00 02 04 56 78 12 34"), m.createsetDIntStringLong((short) 1, 14, 1, "10", 0x12345678L));
	}
}
