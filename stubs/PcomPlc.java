/*
 * Stand-in for a PLC that talks Unitronics PCOM ASCII (a device, not rebuilt; no served package
 * does PCOM): a small responder on a loopback port, over TCP or UDP, holding 100 memory words
 * (RW/SW) and 100 memory bits (RB/SB). It reads the 6-byte Ethernet header and ignores it, reads
 * the ASCII frame up to '\r', drops a frame whose checksum or data length is wrong, and answers
 * in one write:
 * header + "/A" + unit + two-letter echo + data + checksum + '\r', computed from its own state.
 * A serial (Bluetooth) frame, without the header, is answered through answerSerial.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class PcomPlc {

	private final boolean udp;
	private final int[] words = new int[100];
	private final boolean[] bits = new boolean[100];
	private ServerSocket server;
	private DatagramSocket datagrams;
	private int writes;

	public PcomPlc(boolean udp) {
		this.udp = udp;
	}

	public PcomPlc start() throws Exception {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		if (udp) datagrams = new DatagramSocket(0, lo);
		else server = new ServerSocket(0, 5, lo);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					if (udp) serveUdp();
					else while (true) serveTcp(server.accept());
				} catch (Exception e) {
					// closed by stop()
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws Exception {
		if (udp) datagrams.close();
		else server.close();
	}

	public int port() { return udp ? datagrams.getLocalPort() : server.getLocalPort(); }

	public synchronized int word(int address) { return words[address]; }

	public synchronized void setWord(int address, int value) { words[address] = value; }

	public synchronized boolean bit(int address) { return bits[address]; }

	public synchronized void setBit(int address, boolean on) { bits[address] = on; }

	/** Write frames (SW, SB) answered so far. */
	public synchronized int writes() { return writes; }

	private void serveUdp() throws Exception {
		byte[] b = new byte[1024];
		while (true) {
			DatagramPacket p = new DatagramPacket(b, b.length);
			datagrams.receive(p);
			byte[] reply = answer(b, new String(b, 6, p.getLength() - 6, "US-ASCII"));
			if (reply != null) datagrams.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
		}
	}

	private void serveTcp(final Socket s) {
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = s.getInputStream();
					while (true) {
						byte[] header = new byte[6];
						for (int n = 0; n < 6; n++) header[n] = (byte) in.read();
						ByteArrayOutputStream frame = new ByteArrayOutputStream();
						int c;
						while ((c = in.read()) != '\r') {
							if (c < 0) return;
							frame.write(c);
						}
						byte[] reply = answer(header, frame.toString("US-ASCII") + "\r");
						if (reply != null) s.getOutputStream().write(reply);
					}
				} catch (Exception e) {
					// the app closed the link
				}
			}
		}).start();
	}

	/** "/" unit(2) cmd(2) address(4) count(2) data CS(2) "\r" -> reply bytes, or null if the checksum is wrong. */
	synchronized byte[] answer(byte[] header, String f) throws Exception {
		f = f.substring(0, f.indexOf('\r'));
		String body = f.substring(1, f.length() - 2);
		if (!checksum(body).equals(f.substring(f.length() - 2))) return null;
		String unit = body.substring(0, 2), cmd = body.substring(2, 4);
		int address = Integer.parseInt(body.substring(4, 8), 16), count = Integer.parseInt(body.substring(8, 10), 16);
		String data = body.substring(10), out = "";
		if (cmd.charAt(0) == 'S' && data.length() != count * (cmd.equals("SW") ? 4 : 1)) return null;
		if (cmd.charAt(0) == 'S') writes++;
		for (int i = 0; i < count; i++) {
			if (cmd.equals("RW")) out += String.format("%04X", words[address + i]);
			if (cmd.equals("SW")) words[address + i] = Integer.parseInt(data.substring(4 * i, 4 * i + 4), 16);
			if (cmd.equals("RB")) out += bits[address + i] ? "1" : "0";
			if (cmd.equals("SB")) bits[address + i] = data.charAt(i) == '1';
		}
		String reply = unit + cmd + out;
		byte[] ascii = ("/A" + reply + checksum(reply) + "\r").getBytes("US-ASCII");
		byte[] r = new byte[6 + ascii.length];
		System.arraycopy(header, 0, r, 0, 4);
		r[4] = (byte) ascii.length;
		r[5] = (byte) (ascii.length >> 8);
		System.arraycopy(ascii, 0, r, 6, ascii.length);
		return r;
	}

	/** A frame without the Ethernet header -> the reply without it, or null. */
	public byte[] answerSerial(String frame) throws Exception {
		byte[] r = answer(new byte[6], frame);
		return r == null ? null : Arrays.copyOfRange(r, 6, r.length);
	}

	/** PCOM checksum: the sum of the ASCII bytes mod 256, two upper-case hex digits. */
	static String checksum(String s) {
		int sum = 0;
		for (char c : s.toCharArray()) sum += c;
		return String.format("%02X", sum % 256);
	}
}
