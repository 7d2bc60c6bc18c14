/*
 * Opens an empty frame with an icon, shows a Unicode selector dialog over it, and exits the
 * process once the dialog no longer shows.
 */
package Common.tests;

import Common.language.tools.UnicodeSelectorDialog;
import Common.skin.Loader;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class UnicodeViewer extends JFrame
{
	public static void main(String[] args)
	{
		new UnicodeViewer();
	}

	public UnicodeViewer()
	{
		init();
		// init does not return until the dialog stops showing, so the program ends right after the
		// selector closes.
		System.exit(0);
	}

	private void init()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x0 = (int) ((screenSize.getWidth() / 2) - (this.getWidth() / 2));
		int y0 = (int) ((screenSize.getHeight() / 2) - (this.getHeight() / 2));
		// A frame larger than the screen would give negative coordinates, so they are clamped to
		// 0.
		x0 = (x0 < 0) ? 0 : x0;
		y0 = (y0 < 0) ? 0 : y0;
		setLocation(x0, y0);

		ImageIcon ii = Loader.loadIcon("/Common/resources/", "unicodeViewer.png", null);
		setIconImage(ii.getImage());

		setVisible(true);

		UnicodeSelectorDialog usd = UnicodeSelectorDialog.createSelector(this, null, 0);
		usd.setVisible(true);
		// wait until the selector dialog is closed
		while (usd.isShowing())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
			}
		}
	}

}
