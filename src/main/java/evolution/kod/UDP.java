package evolution.kod;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.List;

public class UDP {
	// ========================================================================
	// connectUDP
	// ------------------------------------------------------------------------
	public DatagramChannel connectUDP(List<MyOpenUDP> myUDPList,
			String hostaddress, int hostport) {
		DatagramChannel udpsock = null;
		DatagramChannel udpSocket = null;
		Selector selector = null;
		try {
			udpSocket = DatagramChannel.open();
			selector = Selector.open();
			InetSocketAddress serverAddr = new InetSocketAddress(hostaddress, hostport);
			udpSocket.configureBlocking(false);
			udpSocket.connect(serverAddr);
			udpSocket.register(selector, SelectionKey.OP_READ);
			MyOpenUDP myUdp = new MyOpenUDP();
			myUdp.setSocket(udpSocket);
			myUdp.setSelector(selector);
			myUdp.setAddress(hostaddress);
			myUdp.setPort(hostport);
			myUdp.setConnected(true);
			myUDPList.add(myUdp);
			udpsock = udpSocket;
		} catch (IOException | SecurityException e) {
			udpsock = null;
			closeQuietly(selector);
			closeQuietly(udpSocket);
		}
		return udpsock;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
