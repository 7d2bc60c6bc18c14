/*
 * Shows the progress of a disk cleaning run and lets the user stop it. The panel starts hidden and
 * registers with Pool.model; a notification carrying flag 8192 resets the labels to placeholder
 * text and shows the panel only while the model reports the cleaner working, and one carrying 4096
 * recomputes remaining time and speed from the model and repaints, which also redraws the inner
 * ProgressDisplay pie. The break button only sets the model's cleaner state to false.
 */
package de.belvivia.encrypter.views;

import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;
import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.NotifyEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Container that appears if an disk cleaning procedure is running
 */
@SuppressWarnings("serial")
public class CleanerProgressDisplay extends AttractivePanel implements Observer, ActionListener{
	//==================================MEMBERS
	private final JLabel lbDrive= new JLabel();
    private final JLabel lbRemainingTime= new JLabel();
    private final JLabel lbTransferSpeed= new JLabel();
    private JButton btnBreak;
    
	//=====================================CONSTRUCTOR
	public CleanerProgressDisplay(){
		super(Loader.loadIcon(Environment.getDefaultResourcesPath(),Environment.getProperty("CLEANER_PROGRESS_DISPLAY_BKGND"),null));
		init();
	}
	//=========================================================\
	//						OBSERVER
	//=========================================================/
	@Override
	public void update(Object src, Object notification){
		// Casts without checking, so every notification sent here must be a NotifyEvent; because
		// of the else-if only the first matching flag's branch runs.
		NotifyEvent ne= (NotifyEvent)notification;
		if(ne.isAlso(8192L)){
			//Start
			lbRemainingTime.setText(Pool.languageFactory.getProperty("REMAINING_TIME") +"-- : -- : --");
			lbTransferSpeed.setText(Pool.languageFactory.getProperty("TRANSFER_SPEED")+"--- MB/s");
			lbDrive.setText(Pool.languageFactory.getProperty("CLEANER_CAPTION") + Pool.model.getCleanerDriveName());
			setVisible(Pool.model.isCleanerWorking());
		}
		else if(ne.isAlso(4096L)){
			setRemainingTime();
			repaint();
		}
	}

	private void init(){
		setLayout(new GridBagLayout());
		
		// Stays hidden until an 8192 notification finds the cleaner working.
		setVisible(false);
		Pool.model.addObserver(this);
		
		setupComponents();
		arrangeComponents();
	}
	
	private void setupComponents(){
		lbRemainingTime.setBackground(null);
		lbRemainingTime.setOpaque(false);
		lbRemainingTime.setFont(lbRemainingTime.getFont().deriveFont(Font.BOLD,12));
		lbTransferSpeed.setBackground(null);
		lbTransferSpeed.setOpaque(false);
		lbTransferSpeed.setFont(lbTransferSpeed.getFont().deriveFont(Font.BOLD,12));
		lbDrive.setBackground(null);
		lbDrive.setOpaque(false);
		lbDrive.setFont(lbDrive.getFont().deriveFont(Font.BOLD,14));
		btnBreak= new JButton(Pool.languageFactory.getProperty("CLEANER_BREAK_BUTTON"));
		btnBreak.setToolTipText(Pool.languageFactory.getProperty("TT_CLEANER_BREAK_BUTTON"));
		btnBreak.setName("CLEANER_BREAK_BUTTON");
		btnBreak.addActionListener(this);
	}
	
	private void arrangeComponents(){
		//Infos Panel
		JPanel plnInfo;
		
		//Content Panel
		JPanel content= GBA.getTransparentPanel();
		add(content, GBA.getLocationCeBoth(0,0));
		
		//initialise Panel
		plnInfo= GBA.getTransparentPanel();
		
		plnInfo.add(lbRemainingTime,GBA.getLocationWeNone(0, 0, 0,0, GBA.INS_0_0_0_0));
		plnInfo.add(GBA.getTransparentPanel(),GBA.getLocationCeHori(1, 0, 1.0, 0d, GBA.INS_0_0_0_0));
		plnInfo.add(lbTransferSpeed,GBA.getLocationEaNone(2, 0, 0,0, GBA.INS_0_0_0_0));
		
		//arrange Content
		content.add(lbDrive,GBA.getLocationCeNone(0,0,0,0, GBA.INS_10_10_10_10));
		content.add(new ProgressDisplay(),GBA.getLocationCeBoth(0,1));
		content.add(plnInfo,GBA.getLocationCeHori(0, 2, 1.0, 0d, GBA.INS_10_10_10_10));
		content.add(btnBreak,GBA.getLocationCeNone(0,3,0,0, GBA.INS_10_10_10_10));
	}

	//=========================================================\
	//						ACTION LISTENER
	//=========================================================/
	@Override
	public void actionPerformed(ActionEvent e){		
		// Only asks the model to stop; the panel keeps its state until a later notification
		// changes it.
		if(e.getSource().equals(btnBreak)) Pool.model.setCleanerState(false);
	}
	
	private void setRemainingTime(){
		long speed= Pool.model.getCleanerCurrentSpeed();
		long size= Pool.model.getCleanerRestSize();
		
		//Restzeit berechnen
		long tr= size/speed;
		int hh= (int)(tr/3600);
		tr-= (hh*3600);
		int mm= (int)(tr/60);
		int ss= (int)(tr-(mm*60));
		String s= twoDigits(hh) + " : " +twoDigits(mm) + " : " + twoDigits(ss);
		
		lbRemainingTime.setText(Pool.languageFactory.getProperty("REMAINING_TIME")+s);
		
		// Speedanzeige in Mb
		s= Integer.toString((int)(speed/1024/1024));
		lbTransferSpeed.setText(Pool.languageFactory.getProperty("TRANSFER_SPEED")+s+" MB/s");
	}

	private String twoDigits(final int i){
		String s= Integer.toString(i);
		// Pads only one-character strings, so 100 hours stays 100.
		if(s.length()==1) s= "0"+s;
		return s;
	}
		
	private class ProgressDisplay extends JPanel{
		public ProgressDisplay(){
			init();
		}
		private void init(){
			setOpaque(false);
		}
		
		@Override
		public void paintComponent(final Graphics g){
			super.paintComponent(g);
			
			// The pie is centred and fills 90 percent of the smaller side, leaving a margin in
			// non-square layouts.
			int diameter= (int)(Math.min(getWidth(),getHeight())*0.9f);
			Point center= new Point(getWidth()/2,getHeight()/2);
			
			// Both shares are fractions of the total size turned into degrees: total 100, initial
			// free 40 and rest 10 give used (100-40)/100*360 = 216 and cleaned (40-10)/100*360 =
			// 108.
			double used= (double)(Pool.model.getCleanerTotalSize() - Pool.model.getCleanerInitialFree())/(double)Pool.model.getCleanerTotalSize()*360;
			double cleaned= (double)(Pool.model.getCleanerInitialFree()-Pool.model.getCleanerRestSize())/(double)Pool.model.getCleanerTotalSize()*360;
			
			g.setColor(Color.LIGHT_GRAY);
			g.fillArc(center.x-diameter/2, center.y-diameter/2, diameter, diameter, 0, 360);
			g.setColor(Color.DARK_GRAY);
			// Starting at 90 degrees with a negative extent draws clockwise from the top; the
			// green arc starts where the grey one ends, so with the numbers above it runs from
			// -126 to -234 degrees.
			g.fillArc(center.x-diameter/2, center.y-diameter/2, diameter, diameter, 90, -(int)used);
			g.setColor(Color.GREEN);
			g.fillArc(center.x-diameter/2, center.y-diameter/2, diameter, diameter, 90-(int)used, -(int)cleaned);
		}
	}
}
