package de.belvivia.encrypter.tools.reproducables;

import Common.Tools.math.complex.Complex;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * Erzeugt einen Schlüssel aus der Mandelbrotchaotik.
 */
public class Mandel {
	//=================================CLASS FINALS
	private final String PATH= ".\\ReproducableKeys\\MandelChaos.def";
	private final int N= 1024;
	
	//==================================MEMBERS;
	private final byte[] buffer;
	
	//=====================================CONSTRUCTOR
	Mandel(){
		buffer= new byte[N];
	}
	
	public static void main(String[] args) {
		try{
			new Mandel().execute();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		System.exit(0);
	}

	private void execute() throws Exception{
		//c in Re(z) ohne Imag(z)
		Complex c= new Complex(-1.5, 0);
		Complex z= new Complex();
		
		for(int i= 0; i<N; i++){	
			 
			 //iterate
			 // z= z*z + c
			 z= (z.multiply(z)).add(c);
			 
			 // Since |z| <= 1.5, the value stays within 0..191. Values above 127 end up as
			 // negative bytes with the same bit pattern.
			 buffer[i]= (byte)((z.absolute()/2)*255);
		}
		
		//write to file
		try(BufferedOutputStream out= new BufferedOutputStream(new FileOutputStream(PATH))){
			out.write(buffer);
		}
	}
}
