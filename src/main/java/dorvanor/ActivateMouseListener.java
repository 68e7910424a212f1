/*
 * On a mouse press over the Activate menu item, opens a license dialog built from the main frame's
 * settings store, api and product constants.
 */
package dorvanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ActivateMouseListener extends MouseAdapter
{
	private MainFrame frame;
    
    ActivateMouseListener(MainFrame mainFrame)
    {
        frame = mainFrame;
    }
    
    /**
     * Each press builds and shows a new dialog instead of reusing an earlier one.
     */
    @Override
    public final void mousePressed(MouseEvent evt)
    {
  	  //Show activation dialog
  	  LicenseDialog dialog = new LicenseDialog(frame.settings, frame.api, MainFrame.productName, MainFrame.version);
  	  dialog.setVisible(true);
    }
}
