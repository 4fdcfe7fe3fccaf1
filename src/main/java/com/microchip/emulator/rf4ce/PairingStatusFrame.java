package com.microchip.emulator.rf4ce;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A small window over the main frame that shows what a pairing or clear is waiting for. Closing
 * it disposes it, so the main frame's window listener hears windowClosed.
 */
public class PairingStatusFrame extends JFrame {

    private final JFrame parent;

    public PairingStatusFrame(String title, JFrame parent) {
        super(title);
        this.parent = parent;
        initComponents();
    }

    private void initComponents() {
        // Starts as a single space so the label already has a line's height before the first
        // setStatus.
        statusLabel = new JLabel(" ");
        statusLabel.setName("statusLabel"); // NOI18N
        statusLabel.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setName("pairingStatusFrame"); // NOI18N
        setResizable(false);
        getContentPane().add(statusLabel, BorderLayout.CENTER);
    }

    /**
     * Repacks and recentres on every call because the window size follows the width of the new
     * text.
     */
    public void setStatus(String status) {
        statusLabel.setText(status);
        pack();
        setLocationRelativeTo(parent);
    }

    private JLabel statusLabel;
}
