/*
 * Loads the shared icons once, when the class initialises: the desktop background named by an
 * environment property, a gray LED and 16 meter LED frames.
 */
package de.belvivia.encrypter.tools;

import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;

import javax.swing.ImageIcon;

public class IconStore
{
	public static final ImageIcon iconDesktopBkgnd=Loader.loadIcon(Environment.getDefaultResourcesPath(),Environment.getProperty("DESKTOP_BACKGROUND_IMAGE_NAME"),null);
	public static final ImageIcon iconGrayLed=Loader.loadIcon(Environment.getDefaultResourcesPath(),"grayLed_S.png",null);
	
	public static final ImageIcon iconMeter[]=new ImageIcon[16];
	
	/**
	 * Two-digit suffixes, so index 7 loads meterLed_07.png. The array's length must match
	 * iconMeter.
	 */
	private static final String ICON_TAIL[]={"00","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15"};

	static
	{
		for (int i=0;i<iconMeter.length;i++)
		{
			iconMeter[i]=Loader.loadIcon(Environment.getDefaultResourcesPath(),"meterLed_"+ICON_TAIL[i]+".png",null);
		}
	}
}
