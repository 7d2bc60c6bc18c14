/*
 * Writes a 1024-byte key file of triangular numbers cut down to bytes, with one added across the
 * second half; main runs execute once, prints any exception and exits.
 */
package de.belvivia.encrypter.tools.reproducables;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * Generates a key from triangular numbers.
 */
public class TriangleKey {
	//=================================CLASS FINALS
	private final String PATH= ".\\ReproducableKeys\\Triangle.def";
	private final int N= 1024;	
	
	//==================================MEMBERS;
	private final byte[] buffer;
	
	//=====================================CONSTRUCTOR
	TriangleKey(){
		buffer= new byte[N];
	}
	
	public static void main(String[] args) {
		try{
			new TriangleKey().execute();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		System.exit(0);
	}

	private void execute() throws Exception{
		
		int count= 0;
		int kratLin= 0;
		int i;
		//Fill Buffer
		while(count<N){
			i= count+1;
			// Computes i(i+1)/2 plus the offset: count 3 gives i=4 and 8+2=10, count 22 gives 276,
			// which the mask below turns into 20.
			i= (int)(i*i/2d+i/2d)+kratLin;
			buffer[count]= (byte)(i&0xFF);
			count++;
			// Set after the increment, so indices 0 to 511 get offset 0 and indices 512 to 1023
			// get offset 1.
			kratLin= count/512;
		}
		
		//write to file
		BufferedOutputStream out= new BufferedOutputStream(new FileOutputStream(PATH));
		out.write(buffer);
		out.close();
	}
}
