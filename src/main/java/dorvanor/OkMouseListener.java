/*
 * Mouse listener on the license dialog's OK button. Its press handler does nothing, and activation
 * runs through OkActionListener.
 */
package dorvanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OkMouseListener extends MouseAdapter
{
	private LicenseDialog dialog;
    
    OkMouseListener(LicenseDialog parentDialog)
    {
        dialog = parentDialog;
    }
    
    @Override
    public final void mousePressed(MouseEvent evt)
    {
    	
    }
}
