/*
 * Maps the status byte of a Status packet to a named outcome; fromCode scans all twelve constants
 * and throws for any other byte, which makes RF4CEInPacket refuse the packet.
 */
package com.microchip.emulator.rf4ce.packet.in;

/**
 * The outcome of a pairing: SUCCESS or one of the RF4CE network layer status codes.
 */
public enum RF4CEPairingStatus {

    SUCCESS(0x00),
    NO_ORG_CAPACITY(0xB0),
    NO_REC_CAPACITY(0xB1),
    NO_PAIRING(0xB2),
    NO_RESPONSE(0xB3),
    NOT_PERMITTED(0xB4),
    DUPLICATE_PAIRING(0xB5),
    FRAME_COUNTER_EXPIRED(0xB6),
    DISCOVERY_ERROR(0xB7),
    DISCOVERY_TIMEOUT(0xB8),
    SECURITY_TIMEOUT(0xB9),
    SECURITY_FAILURE(0xBA);

    /**
     * The wire value, matched against the unsigned status byte.
     */
    private final int code;

    private RF4CEPairingStatus(int code) {
        this.code = code;
    }

    static RF4CEPairingStatus fromCode(int code) throws RF4CEInPacketException {
        for (RF4CEPairingStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        throw new RF4CEInPacketException(String.format("Unknown pairing status 0x%02X", code));
    }
}
