package dorvanor;

import iphonelibrary.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener
{
	private LicenseDialog dialog;
    
    OkActionListener(LicenseDialog parentDialog)
    {
        dialog = parentDialog;
    }
    
    /**
     * An empty field is ignored without a message. A failed save is ignored, so activation can
     * succeed without the key reaching the file.
     */
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
  	  //Ensure user has entered text in license field
  	  if(!dialog.licenseField.getText().equals(""))
  	  {
  		  //Call ActivateLicense
  		  if(dialog.api.ActivateLicense(dialog.licenseField.getText(), dialog.productName, dialog.version, Utilities.getComputerName()))
  		  {
  			  //Save license to settings file
  			  dialog.settings.setLicense(dialog.licenseField.getText());
				
  			  //Write to settings file
  			  //Wrap in try catch
  			  try
  			  {
  					//Call save method
  				dialog.settings.save();
  			  }
  			  catch(Exception e)
  			  {
  					//Do nothing
  			  }
				
					//Alert user we are now restarting and terminate program
  			  Utilities.MsgBox("License activated.  Program will now terminate, please restart manually.");
  			  // The license is checked only in MainFrame's constructor, so the new key takes
  			  // effect only after a restart.
  			  System.exit(0);
  		  }
  		  else
  		  {
  			  //Write error message to screen
  			  Utilities.MsgBox("That license key could not be activated.  Please contact support.");
  		  }
  	  } 
    }
}
