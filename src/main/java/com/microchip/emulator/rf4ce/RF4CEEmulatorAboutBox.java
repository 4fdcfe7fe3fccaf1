/*
 * Shows a modal, fixed-size dialog whose five lines are read from the application's resource map
 * under the Application.* keys, stacked one per row, with a Close button that disposes it.
 */
package com.microchip.emulator.rf4ce;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.ResourceMap;

/**
 * The About dialog: the application's title, version, vendor, homepage and description.
 */
public class RF4CEEmulatorAboutBox extends JDialog {

    public RF4CEEmulatorAboutBox(JFrame parent) {
        // true makes it modal, so the caller's setVisible blocks until Close or the window frame
        // disposes it.
        super(parent, true);
        initComponents();
        // Enter presses Close; this runs after initComponents because closeButton exists only from
        // then on.
        getRootPane().setDefaultButton(closeButton);
    }

    private void initComponents() {
        // The resource map comes from the running application's context; each getString below
        // looks up one key in it.
        ResourceMap resourceMap = RF4CEEmulatorApp.getApplication().getContext().getResourceMap();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setName("aboutBox"); // NOI18N
        setTitle("About " + resourceMap.getString("Application.title"));
        setResizable(false);

        // Zero rows with one column lets the grid grow to however many labels are added, each on
        // its own line with 4-pixel gaps.
        JPanel infoPanel = new JPanel(new GridLayout(0, 1, 4, 4));
        infoPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        infoPanel.add(new JLabel(resourceMap.getString("Application.title")));
        infoPanel.add(new JLabel("Version: " + resourceMap.getString("Application.version")));
        infoPanel.add(new JLabel("Vendor: " + resourceMap.getString("Application.vendor")));
        infoPanel.add(new JLabel("Homepage: " + resourceMap.getString("Application.homepage")));
        infoPanel.add(new JLabel(resourceMap.getString("Application.description")));

        closeButton = new JButton("Close");
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(evt -> dispose());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);

        getContentPane().add(infoPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    private JButton closeButton;
}
