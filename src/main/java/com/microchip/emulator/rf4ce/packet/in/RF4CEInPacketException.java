package com.microchip.emulator.rf4ce.packet.in;

/**
 * Thrown when a packet from the USB adapter cannot be parsed.
 */
public class RF4CEInPacketException extends Exception {

    /**
     * The message names the packet type or the unknown code.
     */
    public RF4CEInPacketException(String message) {
        super(message);
    }
}
