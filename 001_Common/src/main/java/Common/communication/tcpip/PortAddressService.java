/*
 * Class with no state or behavior beyond its public no-argument constructor.
 */
package Common.communication.tcpip;

public class PortAddressService {

    public PortAddressService() {
    }

}
