/*
 * Shows JVM heap use as a single coloured bar that a Swing timer refreshes every 500 ms. Each tick
 * reads the runtime memory figures, stores the used share in the one-element array given to the
 * bar, shifts the bar colour from green toward red as free room shrinks, and puts used and maximum
 * megabytes in the bar's tooltip. The timer is stopped when the panel is removed from its
 * hierarchy and restarted when it is added again.
 */
package Common.GUITools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

public class MemoryMonitor extends JPanel implements ActionListener
    {
        private Timer repeater;
        private final int REPETITION=500;
        private BarPanel bar;
        private float[] values={0.0f};
        private final long BYTE_TO_MB=1024*1024;

        public MemoryMonitor()
          {
            init();
          }
        private void init()
          {
            this.repeater=new Timer(REPETITION,this);
            this.repeater.setInitialDelay(REPETITION);
            this.repeater.start();
            this.setLayout(new GridBagLayout());

            this.bar=new BarPanel();
            this.bar.setValues(values);
            this.bar.setChartTitle("Mem");
            this.bar.setScaling(0.00f,0.0f,0.80f,1.3f);
            this.bar.setFrameYpart(0.3f);
            this.bar.setBarWidth(0.2f);
            this.bar.setPreferredSize(new Dimension(40,200));
            this.bar.setMaximumSize(new Dimension(40,200));
            this.add(this.bar,GBA.getLocationCeBoth(0, 0, 1, 1, 1.0, 0.0, GBA.INS_0_0_0_0));
          }
        @Override
        public void addNotify()
          {
            super.addNotify();
            // Restarts the timer when the panel is added again after removeNotify stopped it.
            this.repeater.start();
          }
        @Override
        public void removeNotify()
          {
            this.repeater.stop();
            super.removeNotify();
          }
        @Override
        public void actionPerformed(ActionEvent e)
          {
            // Only ticks from this panel's own timer trigger an update.
            if (e.getSource().equals(this.repeater))
            {
              updateMonitor();
            }
          }
        private void updateMonitor()
          {
            Runtime runtime = Runtime.getRuntime();
            final long max = runtime.maxMemory();
            final long free = runtime.freeMemory();
            final long used = runtime.totalMemory() - free;

            // f is unused memory (max minus used) as a share of maxMemory; the bar shows 1-f.
            float f = (float) (((double) (max-used))/max);
            this.values[0]=(1.0f-f);

            // Hue sqrt(f)*0.34 runs from 0, red, when nothing is free to 0.34, green, when all is
            // free; with a quarter free, sqrt gives 0.5 and the hue is 0.17.
            Color c =  new Color( Color.HSBtoRGB((float)Math.sqrt(f)*0.34f, 1.0f, 1.0f) );

            this.bar.setBarColor(c);
            repaint();
            // Integer division by 1 MiB truncates. With max 256 MiB and 192 MiB used this shows
            // "192 MB / 256 MB".
            this.bar.setToolTipText("<html>"+Long.toString(used/BYTE_TO_MB)+" MB /<br>"+Long.toString(max/BYTE_TO_MB)+" MB</html>");
          }


    }
