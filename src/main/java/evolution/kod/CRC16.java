package evolution.kod;

/**
 * CRC-16/MODBUS (reflected polynomial 0xA001, start 0xFFFF, no final XOR) for Modbus RTU frames.
 */
public class CRC16 {

	/**
	 * Covers frame[0 .. length-3]; the last two bytes are the room for the CRC and are left out.
	 * For 01 03 00 00 00 01 it returns 0x0A84, sent low byte first as 84 0A.
	 */
	public int doCRC16(byte[] frame) {
		int crc = 0xFFFF;
		for (int i = 0; i < frame.length - 2; i++) {
			crc ^= frame[i] & 0xFF;
			for (int b = 0; b < 8; b++) {
				if ((crc & 1) != 0) {
					crc = (crc >> 1) ^ 0xA001;
				} else {
					crc = crc >> 1;
				}
			}
		}
		return crc;
	}

}
