/*
 * Turns a raw packet into a typed view: the constructor finds the type by byte 0, checks the
 * length that type needs and fills the one sub-packet field for it, or none for Application. The
 * typed getters throw unless the packet has their type, so a caller reads getType first.
 * getDescription builds the log text from whichever field the type set, while the dialogs read the
 * raw bytes and peer address directly.
 */
package com.microchip.emulator.rf4ce.packet.in;

import com.microchip.rf4ce.RF4CEControlCodes;

import java.util.Arrays;

/**
 * One packet from the USB adapter. Byte 0 is the type code; the rest is laid out by type. The
 * constructor parses the whole packet, so a packet that is empty, has an unknown code or is too
 * short for its type is refused there.
 */
public class RF4CEInPacket {

    /**
     * The array passed in, not a copy; getRawPacket returns this same array.
     */
    private final byte[] rawPacket;
    private final RF4CEInPacketType type;
    /**
     * Only Command packets set this; every other type keeps 0.
     */
    private int peerShortAddress = 0;
    private RF4CECommandPacket commandPacket;
    private RF4CEStatusPacket statusPacket;
    private RF4CEPowerStatePacket powerStatePacket;
    private RF4CEPairingStatusPacket pairingStatusPacket;
    private RF4CEEUIPacket euiPacket;

    public RF4CEInPacket(byte[] packet) throws RF4CEInPacketException {
        if (packet == null || packet.length == 0) {
            throw new RF4CEInPacketException("Empty RF4CE packet");
        }
        rawPacket = packet;
        type = typeFromCode(packet[0] & 0xFF);

        // Application has no case, so its packet is accepted with no parsing beyond byte 0.
        switch (type) {
            case COMMAND:
                // peer short address (little endian), then at least the operation ID
                checkLength(4);
                // Little endian: bytes 34 12 give peer address 0x1234.
                peerShortAddress = (packet[1] & 0xFF) | ((packet[2] & 0xFF) << 8);
                // checkLength(4) makes this payload at least one byte long, and getDescription
                // reads that byte as the operation ID.
                commandPacket = new RF4CECommandPacket(Arrays.copyOfRange(packet, 3, packet.length));
                break;
            case STATUS:
                checkLength(2);
                // A status byte outside the known codes makes fromCode throw, refusing the packet.
                statusPacket = new RF4CEStatusPacket(RF4CEPairingStatus.fromCode(packet[1] & 0xFF));
                break;
            case POWER_STATE:
                checkLength(2);
                // Only 0x00 and 0x01 are accepted; any other state byte refuses the packet.
                if (packet[1] == 0x00) {
                    powerStatePacket = RF4CEPowerStatePacket.OFF;
                } else if (packet[1] == 0x01) {
                    powerStatePacket = RF4CEPowerStatePacket.ON;
                } else {
                    throw new RF4CEInPacketException(String.format("Unknown power state 0x%02X", packet[1] & 0xFF));
                }
                break;
            case PAIRING_STATUS:
                // Two checks: two bytes to read the subtype, then the minimum length that subtype
                // declares.
                checkLength(2);
                pairingStatusPacket = RF4CEPairingStatusPacket.fromCode(packet[1] & 0xFF);
                checkLength(pairingStatusPacket.minimumLength);
                break;
            case EUI:
                checkLength(9);
                // Copies bytes 1 to 8; anything past byte 8 stays only in the raw packet.
                euiPacket = new RF4CEEUIPacket(Arrays.copyOfRange(packet, 1, 9));
                break;
        }
    }

    private static RF4CEInPacketType typeFromCode(int code) throws RF4CEInPacketException {
        // Linear search over the six codes; the first type whose code matches is returned.
        for (RF4CEInPacketType packetType : RF4CEInPacketType.values()) {
            if (packetType.getTypeCode() == code) {
                return packetType;
            }
        }
        throw new RF4CEInPacketException(String.format("Unknown RF4CE packet type 0x%02X", code));
    }

    private void checkLength(int length) throws RF4CEInPacketException {
        // The message names the type, e.g. "Status packet too short: 1 bytes, 2 needed".
        if (rawPacket.length < length) {
            throw new RF4CEInPacketException(String.format("%s packet too short: %d bytes, %d needed",
                    type.getTypeString(), rawPacket.length, length));
        }
    }

    private void checkType(RF4CEInPacketType wanted) throws RF4CEInPacketException {
        // Makes a typed getter fail with a message instead of returning the null field that
        // belongs to another type.
        if (type != wanted) {
            throw new RF4CEInPacketException(String.format("%s packet is not a %s packet",
                    type.getTypeString(), wanted.getTypeString()));
        }
    }

    public RF4CEInPacketType getType() {
        return type;
    }

    public byte[] getRawPacket() {
        return rawPacket;
    }

    public int getPeerShortAddress() {
        return peerShortAddress;
    }

    public RF4CECommandPacket getCommandPacket() throws RF4CEInPacketException {
        checkType(RF4CEInPacketType.COMMAND);
        return commandPacket;
    }

    public RF4CEStatusPacket getStatusPacket() throws RF4CEInPacketException {
        checkType(RF4CEInPacketType.STATUS);
        return statusPacket;
    }

    public RF4CEPowerStatePacket getPowerStatePacket() throws RF4CEInPacketException {
        checkType(RF4CEInPacketType.POWER_STATE);
        return powerStatePacket;
    }

    public RF4CEPairingStatusPacket getPairingStatusPacket() throws RF4CEInPacketException {
        checkType(RF4CEInPacketType.PAIRING_STATUS);
        return pairingStatusPacket;
    }

    public RF4CEEUIPacket getEUIAddressPacket() throws RF4CEInPacketException {
        checkType(RF4CEInPacketType.EUI);
        return euiPacket;
    }

    /**
     * A readable line for the message log.
     */
    public String getDescription() {
        // Each case reads only the field that the constructor set for that type.
        switch (type) {
            case COMMAND:
                int operationID = commandPacket.getPayload()[0] & 0xFF;
                RF4CEControlCodes code = RF4CEControlCodes.getControlCodeFromOperationID(operationID);
                // An ID with no matching control code still shows its hex value after "Key
                // unknown".
                return String.format("Key %s (0x%02X)", (code == null) ? "unknown" : code.name(), operationID);
            case STATUS:
                return "Pairing status: " + statusPacket.getPairingStatus();
            case POWER_STATE:
                return "Power state: " + powerStatePacket;
            case PAIRING_STATUS:
                if (pairingStatusPacket == RF4CEPairingStatusPacket.TABLE_STATE) {
                    // Byte 3 is the used count and byte 2 the table size, e.g. bytes 2 and 3
                    // holding 08 and 03 give "3 of 8 entries used".
                    return String.format("Pairing table state: %d of %d entries used",
                            rawPacket[3] & 0xFF, rawPacket[2] & 0xFF);
                } else if (pairingStatusPacket == RF4CEPairingStatusPacket.TABLE_ENTRY_STATE) {
                    return String.format("Pairing table entry %d", rawPacket[2] & 0xFF);
                }
                return pairingStatusPacket.getDescription();
            case EUI:
                return "EUI address: " + euiPacket.getEUIAddressString();
            // Reached only by Application packets.
            default:
                return "Application";
        }
    }
}
