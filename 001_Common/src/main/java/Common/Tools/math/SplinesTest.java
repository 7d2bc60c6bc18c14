/*
 * Builds a spline through six points spaced 10 apart and prints x-y pairs for x from 400 to 439 in
 * steps of 1, then opens an empty frame.
 */
package Common.Tools.math;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class SplinesTest extends JFrame {

	public static void main(String[] args) {
		new SplinesTest().setVisible(true);
	}
	
	public SplinesTest() {
		init();
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window exits the JVM after the normal close handling.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			super.processWindowEvent(e);
			System.exit(0);
		} else {
			super.processWindowEvent(e);
		}
	}
	
	double x[] = new double[] {400, 410, 420, 430, 440, 450};
	double y[] = new double[] {0.7, 0.8, 0.9, 0.9, 0.8, 0.7};
	
	private void init() {
		CubicSplines cs = new CubicSplines(x, y);
		for (double v = 400; v < 440; v=v+1) {
			System.out.println(v + "-" + cs.getY(v));
		}
	}
}
