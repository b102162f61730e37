package crypto.ec.wnaf;

import java.math.BigInteger;

public abstract class AbstractEcMultiplier
    implements EcMultiplier
{

    protected EcPoint checkResult(EcPoint p){
    	return EcPointChecks.checkPoint(p);
    }
    
    protected abstract EcPoint multiplyPositive(EcPoint p, BigInteger k);
    
    public EcPoint multiply(EcPoint p, BigInteger k)
    {
        int sign = k.signum();
        // A zero scalar or the point at infinity returns the curve's infinity without calling
        // checkResult.
        if (sign == 0 || p.isInfinity())
        {
            return p.getCurve().getInfinity();
        }

        // Subclasses only ever see a positive k. For k = -5, this computes 5P, then negates it.
        EcPoint positive = multiplyPositive(p, k.abs());
        EcPoint result = sign > 0 ? positive : positive.negate();

        return checkResult(result);
    }
}
