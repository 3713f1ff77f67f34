/*
 * Sends one request over a Bluetooth stream pair and collects reply bytes into a caller-supplied
 * buffer, stopping at the requested length, after 3 seconds or when listening is false. Each call
 * resets the three error flags from its arguments, and any failure raises all three together.
 * Callers read them through the getters after readSerialBTX returns.
 */
package evolution.kod.protocols;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothProtocol {

	private boolean listening;
	private boolean errorBTX;
	private boolean errorCOM;
	private boolean errState;

	public BluetoothProtocol(boolean listening) {
		this.listening = listening;
	}

	/**
	 * Returns how many bytes were stored in response. It returns 0 on timeout, on a read error or
	 * when listening is false, and a failed write also leaves the count at 0.
	 */
	public int readSerialBTX(byte[] value, byte[] response, int length,
			InputStream input, OutputStream output, boolean errorBTX,
			boolean errorCOM, boolean errState) {
		int statuscounter = 0;

		this.errorBTX = errorBTX;
		this.errorCOM = errorCOM;
		this.errState = errState;

		try {
			output.write(value);
			long starttime = System.currentTimeMillis();
			while (statuscounter < length && listening) {
				try {
					// wait for data, give up after 3 seconds
					while (input.available() < 1 && listening) {
						long time = System.currentTimeMillis();
						// starttime is taken once, after the write, so 3000 ms bounds the whole
						// reply and not each chunk.
						if (time - starttime > 3000) {
							setErrorStatus();
							return 0;
						}
					}
					byte[] readBuffer = new byte[20];
					int room = Math.min(readBuffer.length, response.length
							- statuscounter);
					if (room <= 0)
						break;
					int readbytes = input.read(readBuffer, 0, room);
					for (int x = 0; x < readbytes; x++) {
						response[statuscounter + x] = readBuffer[x];
					}
					statuscounter += readbytes;
				} catch (IOException e) {
					setErrorStatus();
					return 0;
				}
			}
		} catch (IOException e) {
			Log.d("Error", "Writing BTX Modbus command");
			setErrorStatus();
		}
		if (listening == false)
			statuscounter = 0;
		return statuscounter;
	}

	private void setErrorStatus() {
		errorBTX = true;
		errorCOM = true;
		errState = true;
	}

	public boolean isErrorBTX() {
		return errorBTX;
	}

	public boolean isErrorCOM() {
		return errorCOM;
	}

	public boolean isErrState() {
		return errState;
	}
}
