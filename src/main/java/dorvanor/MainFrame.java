package dorvanor;

import iphonelibrary.Api;
import iphonelibrary.Debugger;
import iphonelibrary.Utilities;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Main window. The constructor builds the form, loads settings, checks for updates and checks the
 * license. All of this finishes on the caller's thread before setVisible.
 */
public final class MainFrame extends JFrame {
	/**
	 * This is set to false only when LicenseValid returns true, so any exception during the check
	 * leaves trial mode on. BackupActionListener reads it on each Backup click.
	 */
	boolean trialMode = true;
		
	//Declare debugger
	Debugger debugger = null;
	
	//Create product name and version constants
	 static String productName = "IPhone Voicemail To Gmail";
	 /**
	  * productName and version are sent with the update checks, the license check and license
	  * activation.
	  */
	 static String version = "1.0";
	 
	//Declare instance of settings object
	 public SettingsStore settings = null;
	 
	//Declare api
	 Api api = null;
	 
	 //Logging variables
	 private DefaultListModel logModel = new DefaultListModel();
	 
	 //Declare global components
	    private JButton backupButton;
	    /**
	     * BackupActionListener reads these package-private components directly.
	     */
	    JCheckBox markReadCheckBox;
	    private JLabel emailLabel;
	    private JLabel passwordLabel;
	    private JLabel folderLabel;
	    private JMenu fileMenu;
	    private JMenu resetMenu;
	    private JMenuBar menuBar;
	    private JMenuItem exitItem;
	    private JMenuItem activateItem;
	    private JMenuItem voicemailCounterItem;
	    private JScrollPane logScrollPane;
	    private JList logList;
	    private JMenu licenseMenu;
	    JTextField folderField;
	    JPasswordField passwordField;
	    JTextField emailField;

	
    public MainFrame() {
    	//Build components
  	emailField = new JTextField();
  	emailLabel = new JLabel();
  	passwordLabel = new JLabel();
  	passwordField = new JPasswordField();
  	logScrollPane = new JScrollPane();
  	logList = new JList();
  	backupButton = new JButton();
  	folderLabel = new JLabel();
  	folderField = new JTextField();
  	markReadCheckBox = new JCheckBox();
  	menuBar = new JMenuBar();
  	fileMenu = new JMenu();
  	exitItem = new JMenuItem();
  	licenseMenu = new JMenu();
  	activateItem = new JMenuItem();
  	resetMenu = new JMenu();
  	voicemailCounterItem = new JMenuItem();

  	// Closing the window exits without saving settings, while File > Exit saves first.
  	setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
  	setTitle("Acmesoft IPhone Voicemail To Gmail");

  	emailLabel.setText("Email Address");

  	passwordLabel.setText("Password");

  	// PasswordActionListener is empty, so pressing Enter in the password field does not start a
  	// backup.
  	passwordField.addActionListener(new PasswordActionListener(this));

  		    logList.setModel(logModel);
  		    logScrollPane.setViewportView(logList);

  		    backupButton.setText("Backup");
  		    
  		    //Add action listener to backup button
  		    backupButton.addActionListener(new BackupActionListener(this));

  		    folderLabel.setText("Folder");

  		    // Default IMAP folder name. BackupTask creates it if it is missing and appends to it.
  		    folderField.setText("Voicemail Messages");

  		    // Checked by default, so appended messages carry the SEEN flag unless the user clears
  		    // it.
  		    markReadCheckBox.setSelected(true);
  		    markReadCheckBox.setText("Mark Messages Read");

  		    fileMenu.setText("File");

  		    exitItem.setText("Exit");
  		    // The menu items react only to mouse presses, so choosing them with the keyboard does
  		    // nothing.
  		    exitItem.addMouseListener(new MenuItemMouseListener(this));
  		    fileMenu.add(exitItem);

  		    menuBar.add(fileMenu);

  		    licenseMenu.setText("License");

  		    activateItem.setText("Activate");
  		    activateItem.addMouseListener(new ActivateMouseListener(this));
  		    licenseMenu.add(activateItem);

  		    // Screen readers announce this item as "Add License", not its visible text "Activate".
  		    activateItem.getAccessibleContext().setAccessibleName("Add License");

  		    menuBar.add(licenseMenu);

  		    resetMenu.setText("Reset");

  		    voicemailCounterItem.setText("Voicemail Counter");
  		    voicemailCounterItem.addMouseListener(new ResetMouseListener(this));
  		    resetMenu.add(voicemailCounterItem);

  		    menuBar.add(resetMenu);

  		    setJMenuBar(menuBar);

  		    GroupLayout layout = new GroupLayout(getContentPane());
  		    getContentPane().setLayout(layout);
  		    // Email, password and folder take preferred widths of 127, 81 and 113. The check box,
  		    // log and Backup button span the full width, starting at 334.
  		    layout.setHorizontalGroup(
  		      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
  		      .addGroup(layout.createSequentialGroup()
  		        .addContainerGap()
  		        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
  		          .addGroup(layout.createSequentialGroup()
  		            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
  		              .addComponent(emailLabel)
  		              .addComponent(emailField, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
  		            .addGap(7, 7, 7)
  		            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
  		              .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
  		              .addComponent(passwordLabel))
  		            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
  		            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
  		              .addComponent(folderLabel)
  		              .addComponent(folderField, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)))
  		          .addComponent(markReadCheckBox)
  		          .addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
  		          .addComponent(backupButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE))
  		        .addContainerGap())
  		      );
  		    layout.setVerticalGroup(
  		      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
  		      .addGroup(layout.createSequentialGroup()
  		        .addContainerGap()
  		        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
  		          .addGroup(layout.createSequentialGroup()
  		            .addComponent(emailLabel)
  		            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
  		            .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
  		          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
  		            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
  		              .addComponent(folderLabel)
  		              .addComponent(passwordLabel))
  		            .addGroup(layout.createSequentialGroup()
  		              .addGap(19, 19, 19)
  		              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
  		                .addComponent(folderField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
  		                .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
  		        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
  		        .addComponent(markReadCheckBox)
  		        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
  		        .addComponent(backupButton)
  		        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
  		        .addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
  		        .addContainerGap())
  		      );

  		    pack();


  		    
  		    //Clear existing list items
  		    logModel.clear();

  		    //Instantiate debugger with save location
  		    debugger = new Debugger(Utilities.getSaveLocation("DorvaNor"));
  		    // The save location is joined to "settings.xml" with no separator added, so it must
  		    // already end with one.
  		    debugger.Add("Save location: " + Utilities.getSaveLocation("DorvaNor"));

  		    //Load settings from settings.xml in the save location
  		    settings = new SettingsStore(Utilities.getSaveLocation("DorvaNor") + "settings.xml");
  		    // The SettingsStore constructor catches its own errors, so this line never throws. A
  		    // missing file is created holding an empty license and no stores.
  		    debugger.Add("Settings location is: " + settings.getFilePath());
  		    
  		    //Write machine hostname to console log
  		    debugger.Add("Machine hostname is: " + Utilities.getComputerName());
  		    
  		    //Declare update required return variable
  		    boolean updateRequired = false;
  		    
  		    //Declare update optional return variable
  		    boolean optionalUpdate = false;

  		    //Instantiate new api object
  		    api = new Api(debugger);

  		    //Write to screen instead of debug log
  		    appendLog("Checking for updates...");

  		    //Check for update
  		    //Check for required update before anything else
  		    //If a patch is required, let user know and terminate program
  		    //We wrap everything in try-catch blocks to ensure that issues with connecting
  		    //to internet or server does not prevent program from continuing
  		    //Write entry to debug log
  		    debugger.Add("Entering block to check for update");
  		    // Any exception here, such as no network, leaves updateRequired false, so startup
  		    // continues to the license check. A required update exits before that check.
  		    try
  		    {
  		    	//Call UpdateRequired
  		    	updateRequired = api.UpdateRequired(productName, version);

  		    	//Update required, so notify user and terminate program
  		    	if(updateRequired)
  		    	{
  		    		//Alert user
  		    		Utilities.MsgBox("An update to this program is required.  Please visit acmesoft.example.  Program will now exit.");

  		    		//Write to screen instead of debug log
  		    		appendLog("An update to this program is required.  Please visit acmesoft. Program will now exit.");

  		    		//Terminate program
  		    		System.exit(0);
  		    	}
  		    	else
  		    	{
  		    		//Now check for optional update
  		    		optionalUpdate = api.UpdateOptional(productName, version);

  		    		//Update optional, so let user continue but also let them know a patch is available
  		    		if(optionalUpdate)
  		    		{
  		    			//Write to screen instead of debug log
  		    			appendLog("An optional update is available at acmesoft.example.");
  		    		}
  		    		else
  		    		{
  		    			//App is up to date
  		    			//Write to screen instead of debug log
  		    			appendLog("No updates required.");
  		    		}
  		    	}
  		    	
  		    	//Write to log
  		    	debugger.Add("Success in checking for update");
  		    }
  		    catch(Exception ex)
  		    {
  		    	//Write to log
  		    	debugger.Add("Failed to check for update: " + ex.getMessage());
  		    }


  		  //Skip license verification if an update is required
  		    if(!updateRequired)
  		    {
  		    	//Write entry to debug log
  	  		    debugger.Add("Entering block to check for valid license");
  	  		    
  	  		  //Write current execution path to log
  	  		    debugger.Add("Current execution path is: ");
  	  		    // user.dir is the JVM's working directory.
  	  		    debugger.Add(System.getProperty("user.dir"));

  		    	//Check license
  		    	//Wrap in try catch
  		    	try
  		    	{
  		    		//Write to log without the license key itself
	  		    	debugger.Add("Calling LicenseValid(****, " + productName + ")");
  		    		
  		    		//Check for valid license
  		    		if(api.LicenseValid(settings.getLicense(), productName, version))
  		    		{
  		    			// The stored license is empty if the user has never activated. A valid
  		    			// license hides the License menu, so Activate is no longer reachable.
  		    			trialMode = false;
  		    			
  		    			//Write to log
  		    			debugger.Add("Success in checking for valid license, license is valid");
  		    			
  		    			//License is valid, so hide menu
  		    			licenseMenu.setVisible(false);
  		    		}
  		    		else
  		    		{
  		    			//Set trial mode as true
  		    			trialMode = true;
  		    		}
  		    	}
  		    	catch(Exception ex)
  		    	{
  		    		//Log error
  		    		debugger.Add("Failed to check for valid license: " + ex.getMessage());
  		    	}

  		    	//If we are in trial mode let user know
  		    	if(trialMode)
  		    	{
  		    		//Write to screen instead of debug log
  		    		appendLog("Program is running in trial mode.");
  		    	}
  		    }	
  }
    
//Method to append to log
public final void appendLog(String message)
{
      //Add message to log list on the Swing event thread, as BackupTask calls this from its own thread
      SwingUtilities.invokeLater(() -> logModel.addElement(message));
}
}
