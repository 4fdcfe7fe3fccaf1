/*
 * Covers adapter 0002, whose firmware the program asks to replace. Refusing the upload leaves no
 * session; accepting it uploads the bundled image and then starts the session. The second test
 * passes malformed images straight to UploadFirmware, which must reject each one while it is being
 * constructed.
 */
package com.microchip.emulator.rf4ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * An adapter with other firmware is offered the bundled image.
 */
public class FirmwareUploadTest extends EmulatorTestCase {

    @Test
    public void noAsksForAnotherDeviceAndYesUploadsThenStartsTheSession() throws Exception {
        // Both answers lead to the same request to choose another adapter.
        for (String refusal : new String[]{"No", null}) {   // null: the question is closed unanswered
            chooseAdapter("0002");
            answer("needs the correct version", refusal);
            answer("Please choose another USB device", "OK");
            Window dialog = window("configureDlg");
            click(dialog, "cancelButton");
            waitFor("the dialog to close", () -> !dialog.isShowing());
            assertEquals("", text("usbDeviceDescription"));
        }

        chooseAdapter("0002");
        answer("needs the correct version", "Yes");
        // Read right after Yes, while the upload is still running.
        assertFalse("no pairing while the upload runs", enabled("remotePairingBut"));
        answer("The firmware upload is complete.", "OK");
        // The description ends with the EUI of adapter 0002 once its session has begun.
        waitFor("the session on 0002", () -> ((javax.swing.JTextField) find("usbDeviceDescription")).getText().endsWith("00:04:A3:00:00:00:00:02"));
        assertEquals("Power State", cell(0, 1));
        assertTrue(enabled("remotePairingBut"));

        // the adapter now reports the expected firmware: choosing it again starts the session at once
        chooseAdapter("0002");
        waitFor("the session on 0002", () -> ((javax.swing.JTextField) find("usbDeviceDescription")).getText().endsWith("00:04:A3:00:00:00:00:02"));
    }

    @Test
    public void badImagesAreRefusedBeforeAnythingIsSent() {
        // Uses the same serial and the same 0x0E00 value that the configure list shows for adapter
        // 0002; only the image differs between cases.
        USBInfo info = new USBInfo(0x04D8, 0x0E00, "0002", "");
        String[][] images = {
            {":10000000000102030405060708090A0B0C0D0E0F79\n:00000001FF\n", "Bad firmware line 1"},
            {":020000040000FA\nnot a record\n", "Bad firmware line 2"},
            {":0200000400\n", "Bad firmware line 1"},
            {":020000040000FA\n", "no end record"}};
        for (String[] image : images) {
            try {
                // Each image must make the constructor throw a USBToolException whose message
                // contains the paired text; the line numbers in those texts count records from 1.
                new UploadFirmware(info, new ByteArrayInputStream(image[0].getBytes(StandardCharsets.US_ASCII)), view);
                fail("accepted " + image[0]);
            } catch (USBToolException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().contains(image[1]));
            }
        }
        try {
            new UploadFirmware(info, null, view);
            fail("accepted a missing image");
        } catch (USBToolException ex) {
            assertEquals("The firmware image was not found.", ex.getMessage());
        }
    }
}
