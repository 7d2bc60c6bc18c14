/*
 * Finds Java source files that no other source file seems to reference. It first collects the
 * simple name of each .java file under a "src" directory below the first root. Then, for each
 * name, it searches every root for a different .java file with a matching line, stopping at the
 * first match. Names with no match are printed, one per line.
 */
package Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class CheckForStiffs {

	/**
	 * Only the first entry supplies class names, while all entries are searched for references.
	 */
	private final String[] ROOTS = { 
		"D:\\Common-Libraries\\",
		"D:\\DAs-Illumination-Suite\\",
		"D:\\NB_Projects\\",
	};

	private ArrayList<String> classes = new ArrayList<String>();
	
	
	public static void main(String[] args) {
		
		new CheckForStiffs().execute();
		
		System.exit(0);
	}
	
	private void execute()	{
		
		collectClasses(new File(ROOTS[0]), classes);
		boolean any = false;
		for (String className : classes) {
			// The flag is reset for each class, so a hit for one name never carries over to the
			// next.
			any = false;
			for (String s : ROOTS) {
				any = (any || searchForAllStiffs(new File(s), className, false));		
				if (any) {
					break;
				}
			}
			if (!any) {
				System.out.println(className);
			}
		}
	}
	
	// search all sources below root for a reference to the class
	private boolean searchForAllStiffs(File root, String classname, boolean any) {

		
		File[] files = root.listFiles();
		String name = "";
		
		if (files != null) {
			
			for (File f : files) {
				if (f.isDirectory()) {
					
					// Returns as soon as any subdirectory reports a hit, so the remaining files
					// are not scanned.
					any = (any || searchForAllStiffs(f, classname, any));
					if (any) {
						return any;
					}
				}
				else {
					
					if (f.getAbsolutePath().contains(File.separator + "src" + File.separator) && f.getAbsolutePath().endsWith(".java")) {
						
						name = f.getAbsolutePath();
						// Keeps the text between the last separator and ".java", e.g.
						// "...\src\Foo.java" gives "Foo".
						name = name.substring((name.lastIndexOf(File.separator) + 1), name.indexOf(".java"));
						
						// The file whose own name is the class name is skipped, so a class's own
						// declaration never counts as a reference.
						if (!name.equals(classname)) {
							
							any = (any || checkContentsOf(f, classname + " ", classname + ".", " "+classname));
						}
					}
				}
			}
		}
		
		return any;
	}

	private void collectClasses(File root, ArrayList<String> classes) {
		
		File[] files = root.listFiles();
		
		if (files != null) {
			
			for (File f : files) {
				if (f.isDirectory()) {
					
					collectClasses(f, classes);
				}
				else {
					
					if (f.getAbsolutePath().contains(File.separator + "src" + File.separator) && f.getAbsolutePath().endsWith(".java")) {
						
						String className = f.getAbsolutePath();
						className = className.substring((className.lastIndexOf(File.separator) + 1), className.indexOf(".java"));
						classes.add(className);
					}
				}
			}
		}
	}
	
	/**
	 * A line counts when it starts with "public", "private" or "Foo " and contains "Foo ", "Foo."
	 * or " Foo". For example, "private Foo bar;" matches, but "import Common.Foo;" does not.
	 */
	private boolean checkContentsOf(File f, String classname, String classnameDot, String blankClassname) {
		
		boolean any = false;
		
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			
			// Reading ends at the first matching line or when ready() is false; any exception is
			// printed and yields false.
			while (in.ready() && !any) {
				
				// check lines;
				String line = in.readLine().trim();
				if ((line.startsWith("public") ||
					line.startsWith(classname) ||
					 line.contains(classnameDot) ||
					  line.contains(blankClassname) ||
					line.startsWith("private")) &&
					(line.contains(classname) || line.contains(blankClassname) || line.contains(classnameDot))) {
				
					any = true;
					
				}
			}
			
			in.close();
		}
		catch (Exception e)	{e.printStackTrace();}
		
		return any;
	}

	

}
