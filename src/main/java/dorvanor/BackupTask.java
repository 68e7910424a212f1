package dorvanor;

import iphonelibrary.Debugger;
import iphonelibrary.IPhone;
import iphonelibrary.Utilities;
import iphonelibrary.Voicemail;

import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Runs one backup on its own thread. It connects to Gmail over IMAPS, makes sure the target folder
 * exists, and appends each voicemail newer than its store's recorded ctime as a message with the
 * file attached.
 */
public final class BackupTask implements Runnable {
	private String email = "";
	private String password = "";
	private String folder = "";
	private String rootPath = "";
	private Debugger debugger = null;
	private boolean trialMode = true;
	private MainFrame frame = null;
	private Session session = null;
	private Store store = null;
	private boolean markRead = true;
	
	/**
	 * Values are captured when the Backup button is clicked, so later edits to the form do not
	 * affect this run.
	 */
	public BackupTask(MainFrame mainFrame, boolean paramTrialMode, Debugger dbg, String paramEmail, String paramPassword, String paramFolder, boolean markReadSetting)
	{
		//Assign parameter values to corresponding global vars
		debugger = dbg;
		email = paramEmail;
		password = paramPassword;
		folder = paramFolder;
		trialMode = paramTrialMode;
		frame = mainFrame;
		markRead = markReadSetting;
	}
	
	//Run method, executes when thread begins
	@Override
	public final void run() {
		//Wrap entire run method in try catch
		try
		{
		//Log entering run
		debugger.Add("Entered run");
		
		//Get system properties
		Properties props = System.getProperties();
		
		//Set store type to imaps
		props.setProperty("mail.store.protocol", "imaps");
		
		//Retrieve default session
		//Attempt to connect to gmail
		//Wrap in try catch
		try
		{
			// The protocol is set on the JVM-wide system properties. getDefaultInstance creates
			// the default Session once and returns that same Session to later runs.
			session = Session.getDefaultInstance(props, null);
			
			//Connect to store
			store = session.getStore("imaps");
			
			//Connect using password and email
			store.connect("imap.gmail.com", email, password);
		}
		catch(Exception e)
		{
			//Log error
			debugger.Add("Failed to establish gmail connection: " + e.getMessage());
		
			// The outer catch also appends "There was an error: " with the thrown message, so the
			// user sees two lines for a failed connection.
			frame.appendLog("Failed to connect to gmail, are you sure your username and password are correct and that you've enabled IMAP?");
		
			//Abort the run
			throw new Exception("Failed to connect to gmail, are you sure your username and password are correct?");
		}
	
		//Define default folder
		Folder defaultFolder;
		Folder voicemailFolder;
		
		//Try to create folder
		try
		{
			// An exception from create, for example when the folder already exists, is ignored. A
			// folder that cannot be used fails later, when backupVoicemail appends to it.
			defaultFolder = store.getDefaultFolder();
			voicemailFolder = defaultFolder.getFolder(folder);
			
			//Append new folder to store
			voicemailFolder.create(Folder.HOLDS_MESSAGES);
		}
		catch(Exception ex)
		{
			//Do nothing
		}
		
		//Set root path to location based upon debugger path
		rootPath = Utilities.getRootPath(debugger);
		
		//Instantiate IPhone library with rootPath and debugger 
		IPhone phone = new IPhone(rootPath, debugger,  "LIBRARY_KEY_PLACEHOLDER");
		
		//Create ArrayList of voicemail objects
		ArrayList vmList = phone.getVoicemails();
		
		//Create new ArrayList variable to hold only those voicemails
		//that are newer than the stored last time
		ArrayList newVmList = new ArrayList();

		//Build new ArrayList with only newest voicemails
		for(int i = 0; i < vmList.size(); i++)
		{
			//Create local voicemail variable
			Voicemail vm = (Voicemail)vmList.get(i);
						
			//Check if voicemail date is newer than stored last time
			if(vm.getCtime() > frame.settings.getStoreTime(vm.getStore()))
			{
				//Add voicemail to new voicemail list
				newVmList.add(vm);
			}
		}			
		
		// Each voicemail is compared with the stored time of its own store, so separate
		// locations are tracked independently.
		if(newVmList.size() > 0) {
			//Write to screen instead of debug log
			frame.appendLog("Found " + newVmList.size() + " new voicemessages.");
			
			// Trial mode sends the first three filtered voicemails in the order getVoicemails
			// returned them. The rest stay new for the next run.
			if(trialMode)
			  {
				//Trial mode backs up at most three voicemails
				for(int i = 0; i < 3 && i < newVmList.size(); i++)
				{
					//Write to screen instead of debug log
					frame.appendLog("Adding voicemail " + (i + 1));
					
					//Add voicemail to folder
					backupVoicemail((Voicemail)newVmList.get(i));
				}

				//Write to screen instead of debug log
				frame.appendLog("Stopping backup, this is a trial.");
			  }
			  else
			  {
				// The first failure in backupVoicemail ends the loop. Voicemails already
				// appended keep their saved times.
				for(int i = 0; i < newVmList.size(); i++)
				{
					//Write to screen instead of debug log
					frame.appendLog("Adding voicemail " + (i + 1));

					//Backup voicemail
					backupVoicemail((Voicemail)newVmList.get(i));
				}
			  }
		 }
		 else {
			// This is also reached when every voicemail is at or below its stored time, not
			// only when there are none.
			debugger.Add("No voicemails found in database.");
		 }
		
		//Write to screen instead of debug log that we are all done
		frame.appendLog("All done!");
        
        //Log the completion of method to the debugger
        debugger.Add("Leaving run");
        }
        catch(Exception exc)
        {
	      //Log error and write to screen
	      debugger.Add("Error in run: " + exc.getMessage()); 
	      // Every failure ends here, so the thread exits normally and "All done!" is not shown.
	      frame.appendLog("There was an error: " + exc.getMessage());
       }
        finally
        {
	      //Close the gmail connection, whether the run ended well or not
	      try { store.close(); } catch(Exception e) {}
        }
	}
	
	//Method to append voicemail to gmail folder
	private void backupVoicemail(Voicemail msg) throws Exception {
		//Log that we have entered the method
		debugger.Add("Entered addvoicemail with parameters");
		debugger.Add("backuppath = " + msg.getBackupPath());
		debugger.Add("filename = " + msg.getFileName());
		debugger.Add("date = " + msg.getDate().toString());
		debugger.Add("ctime = " + msg.getCtime());
				
		// The attachment name keeps only the text after the last "/", so "a/b/c.x" becomes "c.x".
		// A name with no slash is kept whole, since lastIndexOf returns -1. The stored time is
		// raised and saved after each successful append.
		Folder voicemailFolder = null;
		
		//Wrap in a try catch
		try
		{
			//Get a reference to the folder
			voicemailFolder = store.getFolder(folder);
			
			//Create new message
			MimeMessage message = new MimeMessage(session);
			
			//Set from address
			message.setFrom(new InternetAddress(email));
			
			//Set subject
			message.setSubject("Voicemail Message");
			
			//Use the voicemail's backup path as Message-ID
			message.addHeader("Message-ID", String.valueOf(msg.getBackupPath()));
						
			//Set sent date to voicemail date
			message.setSentDate(msg.getDate());
			
			//Add to recipient field
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
			
			//If user chose to mark messages as read, mark message as read
			if(markRead)
			{
				//Set message as seen/read
				message.setFlag(Flags.Flag.SEEN, true);
			}
			
			//Create multipart object to hold attachment
			Multipart multipart = new MimeMultipart();

			//Add attachment
			//Set body part		  
			MimeBodyPart attachment = new MimeBodyPart();
			
			//Point source to attachment path
			FileDataSource fileSource = new FileDataSource(msg.getBackupPath());
			
			//Set datahandler to file source
			attachment.setDataHandler(new DataHandler(fileSource));
	
			//Capture attachment filename
			//NOTE: We strip out everything before the last slash to ensure we capture the
			//actual filename but not the path, instead of just filename.substring(filename.lastindexof("/"))
			//we add 1 so we don't capture the slash, just the filename
			String filename = msg.getFileName().substring(msg.getFileName().lastIndexOf("/") + 1);
	
			//Set body parts filename to voicemail filename
			attachment.setFileName(filename);
			
			//Add attached body part to multipart
			multipart.addBodyPart(attachment);
			
			//Attach multipart to message
			message.setContent(multipart);
			
			//Add message to folder
			voicemailFolder.appendMessages(new Message[] { message });
			
			//Update last attachment global
			//Check if voicemail date is newer than stored last time
			if(msg.getCtime() > frame.settings.getStoreTime(msg.getStore()))
			{
				//Message is newer than previous, so update the last time
				//to the voicemails save location and create time
				frame.settings.setStoreTime(msg.getStore(), msg.getCtime());
				
				//Save changes
				frame.settings.save();
			}				
		}
		catch(Exception ex)
		{
				//Log error
			debugger.Add("Failed to add message: " + ex.getMessage());
			
			//Write error to screen
			frame.appendLog("Failed to add message: " + ex.getMessage());
			
			//Rethrow so the run is aborted
			throw ex;
		}
	}
		
}
