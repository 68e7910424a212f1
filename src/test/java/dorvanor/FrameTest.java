package dorvanor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Points user.home at target/home, so the program's save location is target/home/DorvaNor, and
 * drives the windows as a user would.
 */
abstract class FrameTest {
	static final File HOME = new File("target/home").getAbsoluteFile();
	static final File SAVE = new File(HOME, "DorvaNor");
	static final File SETTINGS = new File(SAVE, "settings.xml");
	static final File DEBUG_LOG = new File(SAVE, "debug.log");

	@Before
	public void freshSaveLocation() {
		System.setProperty("user.home", HOME.getPath());
		SETTINGS.delete();
		DEBUG_LOG.delete();
		SAVE.mkdirs();
	}

	@After
	public void closeWindows() {
		for(Window window : Window.getWindows())
			window.dispose();
	}

	//Lines of the main window's log, once the event thread has added them
	static List<String> log(MainFrame frame) throws Exception {
		List<String> lines = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			ListModel model = all(frame.getContentPane(), JList.class).get(0).getModel();
			for(int i = 0; i < model.getSize(); i++)
				lines.add((String)model.getElementAt(i));
		});
		return lines;
	}

	static <T> List<T> all(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for(Component child : parent.getComponents()) {
			if(type.isInstance(child))
				found.add(type.cast(child));
			if(child instanceof Container)
				found.addAll(all((Container)child, type));
		}
		return found;
	}

	static JButton button(Container parent, String text) {
		for(JButton button : all(parent, JButton.class))
			if(button.getText().equals(text))
				return button;
		throw new AssertionError("No button " + text);
	}

	//Mouse press, the event the program's menu items and Cancel listen to
	static void press(Component component) throws Exception {
		SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
	}

	static void press(MainFrame frame, String menu, String item) throws Exception {
		for(int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu candidate = frame.getJMenuBar().getMenu(i);
			for(int j = 0; candidate.getText().equals(menu) && j < candidate.getItemCount(); j++)
				if(candidate.getItem(j).getText().equals(item))
					press(candidate.getItem(j));
		}
	}

	//Message of the message box showing now, waiting up to two seconds for it; the box is closed
	static String messageBox() throws Exception {
		for(int tries = 0; tries < 20; tries++) {
			SwingUtilities.invokeAndWait(() -> {});
			for(Window window : Window.getWindows())
				if(window instanceof JDialog && window.isShowing()) {
					String message = String.valueOf(all((JDialog)window, JOptionPane.class).get(0).getMessage());
					window.dispose();
					return message;
				}
			Thread.sleep(100);
		}
		return null;
	}
}
