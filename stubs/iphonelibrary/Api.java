// Stand-in for the maker's update and licence server, which can't be had. Update checks compare
// the version with the system properties iphonelibrary.minimumVersion and
// iphonelibrary.latestVersion; the licence calls always refuse.
package iphonelibrary;

public final class Api {
	private Debugger debugger;

	public Api(Debugger debugger) {
		this.debugger = debugger;
	}

	public boolean UpdateRequired(String product, String version) {
		return lower(version, "iphonelibrary.minimumVersion");
	}

	public boolean UpdateOptional(String product, String version) {
		return lower(version, "iphonelibrary.latestVersion");
	}

	public boolean LicenseValid(String license, String product, String version) {
		debugger.Add("License server not available, license refused");
		return false;
	}

	public boolean ActivateLicense(String license, String product, String version, String computerName) {
		debugger.Add("License server not available, activation refused");
		return false;
	}

	//True when version is lower than the property's version, compared number by number; unset is never lower
	private static boolean lower(String version, String property) {
		String other = System.getProperty(property);
		if(other == null)
			return false;
		String[] mine = version.split("\\.");
		String[] theirs = other.split("\\.");
		for(int i = 0; i < Math.max(mine.length, theirs.length); i++) {
			int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
			int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
			if(a != b)
				return a < b;
		}
		return false;
	}
}
