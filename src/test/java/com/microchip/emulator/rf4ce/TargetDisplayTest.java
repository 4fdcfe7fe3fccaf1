/*
 * Drives the emulated display by sending remote key codes through standard input and polling its
 * widgets until they show the expected result. Setup starts a session and pairs a remote only when
 * no session is running. Within one run of the class that happens once, and later tests reuse the
 * paired remote and whatever channel and volume earlier tests left.
 */
package com.microchip.emulator.rf4ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.Test;

/**
 * A paired remote's keys drive the emulated target display.
 */
public class TargetDisplayTest extends EmulatorTestCase {

    /**
     * Operation IDs equal to those of the matching RF4CEControlCodes constants.
     */
    private static final int SELECT = 0x00, UP = 0x01, ROOT_MENU = 0x09, FAVORITE_MENU = 0x0C, EXIT = 0x0D,
            ENTER = 0x2B, CHANNEL_UP = 0x30, CHANNEL_DOWN = 0x31, PREVIOUS_CHANNEL = 0x32, POWER = 0x40,
            VOLUME_UP = 0x41, VOLUME_DOWN = 0x42, MUTE = 0x43, PLAY = 0x44;

    @Before
    public void pairedRemote() throws Exception {
        if (text("usbDeviceDescription").isEmpty()) {
            startSession();
            pair();
        }
    }

    private static int digit(int value) {
        // NUMBER_0 is 0x20, so digit(7) is 0x27, the NUMBER_7 code.
        return 0x20 + value;
    }

    private static void channel(String expected) throws Exception {
        waitFor("channel " + expected, () -> ((javax.swing.JTextField) find("channelText")).getText().equals(expected));
    }

    private static void volume(int expected) throws Exception {
        waitFor("volume " + expected, () -> ((JProgressBar) find("volumeLevel")).getValue() == expected);
    }

    @Test
    public void volumeIsClampedAndMuteRestoresIt() throws Exception {
        // Seventeen ups, then down, up, up must end at 16; without an upper limit at 16, the last
        // up would go past it.
        for (int i = 0; i < 17; i++) {
            key(VOLUME_UP);
        }
        key(VOLUME_DOWN, VOLUME_UP, VOLUME_UP);
        volume(16);
        key(MUTE);
        volume(0);
        assertTrue(onEdt(() -> find("volumeIconLabel").isVisible()));
        // After more than a second the mute icon must still be shown rather than cleared after a
        // delay.
        Thread.sleep(1300);
        assertTrue("the mute icon stays", onEdt(() -> find("volumeIconLabel").isVisible()));
        key(MUTE);
        // Muting again restores the volume held before, 16.
        volume(16);
        assertFalse(onEdt(() -> find("volumeIconLabel").isVisible()));
        for (int i = 0; i < 17; i++) {
            key(VOLUME_DOWN);
        }
        // The mirror of the first sequence: without a floor at 0, the final down would go below
        // it.
        key(VOLUME_UP, VOLUME_DOWN);
        volume(0);
    }

    @Test
    public void channelStepsWrapAt1And9999() throws Exception {
        key(digit(0), digit(0), digit(0), digit(1));
        // Typing 0001 commits channel 1, so the down step starts at the lower end and wraps to
        // 9999.
        channel("1");
        key(CHANNEL_DOWN);
        channel("9999");
        key(CHANNEL_UP);
        channel("1");
    }

    @Test
    public void digitsAreMaskedAndTheFourthCommitsAndPreviousSwaps() throws Exception {
        key(digit(0), digit(0), digit(0), digit(8));
        channel("8");
        key(digit(1), digit(2), digit(3));
        // Until four digits are typed, the unfilled places show as *.
        channel("*123");
        key(digit(4));
        channel("1234");
        // PREVIOUS_CHANNEL swaps between the last two committed channels, 8 and 1234.
        key(PREVIOUS_CHANNEL);
        channel("8");
        key(PREVIOUS_CHANNEL);
        channel("1234");
    }

    @Test
    public void leadingZerosCommitEarlyAndAllZerosKeepTheChannel() throws Exception {
        key(digit(0), digit(0), digit(4), digit(2));
        channel("42");
        key(digit(0), digit(0), digit(0));
        // The three zeros show masked. The fourth completes 0000, which is not taken as a channel,
        // so 42 stays.
        channel("*000");
        key(digit(0));
        channel("42");
    }

    @Test
    public void partlyTypedChannelCommitsOnTimeoutEnterOrSelect() throws Exception {
        key(digit(7));
        channel("***7");
        // The entry is still pending after half a second; the wait below then allows for the
        // timeout that commits 7.
        Thread.sleep(500);
        assertEquals("***7", text("channelText"));
        channel("7");
        key(digit(5), ENTER);
        channel("5");
        key(digit(6), SELECT);
        channel("6");
        // SELECT also lights its own button, enabled with a black background.
        waitFor("SELECT highlighted", () -> find("selectButton").isEnabled() && find("selectButton").getBackground().equals(Color.BLACK));
    }

    @Test
    public void menuNavigationAndTransportKeysHighlightUntilQuiet() throws Exception {
        key(ROOT_MENU);
        // Menu keys enable only the chosen menu's button, and EXIT disables it.
        waitFor("root menu only", () -> find("rootMenuBut").isEnabled() && !find("favoriteMenuBut").isEnabled());
        key(FAVORITE_MENU);
        waitFor("favorite menu only", () -> !find("rootMenuBut").isEnabled() && find("favoriteMenuBut").isEnabled());
        key(EXIT);
        waitFor("no menu", () -> !find("favoriteMenuBut").isEnabled());
        key(UP, PLAY);
        waitFor("UP and PLAY highlighted", () -> find("upButton").isEnabled() && find("playButton").isEnabled()
                && find("upButton").getBackground().equals(Color.BLACK));
        // The highlights clear on their own once no further key arrives.
        waitFor("the highlights to clear", () -> !find("upButton").isEnabled() && !find("playButton").isEnabled());
        assertFalse(onEdt(() -> ((JLabel) find("channelLabel")).getFont().isBold()));
    }

    @Test
    public void powerKeyTogglesThePowerButton() throws Exception {
        boolean on = onEdt(() -> ((JToggleButton) find("powerToggleBut")).isSelected());
        key(POWER);
        // The POWER key flips the power button whatever state it started in.
        waitFor("power toggled", () -> ((JToggleButton) find("powerToggleBut")).isSelected() != on);
    }
}
