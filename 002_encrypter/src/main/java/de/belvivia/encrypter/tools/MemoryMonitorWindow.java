/*
 * Wraps a MemoryMonitor component in a small frame that stays on top of other windows;
 * createInstance builds it and stores it in a static field. Construction copies the icon of the
 * frame returned by Environment.getRootParent(). It also registers the window with Pool.model, so
 * update receives the model's notifications.
 */
package de.belvivia.encrypter.tools;

import Common.GUITools.MemoryMonitor;
import Common.mvc.Observer;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.NotifyEvent;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class MemoryMonitorWindow extends JFrame implements Observer
{
	private static MemoryMonitorWindow mmw;

	/**
	 * Each call builds and shows a new window and overwrites mmw.
	 */
	public static void createInstance()
	{
		mmw=new MemoryMonitorWindow();
	}
	
	private Dimension SIZE=new Dimension(60,250);

	private MemoryMonitor view;
	private JFrame owner;

	private MemoryMonitorWindow()
	{
		super("");
		init();
	}

	private void init()
	{
		owner=Environment.getRootParent();
		setIconImage(owner.getIconImage());

		view=new MemoryMonitor();
		Pool.model.addObserver(this);

		setPreferredSize(SIZE);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		getContentPane().add(view);

		setAlwaysOnTop(true);
		setVisible(true);

		centerOnScreen();
		pack();
	}

	/**
	 * arg is cast to NotifyEvent without a check, so a notification carrying any other argument
	 * type throws ClassCastException.
	 */
	@Override
	public void update(Object o,Object arg)
	{
		NotifyEvent ne=(NotifyEvent)arg;

		if (ne.isAlso(1L))
			setTitle("");
	}
	
	private void centerOnScreen()
	{
		Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
		// Screen-centred origin: on a 1920×1080 screen a 60×250 window is placed at (930, 415).
		setLocation((screen.width-getWidth())/2,(screen.height-getHeight())/2);
	}
}
