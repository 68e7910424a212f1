package dorvanor;

public class DorvaNor {
	//Main entry point for program
	public static void main(String[] args) {
		// The constructor opens the window, so the new instance does not need to be kept.
		new DorvaNor();
	}
	
	/**
	 * This runs on the main thread, and MainFrame's constructor finishes its update and license
	 * checks before the window is shown.
	 */
	public DorvaNor(){
		//Open main frame on program launch
		MainFrame mainFrame = new MainFrame();
		mainFrame.setVisible(true);
	}
}
