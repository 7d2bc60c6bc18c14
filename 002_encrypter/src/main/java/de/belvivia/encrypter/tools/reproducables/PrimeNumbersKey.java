/*
 * Writes a 1024-byte key file from a prime list: execute gets the list from PrimeNumbers, keeps
 * the low 8 bits of each of the first N entries in order, and writes the buffer to PATH; main runs
 * it once, prints any exception and exits.
 */
package de.belvivia.encrypter.tools.reproducables;

import Common.Tools.math.PrimeNumbers;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Generates a Key containing N prime numbers.
 */
public class PrimeNumbersKey {
	//=================================CLASS FINALS
	private final String PATH= ".\\ReproducableKeys\\Primes.def";
	private final int N= 1024;
	
	//==================================MEMBERS;
	private final byte[] buffer;
	
	//=====================================CONSTRUCTOR
	PrimeNumbersKey(){
		buffer= new byte[N];
	}
	
	public static void main(String[] args) {
		try{
			new PrimeNumbersKey().execute();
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
		
		//Fill Buffer
		while(count<N){
			// Needs at least N entries in the list; the cast to byte keeps only the low 8 bits, so
			// 257 becomes 1 and 131 becomes -125.
			buffer[count]= (byte)(int)primes.get(count);
			count++;
		}
		
		//write to file
		try(BufferedOutputStream out= new BufferedOutputStream(new FileOutputStream(PATH))){
			out.write(buffer);
		}
	}
}
