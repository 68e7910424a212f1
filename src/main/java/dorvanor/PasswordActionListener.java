/*
 * Listens on the main frame's password field. Pressing Enter there runs an empty handler, so it
 * starts no backup.
 */
package dorvanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordActionListener implements ActionListener
{
	private MainFrame frame;
    
    PasswordActionListener(MainFrame mainFrame)
    {
        frame = mainFrame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
  	  //Password field action does nothing
    }
}
