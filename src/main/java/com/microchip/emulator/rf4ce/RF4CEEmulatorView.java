/*
 * Main window of a desktop tool that logs what a USB-attached RF4CE adapter reports and mirrors
 * received remote-control commands on a simulated target panel. User actions are sent to the
 * adapter as short byte commands through the session's USB thread. Those actions are pairing,
 * clearing the pairing table and toggling power, and each one logs a one-byte application packet
 * so the message table has a matching row. Incoming USB entries arrive through setUSBEntry. Each
 * is parsed, appended to rf4cePacketList and the table in the same order, and then dispatched by
 * type to update pairing, power, address or target-panel state. Two Swing timers drive the target
 * panel: one resets highlighted controls a second after the last command, and the other commits
 * typed channel digits after two seconds. Pairing table contents are fetched in two steps: a
 * table-state reply gives the counts, and then one request goes out for each entry.
 */
package com.microchip.emulator.rf4ce;

import com.microchip.emulator.rf4ce.packet.in.RF4CEEUIPacket;
import com.microchip.emulator.rf4ce.packet.in.RF4CEInPacket;
import com.microchip.emulator.rf4ce.packet.in.RF4CEInPacketException;
import com.microchip.emulator.rf4ce.packet.in.RF4CEInPacketType;
import com.microchip.emulator.rf4ce.packet.in.RF4CEPairingStatus;
import com.microchip.emulator.rf4ce.packet.in.RF4CEPairingStatusPacket;
import com.microchip.emulator.rf4ce.packet.in.RF4CEPairingTableEntry;
import com.microchip.emulator.rf4ce.packet.in.RF4CEPowerStatePacket;
import com.microchip.rf4ce.RF4CEControlCodes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.util.LinkedList;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * The application's main frame.
 */
public class RF4CEEmulatorView extends FrameView {

    
    /**
     * Builds the components first, because every later step reads fields that initComponents
     * creates. It then sets up the status-bar timers and task monitor, the reusable pairing status
     * window, and the two target-panel timers.
     */
    public RF4CEEmulatorView(SingleFrameApplication app) {
        super(app);
        
        initComponents();
        // The channel and volume arrow labels stay hidden until updateTargetGUI shows one for a
        // received command.
        channelIconLabel.setVisible(false);
        volumeIconLabel.setVisible(false);
        
        //set the mainGUI to be not resizable
        getFrame().setResizable(false);
        
        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // The timeout is read from the view's resource map in milliseconds and drives a one-shot
        // timer that blanks the status message.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        // With repeats off, the timer fires once per restart, so a message clears one timeout
        // after it was last set rather than blinking on a period.
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Fills all 15 slots of busyIcons from indexed resource keys, for example
        // StatusBar.busyIcons[0] up to StatusBar.busyIcons[14].
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Steps through the frames cyclically: with 15 frames, index 14 advances to (14 +
                // 1) % 15 = 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        
        /* 
         * Set the Icon that will appear
         */
        javax.swing.ImageIcon icon = (javax.swing.ImageIcon) resourceMap.getIcon("application.icon");
        // The application icon resource must be an ImageIcon, or the cast throws
        // ClassCastException before the frame is shown.
        getFrame().setIconImage(icon.getImage());
 
        // Listens to the application context's task events: "started" begins the busy animation at
        // frame 0 unless it is already running, "done" stops it and shows the idle icon, and
        // "message" shows the text.
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                } else if ("message".equals(propertyName)) {
                    String text = (String)(evt.getNewValue());
                    // A null message is shown as an empty label rather than passed to setText.
                    statusMessageLabel.setText((text == null) ? "" : text);
                    // Restarting the one-shot timer gives each new message the full timeout, even
                    // if an earlier one had not yet cleared.
                    messageTimer.restart();
                }
            }
        });
   
        // With auto-resize off, columns keep their own widths and the scroll pane scrolls
        // horizontally instead of squeezing the Description column.
        messageTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        
        // Only windowClosed does any work; the other callbacks are empty because WindowListener
        // requires all seven methods.
        WindowListener pairStatusWindowListner = new WindowListener() {
           
            @Override
            public void windowActivated(WindowEvent e) {}

            // Recomputes both pairing buttons from the counts of the latest table-state reply. For
            // example, with a maximum of 4 and 4 entries, pairing stays disabled; with 0 entries,
            // clear stays disabled.
            @Override
            public void windowClosed(WindowEvent e) {
                // only reenable pairing button if there is room in the 
                // pairing table
                if (maxPairTableEntries == numberPairTableEntries){
                    remotePairingBut.setEnabled(false);
                } else {
                    remotePairingBut.setEnabled(true);
                }
                
                // only reenable clear button if the table is not empty
                if (numberPairTableEntries == 0){
                    clearRemotePairingBut.setEnabled(false);
                } else {
                    clearRemotePairingBut.setEnabled(true);
                }
            }
            
            @Override
            public void windowClosing(WindowEvent e) {}
            
             @Override
            public void windowDeactivated(WindowEvent e) {}

            @Override
            public void windowDeiconified(WindowEvent e) {}

            @Override
            public void windowIconified(WindowEvent e) {}

            @Override
            public void windowOpened(WindowEvent e) {}
              
        };
        
        // The pairing status window is created once here and only shown and hidden afterwards, so
        // the listener above stays attached for the whole run.
        pairStatusFrame = new PairingStatusFrame("", getFrame());
        pairStatusFrame.addWindowListener(pairStatusWindowListner);
        pairStatusFrame.setIconImage(icon.getImage());
        
        // Both status labels are hidden, although the timers and task monitor above still update
        // them.
        statusMessageLabel.setVisible(false);
        statusAnimationLabel.setVisible(false);
        
        // Both timers start repeating at once; their first ticks reset an already idle panel and
        // stop the channel timer until a digit restarts it.
        setupGUITimer();
        setupChannelTimer();
    }

    /**
     * Creates the about box on first use and reuses the same dialog afterwards, centred on the
     * main frame.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = RF4CEEmulatorApp.getApplication().getMainFrame();
            aboutBox = new RF4CEEmulatorAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        RF4CEEmulatorApp.getApplication().show(aboutBox);
    }

    /**
     * Creates every widget, sets texts, icons and fonts from the view's resource map, lays the
     * panels out with GroupLayout, and hooks mouse listeners and named actions. It then installs
     * the main panel, menu bar and status bar. Every target-panel button and every pairing or
     * power button starts disabled; received commands and session start enable them.
     */
    @SuppressWarnings("serial")
	/** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        remotePairingBut = new javax.swing.JButton();
        clearRemotePairingBut = new javax.swing.JButton();
        rf4ceGuiPanel = new javax.swing.JPanel();
        stopButton = new javax.swing.JButton();
        fastForwardButton = new javax.swing.JButton();
        backwardButton = new javax.swing.JButton();
        forwardButton = new javax.swing.JButton();
        rewindButton = new javax.swing.JButton();
        recordButton = new javax.swing.JButton();
        selectButton = new javax.swing.JButton();
        ejectButton = new javax.swing.JButton();
        rightButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        upButton = new javax.swing.JButton();
        leftButton = new javax.swing.JButton();
        playButton = new javax.swing.JButton();
        pauseButton = new javax.swing.JButton();
        volumeLevel = new javax.swing.JProgressBar();
        channelLabel = new javax.swing.JLabel();
        volumeLabel = new javax.swing.JLabel();
        channelText = new javax.swing.JTextField();
        rootMenuBut = new javax.swing.JButton();
        setupMenuBut = new javax.swing.JButton();
        contentsMenuBut = new javax.swing.JButton();
        favoriteMenuBut = new javax.swing.JButton();
        channelIconLabel = new javax.swing.JLabel();
        volumeIconLabel = new javax.swing.JLabel();
        powerToggleBut = new javax.swing.JToggleButton();
        rf4ceMessagePanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        messageTable = new javax.swing.JTable();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        configureUSBMenu = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        rf4cePairingTableMenu = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        rf4ceMessagesMenu = new javax.swing.JCheckBoxMenuItem();
        rf4ceGuiMenu = new javax.swing.JCheckBoxMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        usbDeviceDescription = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();

        mainPanel.setFocusTraversalPolicyProvider(true);

        // Resources are looked up by component name plus property, such as "stopButton.icon", in
        // the map belonging to this view class.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.microchip.emulator.rf4ce.RF4CEEmulatorApp.class).getContext().getResourceMap(RF4CEEmulatorView.class);
        mainPanel.setFont(resourceMap.getFont("mainPanel.font")); // NOI18N
        mainPanel.setMaximumSize(new java.awt.Dimension(768, 510));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(768, 510));

        remotePairingBut.setText(resourceMap.getString("remotePairingBut.text")); // NOI18N
        // Pairing and clearing stay disabled until startRecording opens a session.
        remotePairingBut.setEnabled(false);
        remotePairingBut.setName("remotePairingBut"); // NOI18N
        // Handlers are bound to mouse release rather than to an action listener, so each handler
        // checks isEnabled itself and sends nothing for a disabled button.
        remotePairingBut.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                remotePairingButMouseReleased(evt);
            }
        });

        clearRemotePairingBut.setText(resourceMap.getString("clearRemotePairingBut.text")); // NOI18N
        clearRemotePairingBut.setEnabled(false);
        clearRemotePairingBut.setName("clearRemotePairingBut"); // NOI18N
        clearRemotePairingBut.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                clearRemotePairingButMouseReleased(evt);
            }
        });

        rf4ceGuiPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        rf4ceGuiPanel.setName("rf4ceGuiPanel"); // NOI18N

        // Each target-panel button starts disabled. A received command enables it and paints it
        // black, and the next tick of the reset timer disables it again.
        stopButton.setIcon(resourceMap.getIcon("stopButton.icon")); // NOI18N
        stopButton.setText(resourceMap.getString("stopButton.text")); // NOI18N
        stopButton.setEnabled(false);
        stopButton.setName("stopButton"); // NOI18N

        fastForwardButton.setIcon(resourceMap.getIcon("fastForwardButton.icon")); // NOI18N
        fastForwardButton.setText(resourceMap.getString("fastForwardButton.text")); // NOI18N
        fastForwardButton.setEnabled(false);
        fastForwardButton.setName("fastForwardButton"); // NOI18N

        backwardButton.setIcon(resourceMap.getIcon("backwardButton.icon")); // NOI18N
        backwardButton.setText(resourceMap.getString("backwardButton.text")); // NOI18N
        backwardButton.setEnabled(false);
        backwardButton.setName("backwardButton"); // NOI18N

        forwardButton.setIcon(resourceMap.getIcon("forwardButton.icon")); // NOI18N
        forwardButton.setText(resourceMap.getString("forwardButton.text")); // NOI18N
        forwardButton.setEnabled(false);
        forwardButton.setName("forwardButton"); // NOI18N

        rewindButton.setIcon(resourceMap.getIcon("rewindButton.icon")); // NOI18N
        rewindButton.setText(resourceMap.getString("rewindButton.text")); // NOI18N
        rewindButton.setEnabled(false);
        rewindButton.setName("rewindButton"); // NOI18N

        recordButton.setIcon(resourceMap.getIcon("recordButton.icon")); // NOI18N
        recordButton.setText(resourceMap.getString("recordButton.text")); // NOI18N
        recordButton.setEnabled(false);
        recordButton.setName("recordButton"); // NOI18N

        selectButton.setIcon(resourceMap.getIcon("selectButton.icon")); // NOI18N
        selectButton.setText(resourceMap.getString("selectButton.text")); // NOI18N
        selectButton.setEnabled(false);
        selectButton.setName("selectButton"); // NOI18N

        ejectButton.setIcon(resourceMap.getIcon("ejectButton.icon")); // NOI18N
        ejectButton.setText(resourceMap.getString("ejectButton.text")); // NOI18N
        ejectButton.setEnabled(false);
        ejectButton.setName("ejectButton"); // NOI18N

        rightButton.setIcon(resourceMap.getIcon("rightButton.icon")); // NOI18N
        rightButton.setText(resourceMap.getString("rightButton.text")); // NOI18N
        rightButton.setEnabled(false);
        rightButton.setName("rightButton"); // NOI18N

        downButton.setIcon(resourceMap.getIcon("downButton.icon")); // NOI18N
        downButton.setText(resourceMap.getString("downButton.text")); // NOI18N
        downButton.setEnabled(false);
        downButton.setName("downButton"); // NOI18N

        upButton.setIcon(resourceMap.getIcon("upButton.icon")); // NOI18N
        upButton.setText(resourceMap.getString("upButton.text")); // NOI18N
        upButton.setEnabled(false);
        upButton.setName("upButton"); // NOI18N

        leftButton.setIcon(resourceMap.getIcon("leftButton.icon")); // NOI18N
        leftButton.setText(resourceMap.getString("leftButton.text")); // NOI18N
        leftButton.setEnabled(false);
        leftButton.setName("leftButton"); // NOI18N

        playButton.setIcon(resourceMap.getIcon("playButton.icon")); // NOI18N
        playButton.setText(resourceMap.getString("playButton.text")); // NOI18N
        playButton.setEnabled(false);
        playButton.setName("playButton"); // NOI18N

        pauseButton.setIcon(resourceMap.getIcon("pauseButton.icon")); // NOI18N
        pauseButton.setText(resourceMap.getString("pauseButton.text")); // NOI18N
        pauseButton.setEnabled(false);
        pauseButton.setName("pauseButton"); // NOI18N

        // The volume bar runs from 0 to 16, and updateTargetGUI clamps currentVolumeLevel to these
        // bounds.
        volumeLevel.setMaximum(16);
        volumeLevel.setName("volumeLevel"); // NOI18N

        channelLabel.setFont(resourceMap.getFont("channelLabel.font")); // NOI18N
        channelLabel.setText(resourceMap.getString("channelLabel.text")); // NOI18N
        channelLabel.setName("channelLabel"); // NOI18N

        volumeLabel.setFont(resourceMap.getFont("volumeLabel.font")); // NOI18N
        volumeLabel.setText(resourceMap.getString("volumeLabel.text")); // NOI18N
        volumeLabel.setName("volumeLabel"); // NOI18N

        // The channel field is read-only; only updateTargetGUI and the channel timer write the
        // current channel or typed digits into it.
        channelText.setEditable(false);
        channelText.setFont(resourceMap.getFont("channelText.font")); // NOI18N
        channelText.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        channelText.setText(resourceMap.getString("channelText.text")); // NOI18N
        channelText.setName("channelText"); // NOI18N

        rootMenuBut.setText(resourceMap.getString("rootMenuBut.text")); // NOI18N
        rootMenuBut.setEnabled(false);
        rootMenuBut.setName("rootMenuBut"); // NOI18N

        setupMenuBut.setText(resourceMap.getString("setupMenuBut.text")); // NOI18N
        setupMenuBut.setEnabled(false);
        setupMenuBut.setName("setupMenuBut"); // NOI18N

        contentsMenuBut.setText(resourceMap.getString("contentsMenuBut.text")); // NOI18N
        contentsMenuBut.setEnabled(false);
        contentsMenuBut.setName("contentsMenuBut"); // NOI18N

        favoriteMenuBut.setText(resourceMap.getString("favoriteMenuBut.text")); // NOI18N
        favoriteMenuBut.setEnabled(false);
        favoriteMenuBut.setName("favoriteMenuBut"); // NOI18N

        channelIconLabel.setIcon(resourceMap.getIcon("channelIconLabel.icon")); // NOI18N
        channelIconLabel.setText(resourceMap.getString("channelIconLabel.text")); // NOI18N
        channelIconLabel.setFocusable(false);
        channelIconLabel.setName("channelIconLabel"); // NOI18N

        volumeIconLabel.setIcon(resourceMap.getIcon("volumeIconLabel.icon")); // NOI18N
        volumeIconLabel.setText(resourceMap.getString("volumeIconLabel.text")); // NOI18N
        volumeIconLabel.setFocusable(false);
        volumeIconLabel.setName("volumeIconLabel"); // NOI18N

        // Lays out the target panel: volume, transport and channel controls on the left, the four
        // menu buttons in the middle and the direction pad on the right.
        GroupLayout rf4ceGuiPanelLayout = new GroupLayout(rf4ceGuiPanel);
        rf4ceGuiPanel.setLayout(rf4ceGuiPanelLayout);
        rf4ceGuiPanelLayout.setHorizontalGroup(
            rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                .addGap(44, 44, 44)
                .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(volumeLabel)
                    .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                        .addComponent(volumeLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(volumeIconLabel))
                    .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                        .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                                .addComponent(ejectButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(backwardButton))
                            .addComponent(rewindButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(stopButton)
                            .addComponent(pauseButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(playButton)
                            .addComponent(recordButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(fastForwardButton)
                            .addComponent(forwardButton)))
                    .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                        .addComponent(channelLabel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(channelText, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(channelIconLabel)))
                .addGap(81, 81, 81)
                .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(favoriteMenuBut)
                    .addComponent(setupMenuBut)
                    .addComponent(rootMenuBut)
                    .addComponent(contentsMenuBut))
                .addGap(61, 61, 61)
                .addComponent(leftButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                        .addComponent(selectButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rightButton))
                    .addComponent(upButton)
                    .addComponent(downButton))
                .addGap(66, 66, 66))
        );
        // Gives the four menu buttons one shared width so they line up in a column whatever their
        // texts are.
        rf4ceGuiPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {contentsMenuBut, favoriteMenuBut, rootMenuBut, setupMenuBut});

        rf4ceGuiPanelLayout.setVerticalGroup(
            rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                .addContainerGap(25, Short.MAX_VALUE)
                .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                        .addComponent(rootMenuBut)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(setupMenuBut))
                    .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                        .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(channelLabel)
                            .addComponent(channelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(channelIconLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(volumeLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                        .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(volumeLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(volumeIconLabel))
                        .addGap(30, 30, 30)
                        .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                                .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(backwardButton)
                                    .addComponent(pauseButton)
                                    .addComponent(playButton)
                                    .addComponent(ejectButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(rewindButton)
                                        .addComponent(stopButton))
                                    .addComponent(recordButton)))
                            .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                                .addComponent(forwardButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fastForwardButton))))
                    .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                        .addComponent(contentsMenuBut)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(favoriteMenuBut)))
                .addGap(23, 23, 23))
            .addGroup(rf4ceGuiPanelLayout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(upButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rf4ceGuiPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(leftButton)
                    .addComponent(rightButton)
                    .addComponent(selectButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(downButton)
                .addContainerGap(84, Short.MAX_VALUE))
        );

        powerToggleBut.setText(resourceMap.getString("powerToggleBut.text")); // NOI18N
        powerToggleBut.setEnabled(false);
        powerToggleBut.setName("powerToggleBut"); // NOI18N
        powerToggleBut.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                powerToggleButMouseReleased(evt);
            }
        });

        rf4ceMessagePanel.setName("rf4ceMessagePanel"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The four columns match the four-element rows that both addRowData overloads build. Row N
        // always corresponds to element N of rf4cePacketList, because every row is added together
        // with its packet.
        messageTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Time", "Type", "Peer Address", "Description"
            }
        ) {
            // Every entry is false, so no cell can be edited and a double click opens the packet
            // dialog instead of an editor.
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        messageTable.setName("messageTable"); // NOI18N
        // Clicks are routed to messageTableMouseClicked, which acts only on double clicks.
        messageTable.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                messageTableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(messageTable);
        // The header titles given in the model are replaced by titles from the resource map.
        messageTable.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("messageTable.columnModel.title0")); // NOI18N
        messageTable.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("messageTable.columnModel.title1")); // NOI18N
        messageTable.getColumnModel().getColumn(2).setHeaderValue(resourceMap.getString("messageTable.columnModel.title2")); // NOI18N
        messageTable.getColumnModel().getColumn(3).setHeaderValue(resourceMap.getString("messageTable.columnModel.title3")); // NOI18N

        GroupLayout rf4ceMessagePanelLayout = new GroupLayout(rf4ceMessagePanel);
        rf4ceMessagePanel.setLayout(rf4ceMessagePanelLayout);
        rf4ceMessagePanelLayout.setHorizontalGroup(
            rf4ceMessagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 748, Short.MAX_VALUE)
        );
        rf4ceMessagePanelLayout.setVerticalGroup(
            rf4ceMessagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
        );

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                        .addComponent(remotePairingBut)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearRemotePairingBut)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(powerToggleBut))
                    .addComponent(rf4ceGuiPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 748, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rf4ceMessagePanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rf4ceMessagePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(remotePairingBut)
                    .addComponent(clearRemotePairingBut)
                    .addComponent(powerToggleBut))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rf4ceGuiPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(304, 304, 304))
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // The action map binds menu items to this view's @Action methods by name, so
        // "configureUSB" and "showPairingTableEntries" must keep their method names; "quit" comes
        // from the application framework.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(com.microchip.emulator.rf4ce.RF4CEEmulatorApp.class).getContext().getActionMap(RF4CEEmulatorView.class, this);
        configureUSBMenu.setAction(actionMap.get("configureUSB")); // NOI18N
        configureUSBMenu.setText(resourceMap.getString("configureUSBMenu.text")); // NOI18N
        configureUSBMenu.setName("configureUSBMenu"); // NOI18N
        fileMenu.add(configureUSBMenu);

        jSeparator3.setName("jSeparator3"); // NOI18N
        fileMenu.add(jSeparator3);

        rf4cePairingTableMenu.setAction(actionMap.get("showPairingTableEntries")); // NOI18N
        rf4cePairingTableMenu.setText(resourceMap.getString("rf4cePairingTableMenu.text")); // NOI18N
        rf4cePairingTableMenu.setName("rf4cePairingTableMenu"); // NOI18N
        fileMenu.add(rf4cePairingTableMenu);

        jSeparator1.setName("jSeparator1"); // NOI18N
        fileMenu.add(jSeparator1);

        // Both view check boxes start selected to match the initially visible message and target
        // panels.
        rf4ceMessagesMenu.setSelected(true);
        rf4ceMessagesMenu.setText(resourceMap.getString("rf4ceMessagesMenu.text")); // NOI18N
        rf4ceMessagesMenu.setName("rf4ceMessagesMenu"); // NOI18N
        rf4ceMessagesMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                rf4ceMessagesMenuMouseReleased(evt);
            }
        });
        fileMenu.add(rf4ceMessagesMenu);

        rf4ceGuiMenu.setSelected(true);
        rf4ceGuiMenu.setText(resourceMap.getString("rf4ceGuiMenu.text")); // NOI18N
        rf4ceGuiMenu.setName("rf4ceGuiMenu"); // NOI18N
        rf4ceGuiMenu.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                rf4ceGuiMenuMouseReleased(evt);
            }
        });
        fileMenu.add(rf4ceGuiMenu);

        jSeparator2.setName("jSeparator2"); // NOI18N
        fileMenu.add(jSeparator2);

        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        // Read-only line that setUSBInfo fills with the serial number, to which EUI replies then
        // append the adapter address.
        usbDeviceDescription.setEditable(false);
        usbDeviceDescription.setName("usbDeviceDescription"); // NOI18N

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(statusMessageLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 748, Short.MAX_VALUE)
                        .addComponent(statusAnimationLabel))
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(usbDeviceDescription, GroupLayout.PREFERRED_SIZE, 726, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addComponent(usbDeviceDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusMessageLabel)
                    .addComponent(statusAnimationLabel))
                .addGap(3, 3, 3))
        );

        // Hands the built panels to the frame view; nothing is shown until the application
        // displays the frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }//GEN-END:initComponents

    /**
     * Opens the detail dialog for the double-clicked row. The dialog is created once, non-modal,
     * and reused; each double click replaces the packet it shows, so one dialog follows the
     * selection.
     */
    private void messageTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_messageTableMouseClicked
        if (evt.getClickCount() == 2) {
            int selectedRow = messageTable.getSelectedRow();
            if(selectedRow != -1){
                // The selected row index is used directly as a list index, which relies on the
                // table and rf4cePacketList being appended in step.
                RF4CEInPacket inPacket = rf4cePacketList.get(selectedRow);
                
                if (packetDlg == null){
                    packetDlg = new RF4CEPacketDlg(getFrame(), false);
                } 
                
                packetDlg.setRF4CEPacket(inPacket);
                if(packetDlg.isVisible() == false){
                    packetDlg.setVisible(true);
                }
            }
        }
    }//GEN-LAST:event_messageTableMouseClicked

    /**
     * Sends the two-byte pair command and logs it as a local row. Both pairing buttons are then
     * disabled while the status window shows progress, and they come back through STATUS or
     * PAIRING_STATUS replies or when the status window closes.
     */
    private void remotePairingButMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_remotePairingButMouseReleased
        
        if (remotePairingBut.isEnabled()) {
            //send the pairing out packet command
            byte[] cmd = new byte[2];
            cmd[0] = RF4CE_USB_OUT_CMD_START;
            cmd[1] = RF4CE_USB_OUT_CMD_PAIR;
            // The command goes out before the log row is built, so a failure building the row
            // still leaves the command sent.
            usbThread.sendUSBPacket(cmd);
        
            RF4CEInPacket inPacket;

            try {
                byte[] packet = new byte[1];
                // The logged packet holds only the APPLICATION type byte; it is added so the new
                // table row has a packet at the same index.
                packet[0] = (byte)RF4CEInPacketType.APPLICATION.getTypeCode();
                inPacket = new RF4CEInPacket(packet);
                rf4cePacketList.add(inPacket);
                addRowData("Pairing command sent to target.");
                remotePairingBut.setEnabled(false);
                clearRemotePairingBut.setEnabled(false);
                pairStatusFrame.setStatus("ZENA Wireless Adapter pairing to a remote...");
                pairStatusFrame.setVisible(true);
            } catch (RF4CEInPacketException ex) {
                // If the one-byte packet cannot be built, neither the list nor the table gets a
                // row, so the two stay aligned.
                JOptionPane.showMessageDialog(getFrame(), ex.getMessage());
            }
        }
    }//GEN-LAST:event_remotePairingButMouseReleased

    private void clearRemotePairingButMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clearRemotePairingButMouseReleased
        
        // The enabled check prevents a release on a disabled button from opening the confirmation.
        if (clearRemotePairingBut.isEnabled()) {
        
            clearPairingTable();
        }
    }//GEN-LAST:event_clearRemotePairingButMouseReleased
    
    /**
     * Sends the cold-start opcode as the clear-table command, logs it as a local row, disables
     * both pairing buttons and shows the status window. It is reached from the user's confirmation
     * and from the invalid-entry check in setUSBEntry.
     */
    private void sendClearPairingTableCommand(){
        
        //send the clear out packet command
        byte[] cmd = new byte[2];
        cmd[0] = RF4CE_USB_OUT_CMD_START;
        cmd[1] = RF4CE_USB_OUT_CMD_COLD_START;
        usbThread.sendUSBPacket(cmd);

        RF4CEInPacket inPacket;

        try {
            byte[] packet = new byte[1];
            packet[0] = (byte)RF4CEInPacketType.APPLICATION.getTypeCode();
            inPacket = new RF4CEInPacket(packet);
            rf4cePacketList.add(inPacket);
            addRowData("Clear pairing table command sent to target.");
            remotePairingBut.setEnabled(false);
            clearRemotePairingBut.setEnabled(false);
            pairStatusFrame.setStatus("Clearing ZENA Wireless Adapter pairing table...");
            pairStatusFrame.setVisible(true);
        } catch (RF4CEInPacketException ex) {
            JOptionPane.showMessageDialog(getFrame(), ex.getMessage());
        }
       
    } //end sendClearPairingTableCommand

    private void clearPairingTable(){
        // Only a YES answer sends the command; NO or closing the question sends nothing and leaves
        // the buttons as they are.
        int result = JOptionPane.showConfirmDialog(getFrame(), "Would you like to clear the ZENA Wireless Adapter's pairing table?", "Clear Pairing Table", JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION){
            sendClearPairingTableCommand();
        }
    } //end clearPairingTable
    
    /**
     * Sends the power toggle command and logs it. The toggle's selected state is also set by
     * POWER_STATE replies and by received POWER commands.
     */
    private void powerToggleButMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_powerToggleButMouseReleased
        
        if (powerToggleBut.isEnabled()) {
        
            //send the power toggle command
            byte[] cmd = new byte[2];
            cmd[0] = RF4CE_USB_OUT_CMD_START;
            cmd[1] = RF4CE_USB_OUT_CMD_POWER_TOGGLE;
            usbThread.sendUSBPacket(cmd);

            RF4CEInPacket inPacket;

            try {
                byte[] packet = new byte[1];
                packet[0] = (byte)RF4CEInPacketType.APPLICATION.getTypeCode();
                inPacket = new RF4CEInPacket(packet);
                rf4cePacketList.add(inPacket);
                addRowData("Power command sent to target.");
            } catch (RF4CEInPacketException ex) {
                JOptionPane.showMessageDialog(getFrame(), ex.getMessage());
            }
        }
    }//GEN-LAST:event_powerToggleButMouseReleased

    /**
     * Shows or hides the message panel to match the check box and then resizes the frame, because
     * the frame itself is not resizable.
     */
    private void rf4ceMessagesMenuMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_rf4ceMessagesMenuMouseReleased
        
        if (rf4ceMessagesMenu.isEnabled()){       
            if (rf4ceMessagesMenu.isSelected()){
                rf4ceMessagePanel.setVisible(true);
            } else {
                rf4ceMessagePanel.setVisible(false);
            }

            setMainWindowSize(); 
        }
    }//GEN-LAST:event_rf4ceMessagesMenuMouseReleased

    private void rf4ceGuiMenuMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_rf4ceGuiMenuMouseReleased
        
        if (rf4ceGuiMenu.isEnabled()){       
            if (rf4ceGuiMenu.isSelected()){
                rf4ceGuiPanel.setVisible(true);
            } else {
                rf4ceGuiPanel.setVisible(false);
            }

            setMainWindowSize(); 
        }
    }//GEN-LAST:event_rf4ceGuiMenuMouseReleased

    /**
     * Derives the frame height from the frame's preferred height minus the preferred height of
     * each hidden panel, and takes the width from the main panel. For a preferred height H with
     * only the target panel hidden, the frame becomes H minus that panel's preferred height.
     */
    private void setMainWindowSize(){
                    
        JFrame frame = this.getFrame();
        int maximumHeight = frame.getPreferredSize().height;

        if (!rf4ceMessagePanel.isVisible()){
            maximumHeight -= rf4ceMessagePanel.getPreferredSize().height;
        }
        if (!rf4ceGuiPanel.isVisible()){
            maximumHeight -= rf4ceGuiPanel.getPreferredSize().height;
        }

        Dimension mainPanelDimension = 
                new Dimension(mainPanel.getPreferredSize().width, maximumHeight);                     
        frame.setSize(mainPanelDimension);
    } //end setMainWindowSize
    
    /**
     * Requests the adapter's power state; a POWER_STATE packet handled in setUSBEntry sets the
     * toggle to match.
     */
    private void sendGetPowerState(){
        
        //send the get power state command
        byte[] cmd = new byte[2];
        cmd[0] = RF4CE_USB_OUT_CMD_START;
        cmd[1] = RF4CE_USB_OUT_CMD_POWER_STATUS;
        usbThread.sendUSBPacket(cmd);
        
    }  //end sendGetPowerState
    
    /**
     * Requests the pairing table state; the TABLE_STATE case in setUSBEntry reads the counts from
     * it and then requests each entry.
     */
    private void sendGetPairTableState(){
        
        //send the get pairing table state command
        byte[] cmd = new byte[2];
        cmd[0] = RF4CE_USB_OUT_CMD_START;
        cmd[1] = RF4CE_USB_OUT_CMD_PAIR_TABLE;
        usbThread.sendUSBPacket(cmd);
        
    } //end sendGetPairTableState
    
    /**
     * Adds the entry index as a third byte after the start marker and opcode; the
     * TABLE_ENTRY_STATE handler reads the index from the reply's third byte.
     */
    private void sendGetPairTableEntry(int entry){
        
        //send the get pairing table entry command
        byte[] cmd = new byte[3];
        cmd[0] = RF4CE_USB_OUT_CMD_START;
        cmd[1] = RF4CE_USB_OUT_CMD_PAIR_ENTRY;    
        cmd[2] = (byte)entry;
        usbThread.sendUSBPacket(cmd);
        
    } //end sendGetPairTableEntry
    
    /**
     * Requests the adapter's EUI address, which the EUI case appends to the device description
     * line.
     */
    private void sendGetEUIAddress(){
        
        //send the get EUI address
        byte[] cmd = new byte[2];
        cmd[0] = RF4CE_USB_OUT_CMD_START;
        cmd[1] = RF4CE_USB_OUT_CMD_GET_EUI;    
        usbThread.sendUSBPacket(cmd);
    } //end sendGetEUIAddress
    
    
    /**
     * Menu action that opens the device configuration dialog. If a session is open, the user must
     * first confirm ending it; the thread is then stopped and killed, pairing is disabled and the
     * device line is cleared.
     */
    @Action
    public void configureUSB() {
        // display a message dialog box to have the user choose parameters
        // for the USB connection
        WindowListener configWindowListner = new WindowListener() {
           
            @Override
            public void windowActivated(WindowEvent e) {}

            // The device is applied only when the dialog closed with RET_OK and returned USB
            // information. Any other close leaves the view unchanged.
            @Override
            public void windowClosed(WindowEvent e) {
                // The cast holds because this listener is only attached to the ConfigureDlg
                // created below.
                ConfigureDlg dlg = (ConfigureDlg)e.getSource();

                if (dlg.getReturnStatus() == ConfigureDlg.RET_OK){
                    USBInfo info = dlg.getUSBInformation();

                    if (info != null) {
                        // The dialog's parent is cast back to this view type so the chosen device
                        // goes through setUSBInfo.
                        RF4CEEmulatorView frame = (RF4CEEmulatorView)dlg.getFrameViewParent();
                        frame.setUSBInfo(info);
                    }
                }
            }

            @Override
            public void windowClosing(WindowEvent e) {}

            @Override
            public void windowDeactivated(WindowEvent e) {}

            @Override
            public void windowDeiconified(WindowEvent e) {}

            @Override
            public void windowIconified(WindowEvent e) {}

            @Override
            public void windowOpened(WindowEvent e) {}       
        };
        
        // An open session is ended only after the user confirms. Choosing no, or closing the
        // question, leaves the current device and thread in place.
        if (usbThread != null) {
            int result = JOptionPane.showConfirmDialog(this.getFrame(),
            "Would you like to end your current session?", "Session End", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (result != JOptionPane.YES_OPTION){
                return;
            } else {
                //kill the thread 
                usbThread.stopRecording();
                // The thread is stopped before the dialog opens, so the old session does not keep
                // sending entries while a new device is chosen.
                usbThread.killThread();
                remotePairingBut.setEnabled(false);
                clearRemotePairingBut.setEnabled(false);
                usbDeviceDescription.setText("");
            }
        }
        
        // The dialog is modal, so setVisible blocks until the user closes it, and the listener
        // then applies the result.
        ConfigureDlg configDlg = new ConfigureDlg(this, true);
        configDlg.addWindowListener(configWindowListner);
        configDlg.setVisible(true);
    }
    
    /**
     * Shows the entries of the last table-state reply. It returns at once while the menu item is
     * disabled, and shows a message instead of the dialog when no entries are known.
     */
    @Action
    public void showPairingTableEntries() {
        if(rf4cePairingTableMenu.isEnabled() == false){
            return;
        }
        
        // pairingTableEntries is never null: it starts as an empty array and is replaced only by a
        // new array in the TABLE_STATE case.
        if(pairingTableEntries.length == 0){
            JOptionPane.showMessageDialog(this.getFrame(), "There are no pairing table entries.");
            return;
        }
        
        RF4CEPairEntryDlg entryDlg = new RF4CEPairEntryDlg(this.getFrame(), true);
        // Slots whose entry reply has not arrived, or was rejected, are still null in the array
        // passed to the dialog.
        entryDlg.setRF4CEPairingEntries(pairingTableEntries);
        entryDlg.setVisible(true);
    }

    private InputStream getFirmwareUpdateInputStream() {
  
        // Loads the firmware image from the classpath relative to this class's package;
        // getResourceAsStream returns null when the resource is absent.
        return this.getClass().getResourceAsStream("resources/rf4ce.hex");
    }
    
    /**
     * Applies a device chosen in the configuration dialog. A matching firmware identity starts a
     * session at once. Otherwise the user either uploads firmware, and the device is stored
     * without a session, or is sent back to the dialog.
     */
    public void setUSBInfo(USBInfo info) {
      
        // check the correct firmware is loaded
        boolean validFirmware = checkFirmwareVersion(info);
        
        if (validFirmware == false){
            //alert the user the correct firmware must be loaded
            //and confirm before loading the firmware
           int result = JOptionPane.showConfirmDialog(this.getFrame(), 
                "USB Device needs the correct version of the Wireless Dongle firmware.\r\n" +
                "Would you like to upload it?", "Wireless Dongle Firmware", JOptionPane.YES_NO_OPTION);
           
           // Refusing the upload, or closing the question, reopens the device dialog and returns,
           // so this device is never stored.
           if (result != JOptionPane.YES_OPTION){
               JOptionPane.showMessageDialog(this.getFrame(), "Please choose another USB device");
               configureUSB();
               return;
           } else {
               // upload the firmware to the device
              //get the firmware Jar input
              InputStream uploadInputStream = getFirmwareUpdateInputStream();
              
              try {
                // The upload receives the device, the image stream and this view, and runs as a
                // started thread, so setUSBInfo continues without waiting for it.
                UploadFirmware upload = new UploadFirmware(
                        info, uploadInputStream, this);
                upload.start();
            } catch (USBToolException ex) {
                // A failure to create the upload is reported, and the device is still stored
                // below.
                JOptionPane.showMessageDialog(this.getFrame(), ex.getMessage());
            }
           }
        }
        
        // Reached for a valid device and after an upload was started or failed; in the upload case
        // no session is started here.
        usbInfo = info;
        // Replaces the whole description line, so an EUI address appended for an earlier device is
        // dropped.
        String usbInfoText = String.format("ZENA Wireless Adapter USB Device Serial Number: %s", usbInfo.getSerialNumber());
        usbDeviceDescription.setText(usbInfoText);
        
        if (validFirmware){
            // Only a device that passed the firmware check starts recording immediately.
            startRecording();
        }
        
    }
    
    /**
     * A device counts as valid only if its product ID equals RF4CE_USB_PID and its product
     * description equals RF4CE_USB_DESCRIPTION exactly. A different ID, or the same ID with any
     * other description text such as another version, returns false.
     */
    private boolean checkFirmwareVersion(USBInfo info) {
        
        if (info.getProductID() != RF4CE_USB_PID) {
            return false;
        }

        if (info.getProductDescription().equals(RF4CE_USB_DESCRIPTION) == false) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Starts a new session. It creates the USB thread and enables the adapter controls, or stops
     * when the device cannot be opened. It clears the packet list and the message table together,
     * and then asks the adapter for its power state, pairing table state and EUI address.
     */
    public void startRecording() {   
    
        try {
            // Any exception from opening the device is shown and ends the method, leaving the
            // buttons and the previous packet list untouched.
            usbThread = new USBThread(usbInfo, this);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this.getFrame(), ex.getMessage());
            return;
        }
        remotePairingBut.setEnabled(true);
        clearRemotePairingBut.setEnabled(true);
        powerToggleBut.setEnabled(true);
        
        // Each session gets a fresh list, and the table is emptied next, so row indices and list
        // indices start together at zero.
        rf4cePacketList = new LinkedList<>();

        // clear out message table when recording is started
        DefaultTableModel usbMsgTblModel = (DefaultTableModel) messageTable.getModel();
        // Removing row 0 until none remain empties the model one row at a time.
        while (messageTable.getRowCount() > 0) {
            usbMsgTblModel.removeRow(0);
        }
        
        // The thread is set to record and started before the three queries are sent.
        usbThread.startRecording();
        usbThread.start();
        sendGetPowerState();
        sendGetPairTableState();
        sendGetEUIAddress();
    }
    
    /**
     * Handles one entry from the USB thread. The bytes are parsed, the packet is appended to the
     * list and logged as a timestamped row, and then handled by type. Types without a case are
     * only logged. An RF4CEInPacketException from any step disconnects the thread, disables
     * pairing and greys the device line; reconnectedDongle restores these.
     */
    public void setUSBEntry(USBEntry entry) {
                    
        try {
            RF4CEInPacket inPacket;

            inPacket = new RF4CEInPacket(entry.getPacket());
            rf4cePacketList.add(inPacket);
            addRowData(entry.getTimeMilliSeconds(), inPacket);

            byte[] payload;

            switch (inPacket.getType()) {
                case COMMAND:
                    payload = inPacket.getCommandPacket().getPayload();
                    // The first payload byte is masked to an unsigned operation ID, so a byte of
                    // -1 becomes 255; codes with no mapping come back null and are ignored by
                    // updateTargetGUI.
                    updateTargetGUI(RF4CEControlCodes.getControlCodeFromOperationID(payload[0] & 0xFF));
                    break;
                case STATUS:
                    // received a completion status packet
                    pairStatusFrame.setVisible(false);
                    if (inPacket.getStatusPacket().getPairingStatus() == RF4CEPairingStatus.SUCCESS) {
                        JOptionPane.showMessageDialog(this.getFrame(), "Target is paired with the remote", "USB Dongle Pairing Status", JOptionPane.INFORMATION_MESSAGE);
                        clearRemotePairingBut.setEnabled(true);
                        remotePairingBut.setEnabled(true);
                        sendGetPairTableState();
                    }
                    break;
                case POWER_STATE:
                    RF4CEPowerStatePacket powerStatePacket = 
                            inPacket.getPowerStatePacket();    
                    
                    // The power packet is compared by identity with the ON constant; any other
                    // value clears the toggle.
                    if (powerStatePacket == RF4CEPowerStatePacket.ON){
                        powerToggleBut.setSelected(true);
                    } else {
                        powerToggleBut.setSelected(false);
                    }
                    
                    break;
                case PAIRING_STATUS:
                    RF4CEPairingStatusPacket pairingStatusPacket = 
                            inPacket.getPairingStatusPacket();
                    
                    if (pairingStatusPacket ==   RF4CEPairingStatusPacket.TABLE_STATE) {
                        // need to enable the rf4ce pairing table menu item
                        byte[] packet = inPacket.getRawPacket();
                        
                        // Both counts are read unsigned from fixed offsets. For example, bytes 5
                        // and 2 give a maximum of 5 and 2 entries, which leads to requests for
                        // entries 0 and 1.
                        maxPairTableEntries = packet[2] & 0xFF;
                        numberPairTableEntries = packet[3] & 0xFF;
                        
                        if (maxPairTableEntries == numberPairTableEntries){
                            remotePairingBut.setEnabled(false);
                        }

                        // create space for the pairing table entries
                        pairingTableEntries = new RF4CEPairingTableEntry[numberPairTableEntries];
                        
                        //disable the clear remote button if there are no pairings
                        if (numberPairTableEntries == 0){
                            clearRemotePairingBut.setEnabled(false);
                            // With no entries there is nothing to request, and returning skips
                            // enabling the pairing table menu item.
                            return;
                        }
                        
                        // All entry requests are sent back to back without waiting for replies;
                        // each reply fills its own slot by index.
                        for (int i = 0; i < numberPairTableEntries; i++) {
                            sendGetPairTableEntry(i);
                        }
                        
                        rf4cePairingTableMenu.setEnabled(true);
                        
                    } else if (pairingStatusPacket == RF4CEPairingStatusPacket.TABLE_ENTRY_STATE) {

                        byte[] packet = inPacket.getRawPacket();
                        
                        // An entry is stored only if its index is below the announced count and
                        // the packet carries data after the three-byte header. For example, a
                        // 20-byte reply yields a 17-byte entry copied from offset 3.
                        if (packet[2] < numberPairTableEntries && packet.length > 3){
                            byte [] pairTableEntry = new byte[packet.length - 3];
                            System.arraycopy(packet, 3, pairTableEntry, 0, pairTableEntry.length);
                            pairingTableEntries[packet[2]] = new RF4CEPairingTableEntry(pairTableEntry);
                        }
                        
                       // once the last table entry has arrived, validate the table
                        if (packet[2] == numberPairTableEntries - 1){
                            // loop through all entries and check for valid entry
                            // that matches the dongle's configuration - broadcast channel
                            
                            for(int i = 0; i < numberPairTableEntries; i++){
                                // Only entries that arrived with data and whose node capability is
                                // valid are checked against the channels the code accepts, 15, 20
                                // and 25. The user is asked at most once per table, because of the
                                // break after the first mismatch.
                                if (pairingTableEntries[i] != null && pairingTableEntries[i].getNodeCapability().valid){
                                    // Channel accessor of the pairing table entry; its value is
                                    // compared against the three accepted channels below.
                                    int channel = pairingTableEntries[i].getChannel();
                                    if (channel != 15 && channel != 20 && channel != 25){
                                        // YES sends the clear-table command; NO keeps the table as
                                        // it is, and the loop ends either way.
                                        int result = JOptionPane.showConfirmDialog(this.getFrame(), "Invalid Entry in Pairing Table.\r\nWoud you like to reset the Pairing Table?", "Paring Entry Invalid", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                                        if (result == JOptionPane.YES_OPTION) {
                                            sendClearPairingTableCommand();
                                        }
                                        break;
                                    }
                                }
                            }                       
                        }
                        
                    } else {
                        // Every other pairing status hides the status window and reports the
                        // status description. It is shown as an error, except TABLE_CLEAR, which
                        // is shown as information. Clear is then re-enabled, and the table state
                        // is requested again.
                        pairStatusFrame.setVisible(false);
                        int messageType = JOptionPane.ERROR_MESSAGE;
                        boolean showPairingButton = true;
                        if (pairingStatusPacket == RF4CEPairingStatusPacket.TABLE_CLEAR){
                            messageType = JOptionPane.INFORMATION_MESSAGE;
                        }
                        JOptionPane.showMessageDialog(this.getFrame(), pairingStatusPacket.getDescription(), "USB Dongle Pairing Status", messageType);
                        clearRemotePairingBut.setEnabled(true);
                        
                        if (pairingStatusPacket == RF4CEPairingStatusPacket.TABLE_FULL){
                            // A full table leads straight to the clear confirmation, and pairing
                            // stays disabled below whatever the answer was.
                            clearPairingTable();
                            showPairingButton = false;                          
                        }
                        
                        remotePairingBut.setEnabled(showPairingButton);
                        // The fresh table-state reply then recomputes the counts and the pairing
                        // button, for example disabling pairing again if the table is still full.
                        sendGetPairTableState();
                    }
                    break;
                    
                case EUI:
                    RF4CEEUIPacket euiPacket = inPacket.getEUIAddressPacket();
                    
                    String dongleDescription = usbDeviceDescription.getText();
                    // Each EUI reply appends eight spaces and the address to whatever the line
                    // already holds, so a second reply adds a second address.
                    dongleDescription += "        " + euiPacket.getEUIAddressString();
                    usbDeviceDescription.setText(dongleDescription);
                    
                    break;
            }
        } catch (RF4CEInPacketException ex) {

            // Any parse or accessor failure ends reception through the thread and leaves the UI in
            // a disconnected state until reconnectedDongle runs.
            usbThread.disconnect();

            pairStatusFrame.setVisible(false);

            remotePairingBut.setEnabled(false);
            clearRemotePairingBut.setEnabled(false);
            usbDeviceDescription.setEnabled(false);
            
            JOptionPane.showMessageDialog(this.getFrame(), ex.getMessage(), "USB Error", JOptionPane.ERROR_MESSAGE);

        } 
    }
    
    /**
     * Restores the state that a parse failure in setUSBEntry removed and asks for the power and
     * pairing table state again. The EUI is not requested, so the device line keeps its earlier
     * text.
     */
    public void reconnectedDongle(){
        remotePairingBut.setEnabled(true);
        clearRemotePairingBut.setEnabled(true);
        powerToggleBut.setEnabled(true);
        sendGetPowerState();
        sendGetPairTableState();
        usbDeviceDescription.setEnabled(true);
    }
 
    /**
     * Builds a placeholder row for a command sent from this window: no time, type "Command", peer
     * "Application". The caller adds the matching packet to rf4cePacketList so indices stay
     * aligned.
     */
    private void addRowData(String description) {
        Object[] rowdata = new Object[4];
        rowdata[0] = "--";
        rowdata[1] = "Command";
        rowdata[2] = "Application";
        rowdata[3] = description;

        
        DefaultTableModel usbMsgTblModel = (DefaultTableModel) messageTable.getModel();
        usbMsgTblModel.addRow(rowdata);
        scrolltoRow(usbMsgTblModel.getRowCount() - 1);
    }
    
    /**
     * Builds a row for a received packet. The time goes from milliseconds to seconds with three
     * decimals, so 12345 becomes "12.345", and the peer address is four-digit hex, so 26 becomes
     * "0x001A". Any RF4CEInPacketException from the accessors goes to setUSBEntry's handler.
     */
    private void addRowData(long timeMS, RF4CEInPacket inPacket) throws RF4CEInPacketException {
        
        Object[] rowdata = new Object[4];
        
        rowdata[0] = String.format("%1.3f", ((float) (timeMS) / 1000.0f));
        rowdata[1] = inPacket.getType().getTypeString();
        rowdata[2] = String.format("0x%04X", inPacket.getPeerShortAddress());
        rowdata[3] = inPacket.getDescription();

        DefaultTableModel usbMsgTblModel = (DefaultTableModel) messageTable.getModel();
        usbMsgTblModel.addRow(rowdata);
        scrolltoRow(usbMsgTblModel.getRowCount() - 1);
    }
    
    /**
     * Scrolls the given row into view, clears the selection and tells the table that all its data
     * changed, which repaints every row.
     */
    private void scrolltoRow(int row) {
        DefaultTableModel usbMsgTblModel = (DefaultTableModel) messageTable.getModel();

        Rectangle rect = messageTable.getCellRect(row, 0, true);
        messageTable.scrollRectToVisible(rect);

        messageTable.clearSelection();
        usbMsgTblModel.fireTableDataChanged();
    }
    
    /**
     * Commits typed channel digits after a pause. Each digit restarts this 2000 ms timer, so the
     * entry is committed two seconds after the last digit, and each tick stops the timer until the
     * next digit restarts it.
     */
    private void setupChannelTimer(){
        ActionListener channelTimerListner = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                
                // A timeout with no digits typed, or with only zeros, leaves channelInput at 0.
                // The display goes back to the current channel, and setEnteredChannel leaves the
                // current and previous channels untouched.
                if (channelInput == 0){
                    // the user entered 0 which we do not handle
                    // revert back to the current channel
                    channelText.setText(String.format("%d", currentChannel));
                }
                // Stopping the timer before committing means an idle panel gets no further ticks
                // until the next digit.
                channelTimer.stop();
                setEnteredChannel();
            }
        };
        channelTimer = new Timer(CHANNEL_TIMEOUT, channelTimerListner);
        channelTimer.start();
    }

    /**
     * Resets the target panel a second after the last command. Each tick disables the 14 transport
     * and direction buttons, restores their background, clears bold from both labels, hides the
     * channel arrow, and hides the volume icon unless muted. updateTargetGUI restarts the timer
     * after each command, and the four menu buttons are never touched here.
     */
    private void setupGUITimer() {
        ActionListener rf4ceTimerListner = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                selectButton.setEnabled(false);
                rightButton.setEnabled(false);
                leftButton.setEnabled(false);
                upButton.setEnabled(false);
                downButton.setEnabled(false);
                ejectButton.setEnabled(false);
                backwardButton.setEnabled(false);
                pauseButton.setEnabled(false);
                playButton.setEnabled(false);
                forwardButton.setEnabled(false);
                rewindButton.setEnabled(false);
                stopButton.setEnabled(false);
                recordButton.setEnabled(false);
                fastForwardButton.setEnabled(false);

                selectButton.setBackground(backgroundColor);
                rightButton.setBackground(backgroundColor);
                leftButton.setBackground(backgroundColor);
                upButton.setBackground(backgroundColor);
                downButton.setBackground(backgroundColor);
                ejectButton.setBackground(backgroundColor);
                backwardButton.setBackground(backgroundColor);
                pauseButton.setBackground(backgroundColor);
                playButton.setBackground(backgroundColor);
                forwardButton.setBackground(backgroundColor);
                rewindButton.setBackground(backgroundColor);
                stopButton.setBackground(backgroundColor);
                recordButton.setBackground(backgroundColor);
                fastForwardButton.setBackground(backgroundColor);

                Font labelFont = channelLabel.getFont();
                int fontStyle = labelFont.getStyle();
                // Only the bold bit is cleared, so any other style bits of the label font are
                // kept.
                fontStyle &= ~Font.BOLD;
                labelFont = labelFont.deriveFont(fontStyle);
                channelLabel.setFont(labelFont);
                channelIconLabel.setVisible(false);

                labelFont = volumeLabel.getFont();
                fontStyle = labelFont.getStyle();
                fontStyle &= ~Font.BOLD;
                labelFont = labelFont.deriveFont(fontStyle);
                volumeLabel.setFont(labelFont);

                // While muted, the mute icon stays visible across reset ticks.
                if (volumeMute == false){
                    volumeIconLabel.setVisible(false);
                }
            }
        };
        rf4ceCommandTimer = new Timer(RF4CE_TIMER_DELAY, rf4ceTimerListner);
        rf4ceCommandTimer.start();
    }

    /**
     * Mirrors one received control code on the target panel and then restarts the reset timer. A
     * null code returns before the restart, while a code with no case still restarts it.
     */
    private void updateTargetGUI(RF4CEControlCodes code) {

        if (code == null) {
            return;
        }

        Font labelFont;
        int fontStyle;
        ResourceMap volumeResourceMap;
        ResourceMap channelResourceMap;

        switch (code) {
            case VOLUME_UP:
                labelFont = volumeLabel.getFont();
                fontStyle = labelFont.getStyle();
                // ORing BOLD into the current style keeps any other style bits and has no effect
                // if the label is already bold.
                fontStyle |= Font.BOLD;
                labelFont = labelFont.deriveFont(fontStyle);
                volumeLabel.setFont(labelFont);

                volumeResourceMap = this.getResourceMap();
                volumeIconLabel.setIcon(volumeResourceMap.getIcon("upButton.icon"));
                volumeIconLabel.setVisible(true);

                // Clamped at the bar maximum: at 16, further volume-up commands keep the level at
                // 16.
                currentVolumeLevel++;
                if (currentVolumeLevel > volumeLevel.getMaximum()) {
                    currentVolumeLevel = volumeLevel.getMaximum();
                }
                volumeLevel.setValue(currentVolumeLevel);
                // A volume change ends the mute state, so the next reset tick hides the volume
                // icon.
                volumeMute = false;
                break;

            case VOLUME_DOWN:
                labelFont = volumeLabel.getFont();
                fontStyle = labelFont.getStyle();
                fontStyle |= Font.BOLD;
                labelFont = labelFont.deriveFont(fontStyle);
                volumeLabel.setFont(labelFont);

                volumeResourceMap = this.getResourceMap();
                volumeIconLabel.setIcon(volumeResourceMap.getIcon("downButton.icon"));
                volumeIconLabel.setVisible(true);

                currentVolumeLevel--;
                // Clamped at the bar minimum: at 0, further volume-down commands keep the level at
                // 0.
                if (currentVolumeLevel < volumeLevel.getMinimum()) {
                    currentVolumeLevel = volumeLevel.getMinimum();
                }
                volumeLevel.setValue(currentVolumeLevel);
                volumeMute = false;
                break;

            case MUTE:
                // The bar showing the stored level means not muted, so the bar drops to its
                // minimum and the mute icon appears; otherwise the stored level is restored. At a
                // stored level of 0, the bar equals the level in both states, so every MUTE takes
                // the first branch.
                if (currentVolumeLevel == volumeLevel.getValue()) {
                    volumeResourceMap = this.getResourceMap();
                    volumeIconLabel.setIcon(volumeResourceMap.getIcon("volumeIconLabel.icon"));
                    volumeIconLabel.setVisible(true);

                    volumeLevel.setValue(volumeLevel.getMinimum());
                    volumeMute = true;

                } else {
                    volumeLevel.setValue(currentVolumeLevel);
                    volumeIconLabel.setVisible(false);
                }
                break;

            case CHANNEL_UP:
                // A channel step discards any partly typed digits, so an entry interrupted by up
                // or down is never committed.
                channelTimer.stop();
                channelInput = 0;
                labelFont = channelLabel.getFont();
                fontStyle = labelFont.getStyle();
                fontStyle |= Font.BOLD;
                labelFont = labelFont.deriveFont(fontStyle);
                channelLabel.setFont(labelFont);

                channelResourceMap = this.getResourceMap();
                channelIconLabel.setIcon(channelResourceMap.getIcon("upButton.icon"));
                channelIconLabel.setVisible(true);

                // Wraps from 9999 to 1; stepping does not change previousChannel.
                currentChannel++;
                if (currentChannel > 9999) {
                    currentChannel = 1;
                }
                channelText.setText(String.format("%d", currentChannel));
                break;

            case CHANNEL_DOWN:
                channelTimer.stop();
                channelInput = 0;
                labelFont = channelLabel.getFont();
                fontStyle = labelFont.getStyle();
                fontStyle |= Font.BOLD;
                labelFont = labelFont.deriveFont(fontStyle);
                channelLabel.setFont(labelFont);

                channelResourceMap = this.getResourceMap();
                channelIconLabel.setIcon(channelResourceMap.getIcon("downButton.icon"));
                channelIconLabel.setVisible(true);

                // Wraps from 1 to 9999, keeping the channel within 1 to 9999.
                currentChannel--;
                if (currentChannel < 1) {
                    currentChannel = 9999;
                }
                channelText.setText(String.format("%d", currentChannel));

                break;

            case NUMBER_0:
            case NUMBER_1:
            case NUMBER_2:
            case NUMBER_3:
            case NUMBER_4:
            case NUMBER_5:
            case NUMBER_6:
            case NUMBER_7:
            case NUMBER_8:
            case NUMBER_9:
                // Restarting the timer gives the user another two seconds after each digit before
                // the entry is committed.
                channelTimer.restart();

                labelFont = channelLabel.getFont();
                fontStyle = labelFont.getStyle();
                fontStyle |= Font.BOLD;
                labelFont = labelFont.deriveFont(fontStyle);
                channelLabel.setFont(labelFont);

                String channelString = channelText.getText();

                // The first digit of an entry replaces the shown channel with four asterisks.
                // Later digits still find an asterisk and keep shifting into the same field.
                if (channelString.contains("*") == false) {
                    channelText.setText("****");
                    channelString = "****";
                }

                // Shifting the running value one decimal place makes room for the new digit.
                channelInput *= 10;
                // The operation ID minus that of NUMBER_0 is taken as the digit's value and appended
                // to the running entry. For example, an entry of 12 followed by digit 5 becomes
                // 12 * 10 + 5 = 125.
                channelInput += (code.getOperationID() - RF4CEControlCodes.NUMBER_0.getOperationID());
                // A fourth significant digit commits at once without updating the shifted text.
                // For example, digits 1, 2, 3, 4 give 1234, and the field shows "1234".
                if (channelInput > 999) {
                    channelTimer.stop();
                    setEnteredChannel();
                    break;
                }

                // shift the displayed digits left and append the new one
                char[] enteredNumbers = channelString.toCharArray();
                // Shifts the four shown characters left by one and appends the new digit, so
                // "**12" followed by 3 becomes "*123".
                for (int i = 0; i < (enteredNumbers.length - 1); i++) {
                    enteredNumbers[i] = enteredNumbers[i + 1];
                }
                // Adding 48, the code of the character '0', turns the digit value into its display
                // character.
                enteredNumbers[enteredNumbers.length - 1] = (char) ((code.getOperationID() - RF4CEControlCodes.NUMBER_0.getOperationID()) + 48);

                // A '0' can only reach the leftmost slot when the entry began with zeros and four
                // characters have been shown. The entry is committed at that point. An all-zero
                // entry shows the current channel again and changes no channel.
                if (enteredNumbers[0] == '0') {
                    if (channelInput == 0) {
                        channelText.setText(String.format("%d", currentChannel));
                    }
                    channelTimer.stop();
                    setEnteredChannel();
                    break;
                }

                // The shifted characters become the field text, still padded with asterisks while
                // fewer than four digits are shown.
                String text = new String(enteredNumbers);

                channelText.setText(text);
                break;

            case PREVIOUS_CHANNEL:
                // if there was a previous channel
                if (previousChannel != 0) {
                    channelTimer.stop();
                    channelInput = 0;
                    channelResourceMap = this.getResourceMap();
                    channelIconLabel.setIcon(channelResourceMap.getIcon("goBack.icon"));
                    channelIconLabel.setVisible(true);

                    int channelHold = currentChannel;
                    currentChannel = previousChannel;
                    previousChannel = channelHold;
                    channelText.setText(String.format("%d", currentChannel));
                }
                break;
                
            // Exactly one menu button is enabled for each menu code and none for EXIT; the reset
            // timer leaves these buttons as they are.
            case EXIT:
                rootMenuBut.setEnabled(false);
                setupMenuBut.setEnabled(false);
                contentsMenuBut.setEnabled(false);
                favoriteMenuBut.setEnabled(false);
                break;
            case ROOT_MENU:
                rootMenuBut.setEnabled(true);
                setupMenuBut.setEnabled(false);
                contentsMenuBut.setEnabled(false);
                favoriteMenuBut.setEnabled(false);
                break;
            case SETUP_MENU:
                rootMenuBut.setEnabled(false);
                setupMenuBut.setEnabled(true);
                contentsMenuBut.setEnabled(false);
                favoriteMenuBut.setEnabled(false);
                break;
            case FAVORITE_MENU:
                rootMenuBut.setEnabled(false);
                setupMenuBut.setEnabled(false);
                contentsMenuBut.setEnabled(false);
                favoriteMenuBut.setEnabled(true);
                break;
            case CONTENTS_MENU:
                rootMenuBut.setEnabled(false);
                setupMenuBut.setEnabled(false);
                contentsMenuBut.setEnabled(true);
                favoriteMenuBut.setEnabled(false);
                break;
            // Flips the power toggle locally without sending anything to the adapter.
            case POWER:
                if (powerToggleBut.isSelected()) {
                    powerToggleBut.setSelected(false);
                } else {
                    powerToggleBut.setSelected(true);
                }
                break;

            case SELECT:
                selectButton.setEnabled(true);
                // SELECT highlights its button like the other direction codes, and because there
                // is no break it also commits any typed digits.
                selectButton.setBackground(Color.BLACK);

            case ENTER:  // SELECT falls through to ENTER and does both operations
                // Commits the typed digits at once instead of waiting for the channel timer; with
                // nothing typed, setEnteredChannel changes nothing.
                channelTimer.stop();
                setEnteredChannel();
                break;

            case UP:
                // Each direction or transport code enables its button and paints it black; the
                // next reset tick disables it and restores the background.
                upButton.setEnabled(true);
                upButton.setBackground(Color.BLACK);
                break;
            case DOWN:
                downButton.setEnabled(true);
                downButton.setBackground(Color.BLACK);
                break;
            case RIGHT:
                rightButton.setEnabled(true);
                rightButton.setBackground(Color.BLACK);
                break;
            case LEFT:
                leftButton.setEnabled(true);
                leftButton.setBackground(Color.BLACK);
                break;
            case EJECT:
                ejectButton.setEnabled(true);
                ejectButton.setBackground(Color.BLACK);
                break;
            case BACKWARD:
                backwardButton.setEnabled(true);
                backwardButton.setBackground(Color.BLACK);
                break;
            case PAUSE:
                pauseButton.setEnabled(true);
                pauseButton.setBackground(Color.BLACK);
                break;
            case PLAY:
                playButton.setEnabled(true);
                playButton.setBackground(Color.BLACK);
                break;
            case FORWARD:
                forwardButton.setEnabled(true);
                forwardButton.setBackground(Color.BLACK);
                break;
            case REWIND:
                rewindButton.setEnabled(true);
                rewindButton.setBackground(Color.BLACK);
                break;
            case STOP:
                stopButton.setEnabled(true);
                stopButton.setBackground(Color.BLACK);
                break;
            case RECORD:
                recordButton.setEnabled(true);
                recordButton.setBackground(Color.BLACK);
                break;
            case FAST_FORWARD:
                fastForwardButton.setEnabled(true);
                fastForwardButton.setBackground(Color.BLACK);
                break;
        }

        // Restarting here means the panel resets one RF4CE_TIMER_DELAY after the most recent
        // command, not after the first.
        rf4ceCommandTimer.restart();
    }
    
    /**
     * Commits the typed entry only when it is positive. The old channel becomes the previous one
     * and the entry is cleared. For example, current 7 with entry 42 gives current 42, previous 7
     * and entry 0.
     */
    private void setEnteredChannel() {
        if (channelInput > 0) {
            previousChannel = currentChannel;
            currentChannel = channelInput;
            channelInput = 0;
            channelText.setText(String.format("%d", currentChannel));
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton backwardButton;
    private javax.swing.JLabel channelIconLabel;
    private javax.swing.JLabel channelLabel;
    private javax.swing.JTextField channelText;
    private javax.swing.JButton clearRemotePairingBut;
    private javax.swing.JMenuItem configureUSBMenu;
    private javax.swing.JButton contentsMenuBut;
    private javax.swing.JButton downButton;
    private javax.swing.JButton ejectButton;
    private javax.swing.JButton fastForwardButton;
    private javax.swing.JButton favoriteMenuBut;
    private javax.swing.JButton forwardButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JButton leftButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JTable messageTable;
    private javax.swing.JButton pauseButton;
    private javax.swing.JButton playButton;
    private javax.swing.JToggleButton powerToggleBut;
    private javax.swing.JButton recordButton;
    private javax.swing.JButton remotePairingBut;
    private javax.swing.JButton rewindButton;
    private javax.swing.JCheckBoxMenuItem rf4ceGuiMenu;
    private javax.swing.JPanel rf4ceGuiPanel;
    private javax.swing.JPanel rf4ceMessagePanel;
    private javax.swing.JCheckBoxMenuItem rf4ceMessagesMenu;
    private javax.swing.JMenuItem rf4cePairingTableMenu;
    private javax.swing.JButton rightButton;
    private javax.swing.JButton rootMenuBut;
    private javax.swing.JButton selectButton;
    private javax.swing.JButton setupMenuBut;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JButton stopButton;
    private javax.swing.JButton upButton;
    private javax.swing.JTextField usbDeviceDescription;
    private javax.swing.JLabel volumeIconLabel;
    private javax.swing.JLabel volumeLabel;
    private javax.swing.JProgressBar volumeLevel;
    // End of variables declaration//GEN-END:variables

    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Holds the 15 animation frames loaded in the constructor; the busy animation cycles through
     * all of them.
     */
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;

    private JDialog aboutBox;
    
    private USBInfo usbInfo = null;
    
    /**
     * Null until startRecording creates it; each element matches the table row at the same index.
     */
    private LinkedList<RF4CEInPacket> rf4cePacketList;
    /**
     * Null until the first session starts; it keeps the old thread object after configureUSB kills
     * it.
     */
    private USBThread usbThread = null;
    private RF4CEPacketDlg packetDlg = null;
    
    // target GUI Variables
    private int currentVolumeLevel = 0;
    /**
     * Kept between 1 and 9999 by the wrap rules and by the four-digit limit on typed entries.
     */
    private int currentChannel = 1;
    /**
     * Digits typed so far as a number; 0 means no pending entry.
     */
    private int channelInput = 0;
    /**
     * The channel before the last committed entry; 0 means there is none yet.
     */
    private int previousChannel = 0;
    
    // Constants
    private final byte RF4CE_USB_OUT_CMD_START = (byte) 0x55;
    /**
     * Every outgoing command starts with RF4CE_USB_OUT_CMD_START, followed by one of these
     * opcodes; the entry request adds an index byte.
     */
    private final byte RF4CE_USB_OUT_CMD_COLD_START = (byte) 0x01;
    private final byte RF4CE_USB_OUT_CMD_PAIR = (byte) 0x02;
    private final byte RF4CE_USB_OUT_CMD_POWER_TOGGLE = (byte) 0x03;
    private final byte RF4CE_USB_OUT_CMD_POWER_STATUS = (byte) 0x04;
    private final byte RF4CE_USB_OUT_CMD_PAIR_TABLE = (byte) 0x05;
    private final byte RF4CE_USB_OUT_CMD_PAIR_ENTRY = (byte) 0x06;
    private final byte RF4CE_USB_OUT_CMD_GET_EUI = (byte) 0x07;
    /**
     * Product ID a device must report for checkFirmwareVersion to accept it.
     */
    public static final int RF4CE_USB_PID = 0x0e00;
    /**
     * The device's product description must equal this text exactly, so a device reporting any
     * other version is treated as needing the firmware upload.
     */
    private final String RF4CE_USB_DESCRIPTION = "ZENA Adapter RF4CE V1.6.5";
    private Timer rf4ceCommandTimer = null;
    private Timer channelTimer;
    /**
     * Pause in milliseconds after the last typed digit before the channel entry is committed.
     */
    private final int CHANNEL_TIMEOUT = 2000;
    /**
     * Milliseconds after the last command before the reset timer clears highlights on the target
     * panel.
     */
    private final int RF4CE_TIMER_DELAY = 1000;
    /**
     * Background restored to the transport and direction buttons on each reset tick, replacing the
     * black highlight.
     */
    private final Color backgroundColor = new Color(213, 204, 187);
    /**
     * Set from the latest TABLE_STATE reply and compared with numberPairTableEntries to decide
     * whether pairing stays enabled; both are 0 before any reply.
     */
    private int maxPairTableEntries;
    private int numberPairTableEntries;
    
    /**
     * Starts empty rather than null, so showPairingTableEntries can test its length before any
     * table-state reply.
     */
    private RF4CEPairingTableEntry [] pairingTableEntries = new RF4CEPairingTableEntry[0];
    private PairingStatusFrame pairStatusFrame;
    /**
     * True after MUTE hides the volume level; it keeps the mute icon visible across reset ticks
     * until a volume change clears it.
     */
    private boolean volumeMute = false;
}
