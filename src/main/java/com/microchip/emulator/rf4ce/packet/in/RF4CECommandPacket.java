package com.microchip.emulator.rf4ce.packet.in;

/**
 * The payload of a command packet; byte 0 is the operation ID of the key the remote sent.
 */
public class RF4CECommandPacket {

    private final byte[] payload;

    /**
     * The packet bytes from index 3 on. COMMAND packets need at least 4 bytes, so the payload is
     * never empty.
     */
    RF4CECommandPacket(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
