/*
 * Small transparent status panel that repaints on every model notification and draws a microphone
 * icon while AudioClient is active and a speaker icon while AudioServer is active. It registers
 * with Pool.model once in init and reads both activity flags anew on each paint, so it keeps no
 * state besides the two icons.
 */
package de.belvivia.encrypter.views;

import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.comm.AudioClient;
import de.belvivia.encrypter.comm.AudioServer;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Displays information of currently active audio transfers
 */
@SuppressWarnings("serial")
public class AudioPanel extends JPanel implements Observer{
	//==================================CLASS FINALS
	private final Dimension SIZE= new Dimension(64,32);
	
	//==================================MEMBERS
	private final ImageIcon iconMic= Loader.loadIcon(Environment.getDefaultResourcesPath(), "Mic.png", null);
	private final ImageIcon iconSpeak= Loader.loadIcon(Environment.getDefaultResourcesPath(), "SpeakerOn.png", null);
	
	//=====================================CONSTRUCTOR
	public AudioPanel(){
		init();
	}
	//=========================================================\
	//						OBSERVER
	//=========================================================/
	@Override
	public void update(Object src, Object notification){
		repaint();
	}

	private void init(){
		setPreferredSize(SIZE);
		setOpaque(false);
		Pool.model.addObserver(this);
	}
	
	@Override
	public void paintComponent(final Graphics g){
		super.paintComponent(g);
		
		if(AudioClient.isActive()) g.drawImage(iconMic.getImage(), 0, 0, null);
		// The speaker goes 32 pixels to the right, in the second half of the 64-pixel-wide
		// preferred size, so both icons can show at once.
		if(AudioServer.isActive()) g.drawImage(iconSpeak.getImage(), 32, 0, null);
	}
}
