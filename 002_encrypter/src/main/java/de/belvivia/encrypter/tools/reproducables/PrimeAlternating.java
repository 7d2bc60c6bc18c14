package de.belvivia.encrypter.tools.reproducables;

import Common.Tools.math.PrimeNumbers;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Makes a key from rising and falling prime increments;
 */
public class PrimeAlternating {
	//=================================CLASS FINALS
	private final String PATH= ".\\ReproducableKeys\\SecretStar";
	private final int N= 1024;
	
	//==================================MEMBERS;
	private final byte[] buffer;
	
	//=====================================CONSTRUCTOR
	PrimeAlternating(){
		buffer= new byte[N];
	}
	
	public static void main(String[] args) {
		try{
			new PrimeAlternating().execute();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		System.exit(0);
	}

	private void execute() throws Exception{
		//get primes
		ArrayList<Integer> primes= new PrimeNumbers().calculatePrimes(N);
		
		int count= 0;
		int linCount= 0;
		
		//Fill Buffer
		while(count<N){
			//pick rising prime
			buffer[linCount]= (byte)(int)primes.get(count);
			//pick falling prime
			buffer[N-linCount-1]= (byte)(int)primes.get(count+1);
			
			count++;
			count++;
			linCount++;
		}
		
		//write to file
		BufferedOutputStream out= new BufferedOutputStream(new FileOutputStream(PATH));
		out.write(buffer);
		out.close();
	}
}
