package dorvanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackupActionListener implements ActionListener
{
	private MainFrame frame;
    
    BackupActionListener(MainFrame mainFrame)
    {
        frame = mainFrame;
    }
    
    /**
     * All three fields must be non-empty, or the click is ignored without a message. Each click
     * starts its own thread, even while another run is still going, and trialMode is read at click
     * time.
     */
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
  	  //Ensure email, password, and folder have value
  	  if(!frame.emailField.getText().equals("") && !frame.passwordField.getText().equals("") && !frame.folderField.getText().equals(""))
  	  {
  		  //Instantiate backup task
  		  //We pass in form and trial mode so the thread can append
  		  //to the listbox
  		  BackupTask bt = new BackupTask(frame, frame.trialMode, frame.debugger, frame.emailField.getText(),frame.passwordField.getText(), frame.folderField.getText(), frame.markReadCheckBox.isSelected());
  			
  		  //Create new thread and kick off
  		  Thread workerThread = new Thread(bt);
  			  
  		  //Start thread
  		  workerThread.start();

  		  
  	  }
    }
}
