package iaik.tsp.transport.tcpip;

import java.io.IOException;

/**
 * Thrown when a TSA answers with a record that the TCP protocol of RFC 3161 does not allow.
 */
public class TspTcpIpFormatException extends IOException {

    /**
     * @param message the reason
     */
    public TspTcpIpFormatException(String message) {
        super(message);
    }
}
