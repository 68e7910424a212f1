// Stand-in for the iphonelibrary's XML reader, which can't be had: reads the settings.xml that
// dorvanor.SettingsStore writes.
package iphonelibrary;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class XmlParser {
	private Document doc;

	public XmlParser(File file) throws Exception {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	//Text of the first element of that name
	public String getNodeValue(String name) {
		return doc.getElementsByTagName(name).item(0).getTextContent();
	}

	//Each store's location mapped to its last backed-up time
	public Hashtable<String, Integer> getStores() {
		Hashtable<String, Integer> stores = new Hashtable<String, Integer>();
		NodeList nodes = doc.getElementsByTagName("store");
		for(int i = 0; i < nodes.getLength(); i++) {
			Element store = (Element)nodes.item(i);
			stores.put(store.getAttribute("location"), Integer.valueOf(store.getAttribute("last")));
		}
		return stores;
	}
}
