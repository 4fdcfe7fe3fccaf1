/*
 * Displays one parsed packet as text in a read-only monospaced area; the dialog hides rather than
 * disposes on close, so one instance can be refilled with setRF4CEPacket and shown again.
 */
package com.microchip.emulator.rf4ce;

import com.microchip.emulator.rf4ce.packet.in.RF4CEInPacket;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows one packet of the message log: type, peer address, description and the raw bytes.
 */
public class RF4CEPacketDlg extends JDialog {

    public RF4CEPacketDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        packetText = new JTextArea(8, 48);
        packetText.setName("packetText"); // NOI18N
        packetText.setEditable(false);
        packetText.setLineWrap(true);
        packetText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setTitle("RF4CE Packet");
        setName("packetDlg"); // NOI18N
        getContentPane().add(new JScrollPane(packetText), BorderLayout.CENTER);
        pack();
    }

    public void setRF4CEPacket(RF4CEInPacket packet) {
        StringBuilder raw = new StringBuilder();
        for (byte b : packet.getRawPacket()) {
            // Masking keeps each byte to two digits, e.g. (byte) 0xA3 prints "A3 " rather than a
            // sign-extended value; the trim below drops the last space.
            raw.append(String.format("%02X ", b & 0xFF));
        }
        // The peer address is 0 for every type but Command, because that constructor case is the
        // only one that sets it.
        packetText.setText(String.format("Type: %s%nPeer Address: 0x%04X%nDescription: %s%nRaw Packet: %s",
                packet.getType().getTypeString(), packet.getPeerShortAddress(),
                packet.getDescription(), raw.toString().trim()));
    }

    private JTextArea packetText;
}
