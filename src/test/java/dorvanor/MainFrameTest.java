/*
 * Checks the main window's startup and the settings file. Startup creates the settings and debug
 * log and logs the update and licence checks. Store times and the licence survive a save and
 * reload, and a file that can't be read is copied aside before the next save rewrites it. The
 * counter reset sets every store's time to 1, and a refused activation leaves the licence empty.
 * FrameTest deletes both files before each test.
 */
package dorvanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainFrameTest extends FrameTest {
	@Test
	public void startupWritesItsFilesAndLogsTheUpdateAndLicenseChecks() throws Exception {
		MainFrame frame = new MainFrame();
		assertTrue(SETTINGS.isFile());
		assertTrue(DEBUG_LOG.isFile());
		// The licence check is refused, so the frame runs in trial mode.
		assertEquals(Arrays.asList("Checking for updates...", "No updates required.", "Program is running in trial mode."), log(frame));
		assertTrue(frame.trialMode);

		// A latest version above the program's own turns "No updates required." into the optional
		// update line. It is cleared in finally so later tests see no update.
		System.setProperty("iphonelibrary.latestVersion", "1.0.1");
		try {
			assertEquals(Arrays.asList("Checking for updates...", "An optional update is available at acmesoft.example.", "Program is running in trial mode."), log(new MainFrame()));
		}
		finally {
			System.clearProperty("iphonelibrary.latestVersion");
		}
	}

	@Test
	public void savedLicenseAndStoreTimesComeBack() throws Exception {
		SettingsStore settings = new SettingsStore(SETTINGS.getPath());
		settings.setLicense("KEY-1");
		settings.setStoreTime("/backups/a", 1765008000);
		settings.setStoreTime("/backups/b", 7);
		settings.save();

		SettingsStore read = new SettingsStore(SETTINGS.getPath());
		assertEquals("KEY-1", read.getLicense());
		assertEquals(1765008000, read.getStoreTime("/backups/a"));
		assertEquals(7, read.getStoreTime("/backups/b"));
		// A location that was never saved reads as 0.
		assertEquals(0, read.getStoreTime("/backups/unknown"));

		//A file cut short can't be read; a copy of it is kept before the next save rewrites it
		File copy = new File(SETTINGS.getPath() + ".bak");
		// Deleted first, so a .bak left by an earlier run can't pass the check below.
		copy.delete();
		// Keeping only the first 120 bytes leaves XML that can't be parsed.
		byte[] cut = Arrays.copyOf(Files.readAllBytes(SETTINGS.toPath()), 120);
		Files.write(SETTINGS.toPath(), cut);
		new SettingsStore(SETTINGS.getPath()).save();
		assertArrayEquals(cut, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void voicemailCounterResetWritesOneForEveryStore() throws Exception {
		SettingsStore before = new SettingsStore(SETTINGS.getPath());
		before.setStoreTime("/backups/a", 1765008000);
		before.setStoreTime("/backups/b", 7);
		before.save();

		press(new MainFrame(), "Reset", "Voicemail Counter");

		String saved = new String(Files.readAllBytes(SETTINGS.toPath()));
		// With limit -1, trailing empty pieces are kept, so pieces minus one counts matches. For
		// example, "a last="1" b last="1"" splits into 3 pieces, which means 2 matches, one for
		// each saved store.
		assertEquals(2, saved.split("last=\"1\"", -1).length - 1);
		assertFalse(saved.contains("1765008000"));
	}

	@Test
	public void activationIsRefusedAndTheLicenseStaysEmpty() throws Exception {
		MainFrame frame = new MainFrame();
		press(frame, "License", "Activate");
		LicenseDialog dialog = (LicenseDialog)Arrays.stream(Frame.getFrames()).filter(f -> f instanceof LicenseDialog && f.isShowing()).findFirst().get();
		JButton ok = button(dialog, "OK");

		// invokeLater, because the modal box would block the event thread until messageBox() finds
		// and closes it.
		SwingUtilities.invokeLater(ok::doClick);
		// messageBox() returns null once two seconds pass with no box showing.
		assertNull("OK with an empty field shows nothing", messageBox());

		dialog.licenseField.setText("ABCD-1234");
		SwingUtilities.invokeLater(ok::doClick);
		assertEquals("That license key could not be activated.  Please contact support.", messageBox());
		assertEquals("", new SettingsStore(SETTINGS.getPath()).getLicense());

		// Cancel listens for a mouse press, so the press is dispatched rather than calling
		// doClick.
		press(button(dialog, "Cancel"));
		assertFalse(dialog.isVisible());
	}
}
