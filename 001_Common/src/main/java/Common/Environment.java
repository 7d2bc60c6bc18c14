package Common;

import Common.language.tools.LanguageFactory;
import Common.language.tools.Utf;
import Common.skin.Loader;

import java.io.File;
import java.util.Properties;

/**
 * 
 * The class is responsible for the environment of the package
 * 
 */
public class Environment {
							
			// The set of properties
			static private Properties properties = new Properties();
			
	    	// Name of the folder holding the collected UTFs
	    	private static String COLLECTED_UTFS = "CollectedUtfs";
	    	
	    	
	    	// The UTF holding sub-string representatives
	    	private static Utf utf = new Utf();

	    	public static LanguageFactory languageFactory = new LanguageFactory("Common_", "/Common/language/", "en_us");
	    	
	    	static {
	    		
	    		// Load properties for this lib
	    		properties = Loader.loadProperties("/Common/resources/", "Common");
	    		
	    		// Load utfs
	    		Utf utfRead = null;
	    		if (utfRead != null) {
	    			utf = utfRead;
	    		}
	    		
	    	}
	    	
	    	
    	/**
    	 * Default path for resources is 'GUITools/Icons/'
    	 *
    	 */
	    static public String getDefaultResourcesPath() {
	    	return "/Common/GUITools/Icons/";
	    }

	    static public String getProperty( String key ) {
	    	// An unknown key yields "???"; "Missing" is returned only when no property set was
	    	// loaded.
	    	if (properties != null)
	    		return properties.getProperty(key, "???");
	    	return "Missing";
	    }
	    
	    static public Utf getUtf() {
			return utf;
		}
	    
	    // collect UTFs of all .pl files below path
		private static void collectUtfs(String path) {
			// Recurses through the subfolders and feeds every ".pl" file to the shared Utf
			// returned by getUtf.
			File ff = new File (path);
			
			for (File f : ff.listFiles()) {
				
				if (f.isDirectory())			collectUtfs(f.getAbsolutePath());
				else if (f.getAbsolutePath().endsWith(".pl"))	getUtf().scan(f.getAbsolutePath());
			}
		}
}
