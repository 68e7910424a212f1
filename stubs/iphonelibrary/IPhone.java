// Stand-in for the iphonelibrary's iPhone backup reader, which can't be had: reads the voicemails
// of every device backup folder under the backup root.
package iphonelibrary;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

public final class IPhone {
	private String rootPath;
	private Debugger debugger;

	//The library key is passed in and not checked
	public IPhone(String rootPath, Debugger debugger, String libraryKey) {
		this.rootPath = rootPath;
		this.debugger = debugger;
	}

	//One voicemail per database row whose recording is in the backup, in ROWID order
	public ArrayList<Voicemail> getVoicemails() throws Exception {
		ArrayList<Voicemail> voicemails = new ArrayList<Voicemail>();
		File[] devices = new File(rootPath).listFiles(File::isDirectory);
		if(devices == null)
			return voicemails;
		Arrays.sort(devices);
		for(File device : devices) {
			File database = backupFile(device, "Library/Voicemail/voicemail.db");
			if(!database.exists())
				continue;
			debugger.Add("Reading voicemail database " + database);
			try(Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database.getPath());
				ResultSet rows = connection.createStatement().executeQuery("SELECT ROWID, date FROM voicemail ORDER BY ROWID")) {
				while(rows.next()) {
					String fileName = "Library/Voicemail/" + rows.getLong(1) + ".amr";
					File recording = backupFile(device, fileName);
					if(recording.exists())
						voicemails.add(new Voicemail(device.getPath(), rows.getInt(2), fileName, recording.getPath()));
				}
			}
		}
		return voicemails;
	}

	//A phone's file is kept under the SHA-1 of "HomeDomain-" and its path, in a folder named by the hash's first two characters
	private static File backupFile(File device, String path) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(("HomeDomain-" + path).getBytes(StandardCharsets.UTF_8));
		String hash = String.format("%040x", new BigInteger(1, digest));
		return new File(new File(device, hash.substring(0, 2)), hash);
	}
}
