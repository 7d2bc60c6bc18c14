package de.belvivia.encrypter.tools.reproducables;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * Generates a big Fibonaccikey.
 */
public class FibonacciKey {
	//=================================CLASS FINALS
	private final String PATH= ".\\ReproducableKeys\\Fibonacci.def";
	private final int N= 1024;
	
	//==================================MEMBERS;
	private final byte[] buffer;
	
	
	//=====================================CONSTRUCTOR
	FibonacciKey(){
		buffer= new byte[N];
	}
	
	public static void main(String[] args) {
		try{
			new FibonacciKey().execute();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		System.exit(0);
	}

	private void execute() throws Exception{
		int fiboFirst= 1;  //fibonacci init 1,1
		int fiboLast= 1;
		int linCount= 0;   //linear Increment
		int kratLin= 0;    //how much the linear Increment was added till now
		while(linCount<N){
			//calculate fibonacci
			int fiboNext= fiboFirst + fiboLast;
			
			//roll values
			fiboFirst= fiboLast;
			// The int sum wraps once the values leave int range. The byte cast keeps only the low
			// 8 bits, and wrapping does not change those.
			fiboLast= fiboNext;
			
			//interpolate b/w fibonacci and a amount of increments
			buffer[linCount]= (byte)(fiboNext + kratLin);
			
			linCount++;
			// 256/8*3 is 96 in integer math, so the offset rises by one every 96 bytes. For
			// example, byte 96 gets +1 and byte 1023 gets +10.
			kratLin= linCount/(256/8*3);
		}
		
		//write to file
		try(BufferedOutputStream out= new BufferedOutputStream(new FileOutputStream(PATH))){
			out.write(buffer);
		}
	}
}
