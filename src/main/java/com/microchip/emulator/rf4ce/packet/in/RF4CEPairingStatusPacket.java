/*
 * Maps the sub-status byte of an incoming pairing status packet to one of four kinds, each with
 * display text and the least packet length it needs. fromCode is the only lookup from a byte, and
 * it throws rather than returning null for any code outside 0x00 to 0x03.
 */
package com.microchip.emulator.rf4ce.packet.in;

/**
 * The sub-status of a pairing status packet, by its second byte.
 */
public enum RF4CEPairingStatusPacket {

    TABLE_STATE(0x00, "Pairing table state", 4),
    TABLE_ENTRY_STATE(0x01, "Pairing table entry", 3),
    TABLE_CLEAR(0x02, "The pairing table has been cleared.", 2),
    TABLE_FULL(0x03, "The pairing table is full.", 2);

    private final int code;
    private final String description;
    // bytes the packet needs, type and sub-status included
    final int minimumLength;

    private RF4CEPairingStatusPacket(int code, String description, int minimumLength) {
        this.code = code;
        this.description = description;
        this.minimumLength = minimumLength;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Checks each constant in turn: 0x02 gives TABLE_CLEAR, and 0x04 throws with the message
     * Unknown pairing status packet 0x04.
     */
    static RF4CEPairingStatusPacket fromCode(int code) throws RF4CEInPacketException {
        for (RF4CEPairingStatusPacket status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        throw new RF4CEInPacketException(String.format("Unknown pairing status packet 0x%02X", code));
    }
}
