package com.microchip.emulator.rf4ce.packet.in;

/**
 * The node capability byte of a pairing table entry; bit 7 marks a valid entry.
 */
public class RF4CENodeCapability {

    public final boolean valid;

    RF4CENodeCapability(int capability) {
        // Only bit 7 is kept; the other capability bits are ignored.
        valid = (capability & 0x80) != 0;
    }
}
