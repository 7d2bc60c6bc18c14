/*
 * Vertical LED-style level meter driven by a Swing timer. setMonitorValues hands in a sample array
 * and restarts reading at its start. Every 100 ms the timer averages the next 17 values, scales
 * the average by 15 and advances the index. paintComponent then lights icons from the bottom up in
 * proportion to that level against MAX. A shared lock guards the array and index between
 * setMonitorValues and the timer.
 */
package de.belvivia.encrypter.views;

import de.belvivia.encrypter.model.AudioTarget;
import de.belvivia.encrypter.tools.IconStore;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

public class VolumeMeter extends JPanel implements ActionListener, AudioTarget {

	private final Dimension SIZE = new Dimension(20, 160);
	private final ImageIcon OFF = IconStore.iconGrayLed;
	private final int INTERVAL = 17;
	private int ave;
	private int[] meterValues;
	private int inx;
	private final int CLOCK = 100;
	private Timer clock;
	private final Object LOCK = new Object();
	private int MAX = 32384;

	public VolumeMeter() {
		init();
	}

	@Override
	public void setMonitorValues(int[] m) {
		synchronized (LOCK) {
			inx = 0;
			meterValues = m;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(clock)) {
			synchronized (LOCK) {
				if(meterValues != null) {
					ave = 0;
					int count = inx + INTERVAL;
					count = count > meterValues.length ? meterValues.length : count;
					for(int i = inx; i < count; i++) {
						ave += meterValues[i];
					}
					// Integer division comes before scaling: 17 values summing to 340 give 20,
					// then 300. Once the index passes the array end, ave stays 0.
					if(count > inx) ave = (int)((ave/(count-inx))*15f);
					inx += INTERVAL;
				}
			}
			repaint();
		}
	}

	private void init() {
		clock = new Timer(CLOCK, this);
		clock.start();

		setOpaque(false);
		setPreferredSize(SIZE);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		int n = IconStore.iconMeter.length;
		// For example, ave 16192 with 11 icons gives 0.5 × 10 = 5, lighting icons 0 to 5.
		int until = (int)(((float)ave/MAX)*(n-1));
		for(int i = 0; i < n; i++) {
			ImageIcon icon;
			// Levels below 10 show every LED off.
			if(ave < 10) {
				icon = OFF;
			} else
				if(i <= until) {
					icon = IconStore.iconMeter[i];
				} else{
					icon = OFF;
				}
			g.drawImage(icon.getImage(), 0, ((n-i-1)*icon.getIconHeight()), null);
		}
	}
}
