/*
 * Stand-in for a PLC (a device, not rebuilt): a Modbus slave of the served package j2mod on a
 * loopback port, holding a map of coils and holding registers. Modes: TCP, RTU framing over TCP,
 * UDP. Tests and runs point the app's Connection row at 127.0.0.1 and port().
 */
package stubs;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.net.InetAddress;
import java.net.ServerSocket;

public class ModbusPlc {

	public enum Mode { TCP, RTU_OVER_TCP, UDP }

	private final SimpleProcessImage image;
	private final int unit;
	private final Mode mode;
	private int port;
	private ModbusSlave slave;

	/** A slave with unit id, 100 coils and 100 holding registers, all 0. */
	public ModbusPlc(int unit, Mode mode) {
		this.unit = unit;
		this.mode = mode;
		image = new SimpleProcessImage(unit);
		for (int i = 0; i < 100; i++) {
			image.addDigitalOut(new SimpleDigitalOut(false));
			image.addRegister(new SimpleRegister(0));
		}
	}

	public ModbusPlc start() throws Exception {
		if (port == 0) {
			ServerSocket free = new ServerSocket(0);
			port = free.getLocalPort();
			free.close();
		}
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		slave = mode == Mode.UDP ? ModbusSlaveFactory.createUDPSlave(lo, port)
				: ModbusSlaveFactory.createTCPSlave(lo, port, 5, mode == Mode.RTU_OVER_TCP);
		slave.addProcessImage(unit, image);
		slave.open();
		return this;
	}

	public void stop() {
		if (slave != null) ModbusSlaveFactory.close(slave);
		slave = null;
	}

	public int port() { return port; }

	public boolean coil(int address) { return image.getDigitalOut(address).isSet(); }

	public void setCoil(int address, boolean on) { image.getDigitalOut(address).set(on); }

	public int register(int address) { return image.getRegister(address).getValue(); }

	public void setRegister(int address, int value) { image.getRegister(address).setValue(value); }
}
