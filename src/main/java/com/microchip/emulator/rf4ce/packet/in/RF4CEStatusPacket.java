/*
 * Immutable holder for one pairing status; only code in this package can create it, through the
 * package-private constructor.
 */
package com.microchip.emulator.rf4ce.packet.in;

/**
 * The completion status of a pairing.
 */
public class RF4CEStatusPacket {

    private final RF4CEPairingStatus pairingStatus;

    RF4CEStatusPacket(RF4CEPairingStatus pairingStatus) {
        this.pairingStatus = pairingStatus;
    }

    public RF4CEPairingStatus getPairingStatus() {
        return pairingStatus;
    }
}
