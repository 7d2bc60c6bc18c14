package de.belvivia.encrypter.tools.reproducables;

import Common.Tools.math.complex.Complex;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Erzeugt die Mandelbrot/Julia-Menge in Abhängigkeit vom
 * Mittelpunkt, Exponenten und anzahl der Iterationen und speichert sie als PNG.
 */
@SuppressWarnings("serial")
public class Fractal extends JPanel{
	//=================================CLASS FINALS
	/** Auflösung in Y Richtung. */
	private final int Y_SIZE = 400;
	/** Auflösung in X Richtung. */
	private final int X_SIZE = 400;
	
	/** kennzeichnet X-Koordinaten. */
	private final boolean X = false;
 	/** kennzeichnet Y-Koordinaten. */
	private final boolean Y = true;
	
	/** Auflösung im Mandelbrot. */
	private final int RESOLUTION= 2;
	/** Auflösung in Julia. */
	private final int RESOLUTION_JULIA= 2;
	 
	//==================================MEMBERS
	
//Grafik Variables
	private Complex center= new Complex();
	private Complex juliaCenter= new Complex();
	/** aktueller Exponent für die Iteration. */
	private int exponent= 2;
	
	/** true wenn Mandelbrot Menge selektiert.<br>
	 *  false wenn Julia Menge selektiert. */
	private boolean mandel= true;
	/** maximal Anzahl der Iterationen. */
	private int iterations= 20;
	
	private int m_Zoomfaktor= 3;
	
	private Color colUpper= Color.YELLOW;
	private Color colLower= Color.RED;
	private Color colSet= Color.BLACK;
	
	/** Faktor zum umrechnen von Bildschirmkoordinaten in Julia/Mandelbrotkoordinaten */
	private double m_Relationsfaktor;
	
	//=====================================CONSTRUCTOR
	public Fractal(){
	  init();
	 }

	private void init(){
		//Position der Mengen
		center.set(0,0);
		calcRelations();
	 }
	 
	 private void calcRelations(){
			//berechnet den Faktor zur Umrechnung der Bildschirmkoordinaten in Mandelbrot-Koordinaten
			//Ungefährer Bereich : -2...+2
		double aufloesung;
			
			if(mandel) aufloesung= 2;
			else aufloesung= 2;
			
			// Both branches give 2, so the factor is 2/(400/2) = 0.01 per pixel. The 400 pixels
			// then span -2..+2 around the center.
			m_Relationsfaktor= aufloesung/(X_SIZE/2);
	 }
	  
	 private double screenToMB(double Mittelpunkt, int xyScreen, final boolean xORy){
			//rechnet einen gegebenen Bildschirmpunkt in Mandelbrot um
			xyScreen-= (X_SIZE/2);
			double returnVal= xyScreen*m_Relationsfaktor+Mittelpunkt;
			if(!mandel && xORy) return -returnVal; //wenn Julia -> Y invertieren
			else return returnVal;
	 }
		  
	 private void createPic(BufferedImage img){
			//Hauptmethode zum erzeugen der Mandelbrot/Julia Menge
			//zeichnet die Menge Punkt für Punkt in das übergebene Image
			Complex C= (Complex)center.clone();
			Complex Z= new Complex();
			int Fortschritt= 0;
			for(int x= 0; x<X_SIZE; x++){
				Fortschritt= 100*x/X_SIZE;
				System.out.println(Fortschritt);
				for(int y= 0; y<Y_SIZE; y++){
				  if(isMandel()){//--------------------Mandel
				     C.set(screenToMB(center.getRe(),x, X),screenToMB(center.getIm(),y, Y));
				     // Z starts as a copy of C, so the first step already computes c^exponent + c.
				     Z= (Complex)C.clone();
				     int i= iterationsschleife(C, Z);
				     setColor(i,x,y,img);
				     }
				  else{//------------------------------Julia
				       // Only Z comes from the pixel here, measured around juliaCenter. C keeps
				       // the value cloned from center.
				       Z.set(screenToMB(juliaCenter.getRe(),x, X),screenToMB(juliaCenter.getIm(),y, Y));
				       int i= iterationsschleife(C, Z);
				       setColor(i,x,y,img);
				       }
				}
			}
	 }
	 
	 private int iterationsschleife(Complex C, Complex Z){
		//schleife zum iterieren
		int i;
		// The bound is inclusive, so an orbit that never escapes returns iterations+1. setColor
		// treats any i >= iterations as inside the set.
		for(i= 0;i<=getIterationen();i++){
			Complex Zq= (Complex)Z.clone();
			//Wenn Exponent größer als eins, zu Erprobungszwecken erweitbar
			if(getExponent()>1){
				// Multiplies exponent-1 times to get Z^exponent. An exponent of 1 or less leaves
				// Zq equal to Z.
				for(int e= 1; e<getExponent(); e++){
					Zq= Zq.multiply(Z);
					}
				}
			Z= Zq.add(C);
			if(Z.absolute()>2d) break; 
		  }
		return i;
	  }
	  
	private void setColor(final int i,final int x,final int y, BufferedImage img){
		//setzt die Farben für einen bestimmten Punkt ein
		if(i>=getIterationen())img.setRGB(x, y,colSet.getRGB());
		else{
			int Differenz;
			int red, green, blue;
			Differenz= colUpper.getRed()-colLower.getRed();
			// The integer division runs first. For yellow over red, green is 255/20 = 12 per step,
			// at most 12*19 = 228. Red and blue take colUpper's value because their difference is
			// 0.
			if(Differenz!=0) red= (Math.abs(Differenz)/getIterationen())*i;
			else red= colUpper.getRed();
			
			Differenz= colUpper.getGreen()-colLower.getGreen();
			if(Differenz!=0) green= (Math.abs(Differenz)/getIterationen())*i;
			else green= colUpper.getGreen();
			
			Differenz= colUpper.getBlue()-colLower.getBlue();
			if(Differenz!=0) blue= (Math.abs(Differenz)/getIterationen())*i;
			else blue= colUpper.getBlue();
			img.setRGB(x, y,new Color(red, green, blue).getRGB());
			}
	 }
	  
	//=====================================SETTER/GETTER
	 private int getIterationen(){
			return iterations;
	  }
	  
	 private void setIterationen(final int it){
			iterations= it;
	  }
	  
	 int getExponent(){
			return exponent;
	  }
	  
	 void setExponent(final int exp){
			exponent= exp;
	  }
	  
	  boolean isMandel(){
			return mandel;
	   }
	  
	  void setIsMandel(final boolean isM){
			mandel= isM;
	   }
	  
	 int getZoomfaktor(){
			return m_Zoomfaktor;
	 }
	  
	 void setZoomfaktor(final int zoom){
			m_Zoomfaktor= zoom;
	  }
	  
	 public static void main(String[] args) {
			try{
				new Fractal().execute();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			System.exit(0);
		}

		private void execute() throws Exception{
			//write to file
			Fractal fractal= new Fractal();
			// createPic writes X_SIZE by Y_SIZE pixels, so the image must be at least that large.
			BufferedImage img= new BufferedImage(400,400, BufferedImage.TYPE_INT_ARGB);
			fractal.createPic(img);
			ImageIO.write(img, "PNG", new File("./Fractal.png"));
		}
  }
