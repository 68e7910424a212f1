/*
 * Hides its license dialog when the Cancel button is pressed with the mouse.
 */
package dorvanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CancelMouseListener extends MouseAdapter
{
	private LicenseDialog dialog;
    
    CancelMouseListener(LicenseDialog parentDialog)
    {
        dialog = parentDialog;
    }
    
    /**
     * The dialog is only hidden here, not disposed.
     */
    @Override
    public final void mousePressed(MouseEvent evt)
    {
  	  //Hide dialog
  	  dialog.setVisible(false);
    }
}
