// Replacement for the NTP server TrueTime asks (time.google.com): a tiny SNTP server on loopback
// that answers every request with this machine's clock. Point TrueTime at it with
// System.setProperty("truetime.ntp.host", "127.0.0.1:" + port).
package replacement;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class SntpResponder {
    /** Seconds from the NTP epoch (1900) to the Unix epoch (1970). */
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    /** Binds a free port on 127.0.0.1, answers on a daemon thread, returns the port. */
    public int start() throws IOException {
        DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread thread = new Thread(() -> serve(s), "sntp-responder");
        thread.setDaemon(true);
        thread.start();
        return s.getLocalPort();
    }

    private static void serve(DatagramSocket s) {
        byte[] request = new byte[512];
        while (!s.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(request, request.length);
                s.receive(packet);
                long received = System.currentTimeMillis();
                if (packet.getLength() < 48) {
                    continue;
                }
                ByteBuffer reply = ByteBuffer.allocate(48);
                reply.put((byte) (request[0] & 0x38 | 4)); // leap 0, the request's version, mode 4 (server)
                reply.put((byte) 1);                       // stratum 1
                reply.put(request[2]);                     // poll as asked
                reply.put((byte) -20);                     // precision about 1 us
                reply.putInt(0).putInt(0);                 // root delay, root dispersion
                reply.put("LOCL".getBytes("US-ASCII"));    // reference id
                reply.putLong(ntpTime(received));          // reference
                reply.put(request, 40, 8);                 // originate = the request's transmit
                reply.putLong(ntpTime(received));          // receive
                reply.putLong(ntpTime(System.currentTimeMillis())); // transmit
                s.send(new DatagramPacket(reply.array(), 48, packet.getSocketAddress()));
            } catch (IOException e) {
                // one bad exchange: the next request is served
            }
        }
    }

    private static long ntpTime(long millis) {
        long seconds = millis / 1000 + NTP_EPOCH_OFFSET;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        return seconds << 32 | fraction;
    }
}
