/*
 * Small BigInteger constants shared by anything that implements this interface.
 */
package crypto.ec.wnaf;

import java.math.BigInteger;

public abstract interface EcConstants
{
     /**
      * Interface fields are implicitly public, static and final, so these are shared constants.
      */
     final static BigInteger ZERO = BigInteger.valueOf(0);
     final static BigInteger ONE = BigInteger.valueOf(1);
     final static BigInteger TWO = BigInteger.valueOf(2);
	 final static BigInteger THREE = BigInteger.valueOf(3);
	 final static BigInteger FOUR = BigInteger.valueOf(4);
	 final static BigInteger EIGHT = BigInteger.valueOf(8);
}
