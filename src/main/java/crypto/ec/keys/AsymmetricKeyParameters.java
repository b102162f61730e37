/*
 * Extends Bouncy Castle's AsymmetricKeyParameter so that each key also carries the
 * SchemeParameters given at construction, which getParameters returns unchanged.
 */
package crypto.ec.keys;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public abstract class AsymmetricKeyParameters extends AsymmetricKeyParameter {

    private final SchemeParameters parameters;

    protected AsymmetricKeyParameters(boolean privateKey, SchemeParameters parameters) {
        super(privateKey);
        this.parameters = parameters;
    }

    public SchemeParameters getParameters() {
        return parameters;
    }
}
