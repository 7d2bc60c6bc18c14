/*
 * Measures Swing Timer regularity. A timer set to 5 ms calls check, which counts ticks and, every
 * 1000 ticks, prints two figures in milliseconds: the time since the first tick and the gap since
 * the previous tick. The constructor starts a daemon sleeper thread, starts the timer, and then
 * parks the main thread in an endless sleep loop so the program keeps running.
 */
package Common.tests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class CurrentMillisTest implements ActionListener {
    
    private Timer timer;
    private final int TIMER_INTERVAL = 5;
    
    long startTime = 0;
    long currentTime;
    long lastTime;
    
    /**
     * Starting at 999 makes the first tick reach 1000 and print at once; after that, a line
     * appears every 1000 ticks.
     */
    long count = 999;

    public static void main(String[] args) {
        new CurrentMillisTest();
    }

    public CurrentMillisTest() {
        //START
        forceMilliseconds();
        timer = new Timer(TIMER_INTERVAL, this);
        
        try{
            //INITIALIZE
            timer.start();

            count = 999;
            while(true)
                try{
                    Thread.sleep(100000);
                }catch(InterruptedException e){ }
            
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(timer)){
            check();
        }
    }
    
    private void check(){
        try{
            // A startTime of zero marks the first tick. Both reference times are set then, so the
            // first printout shows roughly zero for both figures.
            if (startTime == 0){
                startTime = System.nanoTime();
                lastTime = System.nanoTime();
            }
            
            currentTime = System.nanoTime();
            count++;
            if (count == 1000){
                System.out.println((currentTime-startTime)/1000000.0+" ms   "+
                        (currentTime-lastTime)/1000000.0+" ms");
                count = 0;
            }
            // Updated after the print, so the second figure covers only the gap between the last
            // two ticks, about 5 ms if the timer keeps pace.
            lastTime = currentTime;
        }catch(Exception x){
            x.printStackTrace();
        }
    }
    
    /**
     * Starts a daemon thread that sleeps in an endless loop and does nothing else; being a daemon,
     * it never keeps the JVM running by itself.
     */
    private void forceMilliseconds(){
        Thread thread = new Thread(){
            { setName("Ms-Sleeper"); }
            public void run(){
                while(true)
                try{ Thread.sleep(Long.MAX_VALUE); }catch(InterruptedException e){ }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
    
}
