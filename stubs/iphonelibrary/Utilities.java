// Stand-in for the iphonelibrary's helpers, which can't be had: save location, host name, message
// box and the folder where iTunes keeps iPhone backups.
package iphonelibrary;

import java.io.File;
import java.net.InetAddress;

import javax.swing.JOptionPane;

public final class Utilities {
	//Folder named after the program under user.home, created when missing, ending with a separator
	public static String getSaveLocation(String name) {
		File folder = new File(System.getProperty("user.home"), name);
		folder.mkdirs();
		return folder.getPath() + File.separator;
	}

	//This machine's host name
	public static String getComputerName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		}
		catch(Exception e) {
			String name = System.getenv("COMPUTERNAME") != null ? System.getenv("COMPUTERNAME") : System.getenv("HOSTNAME");
			return name != null ? name : "localhost";
		}
	}

	//Modal message box
	public static void MsgBox(String message) {
		JOptionPane.showMessageDialog(null, message);
	}

	//Folder of iTunes' iPhone backups
	public static String getRootPath(Debugger debugger) {
		String rootPath;
		if(System.getProperty("os.name").startsWith("Windows"))
			rootPath = System.getenv("APPDATA") + "\\Apple Computer\\MobileSync\\Backup\\";
		else
			rootPath = System.getProperty("user.home") + "/Library/Application Support/MobileSync/Backup/";
		debugger.Add("Backup root path is: " + rootPath);
		return rootPath;
	}
}
