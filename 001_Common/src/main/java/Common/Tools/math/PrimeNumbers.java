package Common.Tools.math;

import java.util.ArrayList;

/**
 * Calculate prime numbers.<br>
 * Orders the numbers in an array list.<br>
 * Calculate prime factors of a number and order them in an array list.<p>
 */
public class PrimeNumbers {

	/** Calculate and get a list of a given number of prime numbers<br>
	 * @param n - the number of prime numbers to calculate<br>
	 * @return the prime numbers array list<br>
	 */
	public ArrayList<Integer> calculatePrimes(int n) {
		// 2 is added up front, so even n <= 1 returns [2]. Only odd candidates 3, 5, 7, ... are
		// tested, by trial division with known primes up to sqrt(p). Example: 9 is dropped because
		// 9 / 3 has no fraction.
		ArrayList<Integer> primesList = new ArrayList<Integer>();
		primesList.add(2);
		boolean divFound;
		double p;
		double fraction;
		int primLim;
		int i = 1;
		while (primesList.size() < n) {
			p = 2 * i + 1;
			divFound = false;
			primLim = (int) Math.sqrt(p);
			for (int j = 0; j < primesList.size(); j++) {
				if (primesList.get(j) > primLim) {
					break;
				}
				fraction = (p / primesList.get(j)) - Math.floor(p / primesList.get(j));
				if (fraction == 0) {
					divFound = true;
					break;
				}
			}
			if (!divFound) {
				primesList.add((int) p);
			}
			i++;
		}
		return primesList;
	}

	/**
	 * Put the prime factors in an array list of a given number.
	 * @param n
	 * @param primes - an array list with prime numbers
	 * @return the prime factors array list
	 */
	public ArrayList<Integer> factorization(int n, ArrayList<Integer> primes) {
		// primes must be ascending and must hold every prime factor of n. Example: 12 with [2, 3,
		// 5] gives 12/2, then 6/2, then 3 is in the list, so the result is [2, 2, 3].
		ArrayList<Integer> pf = new ArrayList<Integer>();
		int inx = 0;
		double f = primes.get(inx);
		double p;
		double frac;
		do {
			p = (1.0 * n) / f;
			frac = p - Math.floor(p);
			if (frac == 0) {
				pf.add((int) f);
				n = (int) p;
			} else {
				inx++;
				f = primes.get(inx);
			}
		} while (n != 1 && !primes.contains(n));
		if (n != 1) {
			pf.add(n);
		}
		return pf;
	}

}
