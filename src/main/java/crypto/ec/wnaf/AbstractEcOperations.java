/*
 * An abstract EcCurveOps base with no members of its own.
 */
package crypto.ec.wnaf;

public abstract class AbstractEcOperations
    implements EcCurveOps
{
}
