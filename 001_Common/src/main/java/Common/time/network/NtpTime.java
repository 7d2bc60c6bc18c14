/*
 * Fetches the current time from an NTP server over UDP on port 123 and returns it as Java epoch
 * milliseconds. A return of 0 means that no time could be obtained. The server name is fixed at
 * construction, either the class-wide default or a name the caller passes. Each fetchTime call
 * opens and closes its own client. The main method polls once a second to compare the NTP clock
 * with the local wall clock and the monotonic clock.
 */
package Common.time.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

public class NtpTime {

    private static String default_time_server = "pool.ntp.org";
    private String time_server;


    public NtpTime() {
        this(default_time_server);
    }

    public NtpTime(String time_server_by_name) {
        time_server = time_server_by_name;
    }


    public String getTimeserverByName() {
        return time_server;
    }

    public long fetchTime() {

        NTPUDPClient timeclient = new NTPUDPClient();

        // 0 is also the failure result: it is returned if the socket cannot open, and kept if the
        // host lookup or the exchange throws.
        long date = 0;
        try {
            timeclient.open();
        } catch (SocketException e) {
            return date;
        }
        try {
            TimeInfo timeinfo = timeclient.getTime(InetAddress.getByName(time_server), 123);
            NtpV3Packet timepacket = timeinfo.getMessage();
            // Takes the server's receive timestamp; getDate().getTime() turns it into milliseconds
            // since 1970.
            TimeStamp tstamp = timepacket.getReceiveTimeStamp();
            date = tstamp.getDate().getTime();
        } catch (UnknownHostException e) {
        } catch (IOException e) {
        }
        timeclient.close();

        return date;
    }

    public static void main(String[] args) {
        NtpTime ntp = new NtpTime();
        long tStartNtp = ntp.fetchTime();
        long tStartMs = System.currentTimeMillis();
        long tStartNs = System.nanoTime();

        while (true) {
            long tNtp = ntp.fetchTime();
            long tMs = System.currentTimeMillis();
            long tNs = System.nanoTime();

            if (tNtp > 0) {
                // If the first fetch failed, the baseline is taken from the first later success,
                // so the elapsed columns start at zero.
                if (tStartNtp == 0) {
                    tStartNtp = tNtp;
                    tStartMs = tMs;
                    tStartNs = tNs;
                }
                // Columns: NTP elapsed, wall-clock elapsed, local minus NTP offset, and nanoTime
                // elapsed in milliseconds.
                System.out.println((tNtp - tStartNtp) + " - " + (tMs - tStartMs) + " - " + (tMs - tNtp) + " - " + ((tNs - tStartNs) / 1000000));
            }

            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }
}
