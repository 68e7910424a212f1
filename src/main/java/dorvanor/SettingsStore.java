package dorvanor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import iphonelibrary.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//Manages all interactions with the settings file
public final class SettingsStore {
	/**
	 * Every save rewrites this one file in full.
	 */
	private String filePath = "";
	private String license = "";
	/**
	 * Maps a store location string to the last backed-up ctime. Keys must be Strings and values
	 * Integers, because save and getStoreTime cast them.
	 */
	private Hashtable stores = new Hashtable();
	
	//On initialize, check and see if the settings file exists.  If it exists, read the license and store times,
	//otherwise write default settings
	public SettingsStore(String settingsPath) {
		//Set location variable
		filePath = settingsPath;
		
		//Wrap in a try - catch in case errors are encountered
		try {
			//Create file object
			File settings = new File(filePath);
			
			//Check if settings file exists
			//If it does, read data into global var
			if(settings.exists())
			{
				//Instantiate XmlParser passing in settings file
				XmlParser parser = new XmlParser(settings);
				
				//Load global value with node values
				license = parser.getNodeValue("license");
				// Any error in reading is caught below. A field not assigned by then keeps its
				// empty default, no default file is written, and a copy of the file is kept with
				// ".bak" added to its name.
				stores = parser.getStores();
						
			}
			else
			{
				//Write default settings
				save();
			}
		}
		catch(Exception e){
			//Keep a copy of a file that could not be read, as the next save rewrites it
			try { Files.copy(new File(filePath).toPath(), new File(filePath + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING); } catch(Exception copyError) {}
		}
	}
	
	//Method to save data to settings file
	public final void save() {
		// Builds a fresh document each time, in the form <settings><license/><stores><store
		// location="" last=""/></stores></settings>, so the file holds only what is in memory now.
		// Store order follows Hashtable enumeration and is not fixed.
		DocumentBuilderFactory dbFactory;
		DocumentBuilder dBuilder;
		Document doc;
		
		try
		{
			//Instantiate document builder
			dbFactory = DocumentBuilderFactory.newInstance();
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.newDocument();
			
			//Create root element
			Element rootElement = doc.createElement("settings");
			doc.appendChild(rootElement);
			
			//Create new license element and add to root
			Element licenseElement = doc.createElement("license");
				
			//Add license
			licenseElement.appendChild(doc.createTextNode(license));
			
			//Add license to root element
			rootElement.appendChild(licenseElement);
			
			//Create stores element
			Element storesElement = doc.createElement("stores");
			
			//Loop through each store
			Enumeration keys = stores.keys();
		      
			while(keys.hasMoreElements()) {
		         String key = (String)keys.nextElement();
		         // A value that is not an Integer throws ClassCastException here, and the
		         // exception reaches the caller through rethrow.
		         int val = (Integer)stores.get(key);
		         
		         //Create store element
		         Element store = doc.createElement("store");
		        
		         //Add attributes values to store element
		         store.setAttribute("location", key);
		         store.setAttribute("last", String.valueOf(val));
		         
		         //Append completed store element to stores elements
		         storesElement.appendChild(store);
		    }
			
			rootElement.appendChild(storesElement);
			
			//Write to file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			
			//Stream file to location
			StreamResult result = new StreamResult(new File(filePath));
				
			transformer.transform(source, result);
		}
		catch(Throwable e){
			// Checked parser and transformer exceptions reach the caller undeclared, so callers
			// catch Exception.
			throw rethrow(e);
		}
	}
	public final String getLicense() {
		//Getter for license
		return license;
	}
	public final void setLicense(String newLicense) {
		//Setter for license
		license = newLicense;
	}
	/**
	 * Returning 0 means any voicemail with a ctime above 0 counts as new for an unknown location.
	 */
	public final int getStoreTime(String location) {
		//Getter for stores
		//Returns the store time for the location passed in, or 0 if
		//the key isn't in the hashtable
		
		if(stores.get(location) == null)
		{
			//Store isn't in database, return zero
			return 0;
		}
		else
		{
			//Location is in hashtable, return last value
			return (int)stores.get(location);
		}
	}
	public final void setStoreTime(String location, int value) {
		//Setter for stores
		stores.put(location, value);
	}
	/**
	 * Keys are kept and set to 1, not removed, so voicemails with a ctime of 1 or less stay
	 * skipped. This only changes memory, and the caller must call save to persist it.
	 */
	public final void resetStoreTimes() {
		//Add enumeration for each key
		Enumeration keys = stores.keys();
		
		//Loop through each key, setting to 1
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			
			//Reset each store time to one
			stores.put(key, 1);
		}
	}
	public final String getFilePath() {
		return filePath;
    }
	
	//Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable propagates unchanged. The
		// return type only lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}
}
