/*
 * Static entry point that forwards named values to one shared WatcherDialog, turning booleans,
 * ints, arrays and null into strings first. Until createWatcher has run, wd is null and every call
 * is ignored, and a later createWatcher replaces the dialog. show sets a single current value per
 * key, while showHistory adds to a per-key list.
 */
package Common.GUITools;

import java.util.ArrayList;

import javax.swing.JFrame;

public class Watcher
{

	private static WatcherDialog wd;

	/**
	 * Captured when the class is initialized; showHistory(key, value) measures elapsed time from
	 * here.
	 */
	private static long start = System.currentTimeMillis();


	public static void createWatcher(JFrame parent, String dataPath)
	{
		wd = new WatcherDialog(parent, "Value inspector", dataPath);
	}

	public static void show(String key, String value)
	{
		if (wd!=null)
			wd.show(key, value);
	}
	
	public static void show(String key, boolean value)
	{
		show(key, Boolean.toString(value));
	}
	
	public static void show(String key, int value)
	{
		show(key, Integer.toString(value));
	}
	
	public static void enablePrintout(boolean b)
	{
		if (wd!=null)
			wd.enablePrintout(b);
	}
	
	public static void show(String key, Object obj)
	{
		if (wd!=null)
		{
			if (obj==null)
				show(key, "null");
			else
			{
				// Elements of an Object array are copied into a list so toString prints them as
				// [a, b, c]. Primitive arrays are not Object[] and take the plain toString branch.
				if (obj instanceof Object[])
				{
					Object[] array = (Object[])obj;
					ArrayList list = new ArrayList();
					for (int i = 0; i < array.length; i++)
						list.add(array[i]);
					
					show(key, list.toString());
				}
				else
				{
					show(key, obj.toString());
				}
			}
		}
	}
	
	public static void show(String key, Object obj, String tabKey)
	{
		if (wd!=null)
		{
			if (obj==null)
				wd.show(key, "null", tabKey);
			else
			{
				if (obj instanceof Object[])
				{
					Object[] array = (Object[])obj;
					ArrayList list = new ArrayList();
					for (int i = 0; i < array.length; i++)
						list.add(array[i]);
					
					show(key, list.toString(), tabKey);
				}
				else
				{
					wd.show(key, obj.toString(), tabKey);
				}
			}
		}
	}
	
	public static void showHistory(String key, String value)
	{
		if (wd!=null)
			wd.showHistory(key, Long.toString(System.currentTimeMillis()-start) + " " + value);
	}
	
	public static void showHistory(String key, String value, String tabKey)
	{
		if (wd!=null)
			wd.showHistory(key, value, tabKey);
		
	}
	
	public static void showHistory(String key, Object value, String tabKey)
	{
		if (wd!=null)
		{
			String valueString="";
			if (value==null)
				valueString="null";
			else
				valueString=value.toString();
			
			wd.showHistory(key, valueString, tabKey);
		}
	}

	public static void showHistory(String key, boolean value, String tabKey)
	{
		// Casting to Object selects the Object overload; without the cast, this call would resolve
		// to this same method. The same holds for the int, float and double forms.
		showHistory(key, (Object)value, tabKey);
	}

	public static void showHistory(String key, int value, String tabKey)
	{
		showHistory(key, (Object)value, tabKey);
	}

	public static void showHistory(String key, float value, String tabKey)
	{
		showHistory(key, (Object)value, tabKey);
	}

	public static void showHistory(String key, double value, String tabKey)
	{
		showHistory(key, (Object)value, tabKey);
	}

	public static boolean isVisible()
	{
		if (wd!=null)
			return wd.isVisible();
		else
			return false;			
	}
}
