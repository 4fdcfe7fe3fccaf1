/*
 * Shows a read-only table of pairing entries: setRF4CEPairingEntries empties the model and adds
 * one row per non-null array slot, formatting the short address and PAN ID as four hex digits.
 * Close and the window frame both dispose the dialog.
 */
package com.microchip.emulator.rf4ce;

import com.microchip.emulator.rf4ce.packet.in.RF4CEPairingTableEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the entries of the adapter's pairing table.
 */
public class RF4CEPairEntryDlg extends JDialog {

    public RF4CEPairEntryDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    @SuppressWarnings("serial")
    private void initComponents() {
        entryTable = new JTable(new DefaultTableModel(
            new Object[][] {},
            new String[] {"Index", "Short Address", "Channel", "IEEE Address", "PAN ID", "Valid"}) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Cells never enter edit mode; the model is written only by
                // setRF4CEPairingEntries.
                return false;
            }
        });
        entryTable.setName("entryTable"); // NOI18N
        JScrollPane scrollPane = new JScrollPane(entryTable);
        scrollPane.setPreferredSize(new Dimension(560, 120));

        closeButton = new JButton("Close");
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(evt -> dispose());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Pairing Table");
        setName("pairEntryDlg"); // NOI18N
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    public void setRF4CEPairingEntries(RF4CEPairingTableEntry[] entries) {
        DefaultTableModel model = (DefaultTableModel) entryTable.getModel();
        // Clearing first makes each call replace the table instead of appending to the previous
        // list.
        model.setRowCount(0);
        for (int i = 0; i < entries.length; i++) {
            // an entry whose reply has not arrived is left out
            if (entries[i] != null) {
                // The Index column keeps the array slot, so gaps stay visible: entries {e0, null,
                // e2} give rows 0 and 2. Valid is bit 7 of the node capability byte.
                model.addRow(new Object[]{i, String.format("0x%04X", entries[i].getShortAddress()),
                    entries[i].getChannel(), entries[i].getIEEEAddressString(),
                    String.format("0x%04X", entries[i].getPanID()), entries[i].getNodeCapability().valid});
            }
        }
    }

    private JTable entryTable;
    private JButton closeButton;
}
