package crypto.ec.wnaf;

/**
 * The operations a curve implementation offers; the classes of this package call none of them
 * through this type, so it declares none.
 */
public interface EcCurveOps
{
}
