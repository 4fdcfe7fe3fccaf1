package com.microchip.emulator.rf4ce.packet.in;

/**
 * The packet types, by the first byte of a packet from the USB adapter.
 */
public enum RF4CEInPacketType {

    /**
     * Codes must be unique: typeFromCode returns the first match. typeString appears in the error
     * messages and the log.
     */
    APPLICATION(0x00, "Application"),
    COMMAND(0x01, "Command"),
    STATUS(0x02, "Status"),
    POWER_STATE(0x03, "Power State"),
    PAIRING_STATUS(0x04, "Pairing Status"),
    EUI(0x05, "EUI Address");

    private final int typeCode;
    private final String typeString;

    private RF4CEInPacketType(int typeCode, String typeString) {
        this.typeCode = typeCode;
        this.typeString = typeString;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeString() {
        return typeString;
    }
}
