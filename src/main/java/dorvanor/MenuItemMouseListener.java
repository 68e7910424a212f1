/*
 * Saves the settings and then exits the program when the Exit menu item is pressed. If the save
 * throws an exception, the message goes to the debugger log and the exit still happens.
 */
package dorvanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MenuItemMouseListener extends MouseAdapter
{
	private MainFrame frame;
    
    MenuItemMouseListener(MainFrame mainFrame)
    {
        frame = mainFrame;
    }
    
    @Override
    public final void mouseEntered(MouseEvent evt)
    {
  	  
    }
    
    @Override
    public final void mouseClicked(MouseEvent evt)
    {
  	  
    }
    
    /**
     * Acts on the press itself, before any click event arrives.
     */
    @Override
    public final void mousePressed(MouseEvent evt)
    {
  	//Wrap in try catch
  	  try
  	  {
  			//Call save method
  		  frame.settings.save();
  	  }
  	  catch(Exception ex)
  	  {
  		  //Write to debugger log
  		  frame.debugger.Add("Failed to write settings file on exit: " + ex.getMessage());
  	  }
  	  
  	  //Terminate program
  	  System.exit(0);	
    }
}
