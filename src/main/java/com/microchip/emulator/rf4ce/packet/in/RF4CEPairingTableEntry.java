/*
 * Decodes one fixed-layout pairing table entry into immutable fields when it is constructed. Only
 * the length is checked, so a longer array is accepted and bytes after index 13 are ignored. The
 * IEEE address is kept as an RF4CEEUIPacket, and only its formatted string is exposed.
 */
package com.microchip.emulator.rf4ce.packet.in;

import java.util.Arrays;

/**
 * One 14-byte pairing table entry: remote short address (2, little endian), channel (1),
 * remote IEEE address (8, least significant first), PAN ID (2, little endian) and node
 * capability (1).
 */
public class RF4CEPairingTableEntry {

    private static final int ENTRY_LENGTH = 14;

    private final int shortAddress;
    private final int channel;
    private final RF4CEEUIPacket ieeeAddress;
    private final int panID;
    private final RF4CENodeCapability nodeCapability;

    public RF4CEPairingTableEntry(byte[] entry) throws RF4CEInPacketException {
        if (entry.length < ENTRY_LENGTH) {
            throw new RF4CEInPacketException(String.format("Pairing table entry too short: %d bytes, %d needed",
                    entry.length, ENTRY_LENGTH));
        }
        // Low byte first, each masked with 0xFF so that a negative Java byte does not sign-extend:
        // bytes 0x34 then 0x12 give 0x1234.
        shortAddress = (entry[0] & 0xFF) | ((entry[1] & 0xFF) << 8);
        channel = entry[2] & 0xFF;
        // Copies indices 3 through 10, eight bytes, because the end index 11 is exclusive.
        ieeeAddress = new RF4CEEUIPacket(Arrays.copyOfRange(entry, 3, 11));
        panID = (entry[11] & 0xFF) | ((entry[12] & 0xFF) << 8);
        nodeCapability = new RF4CENodeCapability(entry[13] & 0xFF);
    }

    public int getShortAddress() {
        return shortAddress;
    }

    public int getChannel() {
        return channel;
    }

    public String getIEEEAddressString() {
        return ieeeAddress.getEUIAddressString();
    }

    public int getPanID() {
        return panID;
    }

    public RF4CENodeCapability getNodeCapability() {
        return nodeCapability;
    }
}
