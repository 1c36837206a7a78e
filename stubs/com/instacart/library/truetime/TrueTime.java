// Stand-in for com.instacart.library.truetime.TrueTime (TrueTime for Android, not served here):
// asks an NTP host by SNTP (commons-net) and keeps that time running on the monotonic clock.
// The system property truetime.ntp.host (host[:port]) overrides the host the app names.
package com.instacart.library.truetime;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static final Duration TIMEOUT = Duration.ofSeconds(5);

    private static boolean initialized;
    private static long ntpTimeMillis;
    private static long ntpTimeNanos;

    private String ntpHost = "time.google.com";

    public static TrueTime build() {
        return INSTANCE;
    }

    public synchronized TrueTime withNtpHost(String ntpHost) {
        this.ntpHost = ntpHost;
        return this;
    }

    /**
     * One SNTP exchange; on failure the IOException leaves the kept time as it was.
     */
    public void initialize() throws IOException {
        String host = System.getProperty("truetime.ntp.host", ntpHost);
        int port = NTPUDPClient.DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(TIMEOUT);
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(host), port);
            long nanos = System.nanoTime();
            info.computeDetails();
            Long offset = info.getOffset();
            if (offset == null) {
                throw new IOException("SNTP reply from " + host + " has no usable timestamps");
            }
            synchronized (TrueTime.class) {
                ntpTimeMillis = info.getReturnTime() + offset;
                ntpTimeNanos = nanos;
                initialized = true;
            }
        } finally {
            client.close();
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime was not initialized successfully yet");
        }
        return new Date(ntpTimeMillis + (System.nanoTime() - ntpTimeNanos) / 1_000_000L);
    }
}
