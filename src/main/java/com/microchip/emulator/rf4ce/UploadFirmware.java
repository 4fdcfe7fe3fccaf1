/*
 * Parses the whole image in the constructor into a list of ready-made program commands and only
 * then opens the adapter, so a bad image or an absent device fails before the thread starts. run
 * sends erase, every program command in file order and reset, each as one report through
 * USBThread.writeReport; it then closes the handle and polls until the adapter can be opened
 * again. The outcome goes to the Swing thread: a completion message and view.startRecording on
 * success, an error dialog on any USBToolException.
 */
package com.microchip.emulator.rf4ce;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.hid4java.HidDevice;

/**
 * Uploads an Intel HEX firmware image to the USB adapter: erase, one program command per data
 * record (at most 56 bytes each), then reset. The adapter sends no replies to these commands.
 */
public class UploadFirmware extends Thread {

    /**
     * Every command begins with CMD_START followed by one of the three operation bytes.
     */
    private static final byte CMD_START = (byte) 0x55;
    private static final byte CMD_ERASE = (byte) 0x10;
    private static final byte CMD_PROGRAM = (byte) 0x11;
    private static final byte CMD_RESET = (byte) 0x12;
    /**
     * With the 7 header bytes of a program command, 56 data bytes make 63, which fits in one
     * 64-byte report.
     */
    private static final int MAX_DATA = 56;
    /**
     * Milliseconds that waitForDevice keeps trying before it gives up.
     */
    private static final int RECONNECT_TIMEOUT = 10000;

    private final USBInfo usbInfo;
    private final RF4CEEmulatorView view;
    private final HidDevice device;
    // program commands, built from the data records
    private final List<byte[]> programCommands = new ArrayList<>();

    public UploadFirmware(USBInfo info, InputStream firmware, RF4CEEmulatorView view) throws USBToolException {
        super("UploadFirmware");
        this.usbInfo = info;
        this.view = view;
        if (firmware == null) {
            throw new USBToolException("The firmware image was not found.");
        }
        // Parsing comes before opening, so a rejected image never leaves the device opened here.
        readHexFile(firmware);
        device = USBThread.openDevice(info);
        if (device == null) {
            throw new USBToolException("Cannot open USB device " + info.getSerialNumber());
        }
    }

    private void readHexFile(InputStream firmware) throws USBToolException {
        // Set by each type 04 record and added to the address of every later data record.
        long upperAddress = 0;
        int lineNumber = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(firmware, StandardCharsets.US_ASCII))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                byte[] record = parseRecord(line, lineNumber);
                // Parsed layout: byte 0 data length, bytes 1-2 big-endian address, byte 3 record
                // type, then the data and the checksum.
                int length = record[0] & 0xFF;
                int address = ((record[1] & 0xFF) << 8) | (record[2] & 0xFF);
                int recordType = record[3] & 0xFF;
                if (recordType == 0x00) {
                    // A record longer than 56 data bytes is split; a 128-byte record becomes
                    // commands of 56, 56 and 16 bytes at offsets 0, 56 and 112.
                    for (int offset = 0; offset < length; offset += MAX_DATA) {
                        int count = Math.min(MAX_DATA, length - offset);
                        long target = upperAddress + address + offset;
                        byte[] cmd = new byte[7 + count];
                        cmd[0] = CMD_START;
                        cmd[1] = CMD_PROGRAM;
                        // The target goes out least significant byte first: upper 0x10000 plus
                        // address 0x0100 plus offset 56 is 0x10138, sent as 38 01 01 00.
                        for (int i = 0; i < 4; i++) {
                            cmd[2 + i] = (byte) (target >> (8 * i));
                        }
                        cmd[6] = (byte) count;
                        System.arraycopy(record, 4 + offset, cmd, 7, count);
                        programCommands.add(cmd);
                    }
                } else if (recordType == 0x01) {
                    // Parsing stops at the end record; any lines after it are not read.
                    return;
                } else if (recordType == 0x04) {
                    // The two data bytes become the top half of the address, e.g. 00 01 gives
                    // 0x00010000; the mask keeps 0x8000 and up positive as 0x80000000 and higher.
                    // Record types other than 00, 01 and 04 are skipped.
                    upperAddress = (((record[4] & 0xFF) << 8) | (record[5] & 0xFF)) << 16 & 0xFFFFFFFFL;
                }
            }
        } catch (IOException ex) {
            throw new USBToolException("Cannot read the firmware image: " + ex.getMessage());
        }
        // Reached only when the stream ends without a type 01 record.
        throw new USBToolException("The firmware image has no end record.");
    }

    /**
     * Decodes one ":LLAAAATT<data>CC" line and checks its length and checksum.
     */
    private static byte[] parseRecord(String line, int lineNumber) throws USBToolException {
        String error = "Bad firmware line " + lineNumber + ": " + line;
        // A valid line is a colon plus an even number of hex digits, so its total length is odd;
        // 11 characters is the shortest, five bytes with no data.
        if (line.charAt(0) != ':' || line.length() < 11 || line.length() % 2 == 0) {
            throw new USBToolException(error);
        }
        byte[] record = new byte[(line.length() - 1) / 2];
        int sum = 0;
        for (int i = 0; i < record.length; i++) {
            try {
                record[i] = (byte) Integer.parseInt(line.substring(1 + 2 * i, 3 + 2 * i), 16);
            } catch (NumberFormatException ex) {
                throw new USBToolException(error);
            }
            // Summing signed bytes still works, because only the low 8 bits are compared.
            sum += record[i];
        }
        // The length byte must match the decoded count (data plus five header and checksum bytes),
        // and all bytes including the checksum must sum to 0 mod 256; e.g. ":00000001FF" decodes
        // to 00 00 00 01 FF, whose sum is 0x100.
        if (record.length != (record[0] & 0xFF) + 5 || (sum & 0xFF) != 0) {
            throw new USBToolException(error);
        }
        return record;
    }

    @Override
    public void run() {
        try {
            // Erase goes first, then the program commands, then reset; any failed write throws and
            // the remaining commands are not sent.
            send(new byte[]{CMD_START, CMD_ERASE});
            for (byte[] cmd : programCommands) {
                send(cmd);
            }
            send(new byte[]{CMD_START, CMD_RESET});
            // The old handle is closed before waitForDevice starts opening new ones.
            device.close();
            waitForDevice();
            SwingUtilities.invokeLater(() -> {
                JOptionPane.showMessageDialog(view.getFrame(), "The firmware upload is complete.");
                view.startRecording();
            });
        } catch (final USBToolException ex) {
            // The handle is closed on the failure path too; the dialog shows the exception's own
            // message.
            device.close();
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(view.getFrame(), ex.getMessage(),
                    "Firmware Upload", JOptionPane.ERROR_MESSAGE));
        }
    }

    private void send(byte[] cmd) throws USBToolException {
        // writeReport pads or cuts the command to 64 bytes; a negative result counts as a failed
        // write.
        if (USBThread.writeReport(device, cmd) < 0) {
            throw new USBToolException("Firmware upload failed: " + device.getLastErrorMessage());
        }
    }

    /**
     * After the reset the adapter starts its new firmware; wait until it can be opened again.
     */
    private void waitForDevice() throws USBToolException {
        // Polls every 200 ms for up to 10 seconds; each successful open is only a probe and is
        // closed at once.
        long end = System.currentTimeMillis() + RECONNECT_TIMEOUT;
        while (System.currentTimeMillis() < end) {
            HidDevice restarted = USBThread.openDevice(usbInfo);
            if (restarted != null) {
                restarted.close();
                return;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                // An interrupt ends the wait early and is reported as the same timeout error.
                break;
            }
        }
        throw new USBToolException("The USB device did not return after the firmware upload.");
    }
}
