/*
 * Builds the license-entry window, with a prompt label, a text field for the key, and OK and
 * Cancel buttons placed by GroupLayout. OkActionListener reads the typed key and the api,
 * settings, product name and version kept in the package-visible fields. The constructor assigns
 * those fields after pack, so they are set before any click can reach the listener. Cancel hides
 * the window through CancelMouseListener.
 */
package dorvanor;

import iphonelibrary.Api;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public final class LicenseDialog extends JFrame
{
	//Settings store
    SettingsStore settings = null;
    
    //Api instance
    Api api = null;
	
  //Declare program variables
    String productName;
    String version;
    
  //Declare global components
    private JButton cancelButton;
    private JButton okButton;
    private JLabel instructionLabel;
    /**
     * Package-visible so OkActionListener can read the typed key.
     */
    JTextField licenseField;

    public LicenseDialog(SettingsStore paramSettings, Api paramApi, String paramProductName, String paramVersion)
    {
    	//Build components
    	cancelButton = new JButton();
    	okButton = new JButton();
    	instructionLabel = new JLabel();
    	licenseField = new JTextField();

    	// Closing this window with its close button ends the whole program, not just the dialog.
    	setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    	cancelButton.setText("Cancel");
    	// Cancel reacts to a mouse press only, not to the button's action event.
    	cancelButton.addMouseListener(new CancelMouseListener(this));

    	okButton.setText("OK");
    	okButton.addMouseListener(new OkMouseListener(this));
    	//Click OK button to activate
    	okButton.addActionListener(new OkActionListener(this));

    	instructionLabel.setText("Enter your license key to activate:");

    	GroupLayout layout = new GroupLayout(getContentPane());
    	getContentPane().setLayout(layout);
    	// The key field starts at 330 pixels and stretches. OK stays 66 pixels wide after a
    	// 193-pixel gap, and Cancel fills the rest of that row.
    	layout.setHorizontalGroup(
    			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(layout.createSequentialGroup()
    					.addContainerGap()
    					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    							.addComponent(instructionLabel)
    							.addComponent(licenseField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
    							.addGroup(layout.createSequentialGroup()
    									.addGap(193, 193, 193)
    									.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
    					.addContainerGap())
    					);
    	// Label, field, then both buttons on a shared baseline; extra height goes to the bottom
    	// gap.
    	layout.setVerticalGroup(
    			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(layout.createSequentialGroup()
    					.addContainerGap()
    					.addComponent(instructionLabel)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
    					.addComponent(licenseField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)  
    					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    							.addComponent(cancelButton)
    							.addComponent(okButton))
    					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    					);

    	// Sizes the window to the preferred sizes the layout computes.
    	pack();


    	//Assign parameter values to corresponding public settings variable
    	settings = paramSettings;
    	
    	//Assign api
    	api = paramApi;
    	
    	//Assign product name and version to product variables
    	productName = paramProductName;
    	version = paramVersion;
    }
}
