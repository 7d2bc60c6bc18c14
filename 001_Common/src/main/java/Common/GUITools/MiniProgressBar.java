/*
 * Draws a thin horizontal progress bar whose filled length is value/max of its width, with a
 * lighter top third and a moving white highlight. A Swing timer fires every 2 s while value is
 * non-zero; each tick, unless a highlight is already running, starts a FlashPlayer thread that
 * moves flashPosition 2 pixels per task run and repaints until it passes the filled end. The
 * active flag and flashPosition are shared between that thread and paint. Mouse moves and presses
 * map the pointer's x position to a value on the 0..max scale and pass it to the optional
 * TooltipSupplier.
 */
package Common.GUITools;

import Common.BaseThread;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

public class MiniProgressBar extends JPanel implements ActionListener
    {
         class FlashPlayer extends BaseThread
          {
                private final long PLAYER_INTERVAL=20;
                private final int FLASH_INCREMENT=2;

                public FlashPlayer()
                  {
                    this.setName(this.getClass().getName());
                    setSleepTime(PLAYER_INTERVAL);
                  }

                @Override
                public void doTask()
                  {
                    if (active)
                        {
                          flashPosition=flashPosition+FLASH_INCREMENT;
                          repaint();
                          // With width 103 and value/max 0.5, the limit is (int)(102*0.5)-1 = 50,
                          // so the pass ends when flashPosition reaches 52, after 26 steps.
                          if (flashPosition>(int)((getWidth()-1)*value/max)-1)
                              {
                                active=false;
                                this.kill();
                              }
                        }
                  }
                @Override
                public void start()
                  {
                    // active is set before the thread starts, so a timer tick arriving meanwhile
                    // does not launch a second pass.
                    active=true;
                    flashPosition=0;
                    super.start();
                  }
          }




        private final int BAR_HEIGHT=10;
        private Dimension size= new Dimension(1,BAR_HEIGHT);
        public final static int TRANSPARENT=0;
        public final static int OPAQUE=1;
        private final int REPEAT_INTERVAL=2000;
        private final int FLASH_LENGTH=30;
        private int transparency;
        private float value=0f;
        private float max=0f;
        private Color borderColor=Color.getHSBColor(0.6f, 0.00f, 0.75f);
        private Color barLightColor=Color.getHSBColor(0.6f, 0.55f, 1.00f);
        private Color barColor=Color.getHSBColor(0.6f, 0.75f, 1.00f);
        private TooltipSupplier tooltipSupplier;
        private Timer repeater;
        private FlashPlayer flashPlayer;
        private BufferedImage flashImage;
        private int flashPosition;
        /**
         * True while a highlight pass runs; actionPerformed starts a new pass only when it is
         * false.
         */
        private boolean active=false;

        @Override
        public void actionPerformed(ActionEvent e)
          {
            if ((e.getSource().equals(this.repeater))&&(!this.active))
              {
                this.flashPlayer=new FlashPlayer();
                this.flashPlayer.start();
              }
          }


        public MiniProgressBar(int transparency)
          {
            this.transparency=transparency;
            init();
          }
        private void init()
          {
            MouseAdapter ma= new MouseAdapter()
                    {
                      @Override
                      public void mouseMoved(MouseEvent e)
                        {
                          try
                          {
                            // A pointer at x 50 on a 200-pixel bar with max 80 asks for the
                            // tooltip of value 20; any exception, including one from an unset
                            // supplier, is swallowed and leaves the tooltip unchanged.
                            setToolTipText(tooltipSupplier.generateTooltip(((float)e.getX()/getWidth())*max));
                          }
                          catch(Exception e1)
                          {}
                        }
                      @Override
                      public void mousePressed(MouseEvent e)
                        {
                          try
                            {
                              tooltipSupplier.handleEvent(((float)e.getX()/getWidth())*max);
                            }
                          catch(Exception e1)
                            {}
                        }
                    };
            setPreferredSize(this.size);

            createFlashImage();

            setOpaque(this.transparency==OPAQUE);
            // The timer is created but not started here; setValue starts it on the first non-zero
            // value.
            repeater=new Timer(REPEAT_INTERVAL,this);
            repeater.setInitialDelay(REPEAT_INTERVAL);
            this.addMouseListener(ma);
            this.addMouseMotionListener(ma);
          }
        private void createFlashImage()
          {
            this.flashImage=new BufferedImage(FLASH_LENGTH,BAR_HEIGHT,BufferedImage.TYPE_INT_ARGB);
            this.flashImage.getGraphics();
            int pixelTemplate=0xFFFFFF;
            final int width=flashImage.getWidth();
            final int h=flashImage.getHeight();
            final int h2=h/2;
            for (int x=0; x<width;x++)
                {
                  for (int y=0; y<this.flashImage.getHeight();y++)
                      {
                        // fy peaks at the middle row: with height 10, row 0 gives 0.2, row 5 gives
                        // 1.0 and row 6 gives 0.84 after scaling.
                        float fy=y>h2?(float)(h-y):(float)y;
                        fy=fy/h2; //fy<0..1>
                        fy=fy*0.8f+0.2f; //fy<0.2..1.0>
                        // A white pixel whose alpha rises with x: at x 29 and row 5, the alpha is
                        // 29/30*255*0.8*1.0, about 197.
                        int pixel=pixelTemplate | (int)((((float)x/width)*255f)*0.8f*fy)<<24;
                        this.flashImage.setRGB(x, y, pixel);
                      }
                }
          }
        public void setTooltipSupplier(TooltipSupplier tooltipSupplier)
          {
            this.tooltipSupplier=tooltipSupplier;
          }
        @Override
        public void paint(Graphics g)
          {
            // Needs max above zero; with width 103, value 50 and max 100, the fill ends at
            // 100*0.5-1 = 49.
            int endPosition=(int)((getWidth()-3)*this.value/max)-1;

            g.setColor(borderColor);
            g.drawRect(0, 0, getWidth()-3, getHeight()-1);

            for (int i=0; i<this.getHeight(); i++)
                {
                  if (i<this.getHeight()/3) //lighter top
                      {
                        g.setColor(barLightColor);
                      }
                  else
                      {
                        g.setColor(barColor);
                      }
                  g.drawLine(1, i, endPosition, i);
                }
            paintFlash(g, endPosition);
          }
        private void paintFlash(Graphics g, int endPosition)
          {
              // Clips the highlight at the fill end: with flashPosition 40 and endPosition 49,
              // only the first 9 image columns are drawn, into x 40 to 49.
              final int end= endPosition < (this.flashPosition+this.flashImage.getWidth())?endPosition:(this.flashPosition+this.flashImage.getWidth());
              g.drawImage(flashImage,this.flashPosition, 0, end, this.flashImage.getHeight(),
                                 0, 0, end -flashPosition,this.flashImage.getHeight(),null);

          }
        public void setValue(float v)
          {
            this.value=v;
            if (this.repeater!=null)
              {
                // Zero stops the timer so an empty bar gets no highlight, and any other value
                // restarts it if stopped; the repaint runs only while a timer exists, so after
                // close the value is stored but not redrawn here.
                if (v==0)
                  {
                    this.repeater.stop();
                  }
                else
                  if (!this.repeater.isRunning())
                    {
                      this.repeater.start();
                    }
                repaint();
              }
          }
        public void setMax(float max)
          {
          this.max=max;
          }
        public void setBarHue(float hue)
          {
            this.barColor=Color.getHSBColor(hue, 0.75f, 1.00f);
            this.barLightColor=Color.getHSBColor(hue, 0.55f, 1.00f);
          }
        /** Sets all component of HSB
         * 
         * @param hue  hue of bar <0..1>
         * @param sat  saturation of bar <0..1>
         * @param brightness brightness of bar <0..1>
         */
        public void setBarColor(float hue, float sat, float brightness)
          {
            // The light strip always gets the lower saturation factor, 0.55 against 0.75, so it
            // stays paler than the main colour.
            this.barColor=Color.getHSBColor(hue, 0.75f*sat, brightness);
            this.barLightColor=Color.getHSBColor(hue, 0.55f*sat, brightness);
          }
        public void close()
          {
            // After close the timer is gone; setVisible(true) builds a new one, which runs only
            // once setValue receives a non-zero value.
            if (this.repeater!=null)
              {
                this.repeater.stop();
                this.repeater.removeActionListener(this);
                this.repeater=null;
              }
          }
        @Override
        public void setVisible(boolean b)
          {
            if (b)
              {
                if (this.repeater==null)
                  {
                    this.repeater=new Timer(REPEAT_INTERVAL,this);
                    this.repeater.setInitialDelay(REPEAT_INTERVAL);
                  }
                if (this.flashPlayer==null)
                  {
                    // Showing the bar starts one highlight pass at once; the field keeps the last
                    // player even after its pass ends, so later calls start none until
                    // setVisible(false) clears it.
                    this.flashPlayer=new FlashPlayer();
                    this.flashPlayer.start();
                  }
              }
            else
              {
                this.close();
                if (this.flashPlayer!=null)
                    {
                      // Clearing active first makes any further doTask run of the old thread do
                      // nothing.
                      this.active=false;
                      this.flashPlayer.kill();
                      this.flashPlayer=null;
                    }
              }
            super.setVisible(b);
          }
    }
