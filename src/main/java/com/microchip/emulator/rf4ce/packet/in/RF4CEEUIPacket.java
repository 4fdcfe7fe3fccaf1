package com.microchip.emulator.rf4ce.packet.in;

/**
 * An 8-byte EUI-64 (IEEE) address, received least significant byte first.
 */
public class RF4CEEUIPacket {

    private final byte[] address;

    /**
     * Exactly 8 bytes, packet bytes 1 to 8, least significant first.
     */
    RF4CEEUIPacket(byte[] address) {
        this.address = address;
    }

    /**
     * The address most significant byte first, for example "00:04:A3:00:00:00:00:01".
     */
    public String getEUIAddressString() {
        StringBuilder text = new StringBuilder();
        for (int i = address.length - 1; i >= 0; i--) {
            text.append(String.format("%02X", address[i] & 0xFF));
            if (i > 0) {
                text.append(':');
            }
        }
        return text.toString();
    }
}
