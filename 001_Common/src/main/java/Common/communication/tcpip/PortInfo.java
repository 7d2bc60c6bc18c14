/*
 * Serializable record of one TCP port, holding its number, description and keyword, stored inside
 * PortInfosMap. The constants split ports into bands: up to 1023, up to 49151, and above. The
 * renderer and the panel color and filter by these bands. Only the description can change, through
 * a package-private setter.
 */
package Common.communication.tcpip;

import java.io.Serializable;

public class PortInfo implements Serializable{
    static final long serialVersionUID = -8271643260903776217L;
    public static final int MAX_IANA_MANAGED_PORT=1023;
    public static final int MAX_REGISTERED_PORT=49151;

    private int portNumber;
    private String description, keyword;

    public PortInfo(int portNumber, String description, String keyword) {
        this.portNumber=portNumber;
        this.keyword=keyword;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
    public String getKeyword() {
        return keyword;
    }
    public int getPortNumber() {
        return portNumber;
    }

    /**
     * Gives the list text, such as "80: description".
     */
    public String toString(){
        return Integer.toString(portNumber)+": "+description;
    }

    void setDescription(String text) {
        description=text;
    }


}
