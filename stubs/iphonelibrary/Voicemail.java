// Stand-in for the iphonelibrary's voicemail record, which can't be had: one voicemail found in
// an iPhone backup.
package iphonelibrary;

import java.util.Date;

public final class Voicemail {
	private String store;
	private int ctime;
	private String fileName;
	private String backupPath;

	Voicemail(String store, int ctime, String fileName, String backupPath) {
		this.store = store;
		this.ctime = ctime;
		this.fileName = fileName;
		this.backupPath = backupPath;
	}

	//Backup folder the voicemail came from
	public String getStore() {
		return store;
	}

	//Seconds since 1970
	public int getCtime() {
		return ctime;
	}

	public Date getDate() {
		return new Date(ctime * 1000L);
	}

	//Path of the recording on the phone
	public String getFileName() {
		return fileName;
	}

	//Full path of the recording's file in the backup
	public String getBackupPath() {
		return backupPath;
	}
}
