package crypto.ec.keys;

import crypto.BaseSecData;

public abstract class AsymmetricKeyParameters extends BaseSecData {

    private final SchemeParameters parameters;

    /**
     * The parameters reference is stored as given and shared with the caller.
     */
    protected AsymmetricKeyParameters(boolean privateKey, SchemeParameters parameters) {
        super(privateKey);
        this.parameters = parameters;
    }

    public SchemeParameters getParameters() {
        return parameters;
    }
}
