/*
 * Scalar multiplication base: multiply settles sign, zero and infinity, and subclasses compute
 * only positive multiples.
 */
package crypto.ec.wnaf;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECMultiplier;
import org.bouncycastle.math.ec.ECPoint;

public abstract class AbstractEcMultiplier
    implements ECMultiplier
{

    protected ECPoint checkResult(ECPoint p){
    	return ECAlgorithms.validatePoint(p);
    }
    
    protected abstract ECPoint multiplyPositive(ECPoint p, BigInteger k);
    
    /**
     * For k = -5, multiplyPositive(p, 5) gives 5P, which is negated to -5P. When k is 0 or p is
     * infinity, the curve's infinity is returned without calling the subclass or validating. Every
     * other result passes through checkResult.
     */
    public ECPoint multiply(ECPoint p, BigInteger k)
    {
        int sign = k.signum();
        if (sign == 0 || p.isInfinity())
        {
            return p.getCurve().getInfinity();
        }

        ECPoint positive = multiplyPositive(p, k.abs());
        ECPoint result = sign > 0 ? positive : positive.negate();

        return checkResult(result);
    }
}
