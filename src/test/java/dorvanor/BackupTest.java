/*
 * Runs the Backup action end to end against a local IMAPS mail server. Before any test, it copies
 * the sample phone backup from stubs/home/Library into HOME/Library and starts the server with one
 * user. Before each test, every mailbox is purged. Tests either drive the window, typing the
 * fields and then polling the log list until a final line appears, or run a BackupTask directly on
 * the test thread. Each test then inspects what reached the mail folder through messages().
 */
package dorvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.mail.Flags;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The Backup button against GreenMail on port 3993, reached as imap.gmail.com through stubs/hosts,
 * with the sample iPhone backup of stubs/home copied under target/home.
 */
public class BackupTest extends FrameTest {
	static final String EMAIL = "voicemail@gmail.com";
	static final String PASSWORD = "secret";
	static final String FOLDER = "Voicemail Messages";
	/**
	 * Device folder inside the copied sample; its path is the key whose saved store time the
	 * licensed test reads back.
	 */
	static final File DEVICE = new File(HOME, "Library/Application Support/MobileSync/Backup/3f1c0a9d52e847b6a1d09c2e7b5f4a8e6d21c3b0");
	static GreenMail greenMail;
	static GreenMailUser user;

	@BeforeClass
	public static void startMailServerWithSampleBackup() throws Exception {
		Path from = new File("stubs/home/Library").toPath();
		try(Stream<Path> paths = Files.walk(from)) {
			for(Path path : (Iterable<Path>)paths::iterator) {
				// Maps each walked path to the same relative place under HOME/Library. Files.walk
				// lists a directory before its entries, so folders exist before files are copied
				// into them.
				Path to = new File(HOME, "Library").toPath().resolve(from.relativize(path).toString());
				if(Files.isDirectory(path))
					Files.createDirectories(to);
				else
					Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Started once for the whole class on the test IMAPS setup.
		greenMail = new GreenMail(ServerSetupTest.IMAPS);
		greenMail.start();
		// The login equals the address, so the program signs in with EMAIL and PASSWORD.
		user = greenMail.setUser(EMAIL, EMAIL, PASSWORD);
	}

	@AfterClass
	public static void stopMailServer() {
		greenMail.stop();
	}

	@Before
	public void emptyMailbox() throws Exception {
		// Gives each test's message counts a start of zero.
		greenMail.purgeEmailFromAllMailboxes();
	}

	//Types the fields and clicks Backup
	static void clickBackup(MainFrame frame, String email, String password, String folder) throws Exception {
		// Runs on the event thread. doClick returns once the listeners have run, and backup()
		// waits for the run itself by polling the log.
		SwingUtilities.invokeAndWait(() -> {
			frame.emailField.setText(email);
			frame.passwordField.setText(password);
			frame.folderField.setText(folder);
			button(frame.getContentPane(), "Backup").doClick();
		});
	}

	//Clicks Backup and waits for the run's last log line
	static List<String> backup(MainFrame frame, String email, String password, String folder) throws Exception {
		clickBackup(frame, email, password, folder);
		// 300 tries of 100 ms give a run about 30 seconds to end.
		for(int tries = 0; tries < 300; tries++) {
			List<String> log = log(frame);
			if(log.get(log.size() - 1).equals("All done!") || log.get(log.size() - 1).startsWith("There was an error"))
				return log;
			Thread.sleep(100);
		}
		throw new AssertionError("The backup did not end: " + log(frame));
	}

	static List<StoredMessage> messages() {
		// The folder is null when no run created it, for example after a refused login, and that
		// case counts as no messages.
		MailFolder folder = greenMail.getManagers().getImapHostManager().getFolder(user, FOLDER);
		return folder == null ? Collections.<StoredMessage>emptyList() : folder.getMessages();
	}

	@Test
	public void trialBacksUpThreeSeenVoicemailsWithTheirRecordings() throws Exception {
		// In trial mode five voicemails are found, but only three are stored.
		List<String> log = backup(new MainFrame(), EMAIL, PASSWORD, FOLDER);
		assertTrue(log.contains("Found 5 new voicemessages."));
		assertTrue(log.contains("Stopping backup, this is a trial."));
		assertEquals("All done!", log.get(log.size() - 1));

		List<String> attachments = new ArrayList<String>();
		for(StoredMessage message : messages()) {
			assertTrue(message.isSet(Flags.Flag.SEEN));
			// The recording is the first part of each stored multipart message.
			MimeBodyPart part = (MimeBodyPart)((MimeMultipart)message.getMimeMessage().getContent()).getBodyPart(0);
			attachments.add(part.getFileName());
			// AMR recordings start with the "#!AMR" header, so this checks that the file's bytes
			// were attached.
			assertTrue(new String(part.getInputStream().readAllBytes()).startsWith("#!AMR"));
		}
		assertEquals(List.of("1.amr", "2.amr", "3.amr"), attachments);
	}

	@Test
	public void licensedRunBacksUpAllNewVoicemailsOnce() throws Exception {
		MainFrame frame = new MainFrame();
		// Run on the test thread, so every assertion after it sees the finished run.
		BackupTask task = new BackupTask(frame, false, frame.debugger, EMAIL, PASSWORD, FOLDER, true);
		task.run();
		assertEquals(5, messages().size());
		// The connection is private, so it is read through reflection to check that it is closed
		// after the run.
		Field store = BackupTask.class.getDeclaredField("store");
		store.setAccessible(true);
		assertFalse("the run closes its connection", ((Store)store.get(task)).isConnected());
		// The settings are re-read from disk, showing that the run saved a time under the device's
		// path.
		assertEquals(1765008000, new SettingsStore(SETTINGS.getPath()).getStoreTime(DEVICE.getPath()));

		// A second run over the same mailbox adds nothing, so the count stays at 5 with no
		// duplicates.
		new BackupTask(frame, false, frame.debugger, EMAIL, PASSWORD, FOLDER, true).run();
		assertEquals(5, messages().size());
	}

	@Test
	public void clearedMarkReadLeavesMessagesUnseen() throws Exception {
		MainFrame frame = new MainFrame();
		frame.markReadCheckBox.setSelected(false);
		backup(frame, EMAIL, PASSWORD, FOLDER);
		// The frame starts in trial mode, so only three of the five voicemails are stored.
		assertEquals(3, messages().size());
		for(StoredMessage message : messages())
			assertFalse(message.isSet(Flags.Flag.SEEN));
	}

	@Test
	public void wrongPasswordLogsTheFailedConnection() throws Exception {
		List<String> log = backup(new MainFrame(), EMAIL, "wrong", FOLDER);
		// subList(3, ...) skips the three startup lines, leaving only the failure's two lines.
		assertEquals(List.of("Failed to connect to gmail, are you sure your username and password are correct and that you've enabled IMAP?",
				"There was an error: Failed to connect to gmail, are you sure your username and password are correct?"), log.subList(3, log.size()));
		assertEquals(0, messages().size());
	}

	@Test
	public void anEmptyFieldStartsNothing() throws Exception {
		MainFrame frame = new MainFrame();
		clickBackup(frame, "", PASSWORD, FOLDER);
		clickBackup(frame, EMAIL, "", FOLDER);
		clickBackup(frame, EMAIL, PASSWORD, "");
		// Gives any run that had started a second to write to the logs.
		Thread.sleep(1000);
		assertFalse(new String(Files.readAllBytes(DEBUG_LOG.toPath())).contains("Entered run"));
		// Only the three startup lines remain.
		assertEquals(3, log(frame).size());
	}
}
