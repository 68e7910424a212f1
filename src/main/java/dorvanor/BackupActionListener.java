package dorvanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackupActionListener implements ActionListener
{
	private MainFrame frame;
	private Thread workerThread = null;
    
    BackupActionListener(MainFrame mainFrame)
    {
        frame = mainFrame;
    }
    
    /**
     * All three fields must be non-empty and no earlier run may still be going, or the click is
     * ignored without a message. Each click starts its own thread, and trialMode is read at click
     * time.
     */
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
  	  //Ensure email, password, and folder have value
  	  if(!frame.emailField.getText().equals("") && !frame.passwordField.getText().equals("") && !frame.folderField.getText().equals("") && (workerThread == null || !workerThread.isAlive()))
  	  {
  		  //Instantiate backup task
  		  //We pass in form and trial mode so the thread can append
  		  //to the listbox
  		  BackupTask bt = new BackupTask(frame, frame.trialMode, frame.debugger, frame.emailField.getText(),frame.passwordField.getText(), frame.folderField.getText(), frame.markReadCheckBox.isSelected());
  			
  		  //Create new thread and kick off
  		  workerThread = new Thread(bt);
  			  
  		  //Start thread
  		  workerThread.start();

  		  
  	  }
    }
}
