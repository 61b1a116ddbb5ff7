package utils;

/**
 * Formats the IPv4 addresses that the Wi-Fi APIs hand out as an int, lowest byte first.
 */
public final class IpAddressFormatter {

    private IpAddressFormatter() {
    }

    /** For example, 0x0100A8C0 becomes "192.168.0.1". */
    public static String format(int address) {
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "." + ((address >>> 24) & 0xff);
    }
}
