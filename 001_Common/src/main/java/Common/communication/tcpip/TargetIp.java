/*
 * Serializable IP text with a mutable active flag. equals and hashCode use only the ip, so
 * toggling the flag never changes equality or the hash, and an instance stays findable in
 * hash-based collections.
 */
package Common.communication.tcpip;

import java.io.Serializable;

public class TargetIp implements Serializable{
    static final long serialVersionUID = 1000287765444289765L;
    private final String ip;
    /**
     * Defaults to false when the one-argument constructor is used.
     */
    private boolean active=false;

    public TargetIp(String ip) {
        this(ip, false);
    }

    public TargetIp(String ip, boolean active) {
        this.ip = ip;
        this.active=active;
    }

    public void setActive(boolean active) {
        this.active=active;
    }

    public boolean isActive() {
        return active;
    }

    public boolean equals(Object obj){
        boolean equ = obj!=null && (obj instanceof TargetIp);
        if (equ) {
            TargetIp tip = (TargetIp)obj;
            equ = equ && tip.getIp().equals(ip);
        }
        return equ;
    }

    public int hashCode() {
        int hash = 5;
        hash = 79 * hash + (this.ip != null ? this.ip.hashCode() : 0);
        return hash;
    }

    public String toString(){
        return ip;
    }

    public String getIp() {
        return ip;
    }

}
