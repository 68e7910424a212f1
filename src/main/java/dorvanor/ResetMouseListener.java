package dorvanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ResetMouseListener extends MouseAdapter
{
	private MainFrame frame;
    
    ResetMouseListener(MainFrame mainFrame)
    {
        frame = mainFrame;
    }
    
    /**
     * Every recorded store time is set to 1, so the next backup resends voicemails with a ctime
     * above 1. A failed save is only logged, and the reset stays in memory.
     */
    @Override
    public final void mousePressed(MouseEvent evt)
    {
  	  //Call reset function
  		  frame.settings.resetStoreTimes();
  		  
  		  //Write changes to settings file
		  //Wrap in try catch
		  try
		  {
				//Call save method
			frame.settings.save();
		  }
		  catch(Exception ex)
		  {
			  //Write to debugger log
			  frame.debugger.Add("Failed to write on reset last messages: " + ex.getMessage());
		  }
    }
}
