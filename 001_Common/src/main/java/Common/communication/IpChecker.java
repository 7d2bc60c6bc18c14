/*
 * Static syntax checks on IPv4 text with an optional ":port" suffix, and on hostnames. isValid
 * acts as the gate. normalizeIpAddress pads only valid input, and isExternalAddress treats invalid
 * input as not external. Its private-range tests match text prefixes, so they work on raw text and
 * on some padded forms.
 */
package Common.communication;

import java.util.StringTokenizer;


public class IpChecker {

    public IpChecker() {
    }

    public static boolean isValid(String ipAddress){
        String pureAddress;
        int port=-1;
        // null is invalid.
        boolean valid = ipAddress!=null;
        if (valid && ipAddress.contains(":")) {
            pureAddress=ipAddress.substring(0, ipAddress.indexOf(":"));
            try {
                port=Integer.parseInt(ipAddress.substring(ipAddress.indexOf(":")+1));
                if (port<0 || port>65535) valid=false;
            } catch (Exception e) {
                valid=false;
            }
        } else {
            pureAddress=ipAddress;
        }
        if (valid) {
            try {
                // Requires exactly four tokens of at most three characters, each from 0 to 255.
                // Too few tokens make nextToken throw, which marks the input invalid. Leading
                // zeros parse, so "010" passes as 10.
                StringTokenizer tokens = new StringTokenizer(pureAddress,".");
                for (int i=0;i<4;i++){
                    String digitString=tokens.nextToken();
                    valid = valid && digitString.length()<=3;
                    int digit=Integer.parseInt(digitString);
                    valid = valid && (0<=digit & digit<=255);
                }
                valid = valid && !tokens.hasMoreTokens();
            } catch(Exception e){
                valid=false;
            }
        }
        return valid;
    }

    public static String normalizeIpAddress(String ip){
        String nip="";
        String portPart="";
        if (isValid(ip)) {
            if (ip.contains(":")) {
                // portPart keeps the colon, so appending it restores the suffix.
                portPart=ip.substring(ip.indexOf(":"));
                ip=ip.substring(0, ip.indexOf(":"));
            }
            StringTokenizer tokens = new StringTokenizer(ip,".");
            while (tokens.hasMoreTokens()) {
                String part=tokens.nextToken();
                while (part.length()<3) part = "0"+part;
                nip+=part+".";
            }
            // Drops the trailing dot that the loop leaves after the last part.
            nip = nip.substring(0, nip.length() - 1);
        } else {
            nip=ip;
        }
        return nip+portPart;
    }

    /**
     * Invalid addresses count as not external. The checks match on the text prefix of ip, as given
     * or zero-padded by normalizeIpAddress.
     */
    public static boolean isExternalAddress(String ip){
        boolean reserved = !isValid(ip);
        // "010." covers the zero-padded form of the 10.x range. Padding does not change the other
        // prefixes listed here.
        reserved = reserved || ip.startsWith("10.") || ip.startsWith("010.") || ip.startsWith("127.") || ip.startsWith("192.168.") || ip.startsWith("224.") || ip.startsWith("169.254.");
        if (!reserved && ip.startsWith("172.")) {
            ip=ip.substring(ip.indexOf(".")+1);
            int secondPart = Integer.parseInt(ip.substring(0, ip.indexOf(".")));
            reserved = 16 <= secondPart && secondPart <=31;
        }
        return !reserved;
    }

    /**
     * Rejects a leading or trailing hyphen or dot, doubled or mixed separators, and more than 255
     * characters. Each dot-separated label must start with a letter and may then hold letters,
     * digits, hyphens and dots. Example: "a1-b.c" passes and "web.1host" fails. An empty name
     * passes, and a null name throws.
     */
    public static boolean isValidHostname(String name){
        boolean valid = !name.startsWith("-") && !name.endsWith("-") &&
                        !name.startsWith(".") && !name.endsWith(".") &&
                        !name.contains("--") &&
                        !name.contains("..") &&
                        !name.contains(".-") && !name.contains("-.");
        valid = valid && name.length()<=255;
        char c;
        boolean firstChar=true;
        for (int i=0;i<name.length() && valid;i++){
            c = name.charAt(i);
            if (firstChar) {
                valid = valid && ((c>='a' && c<='z') || (c>='A' && c<='Z'));
                firstChar=false;
            } else {
                valid = valid && ((c>='0' && c<='9') || (c>='a' && c<='z') || (c>='A' && c<='Z') || (c=='-') || (c=='.'));
                if (c=='.') firstChar=true;
            }
        }
        return valid;
    }

}
