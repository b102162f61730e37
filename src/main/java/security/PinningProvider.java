package security;

/**
 * The certificate-pinning setup of the app's HTTPS connections, as AuxiliaryUtil.getTrustKit hands
 * it out; the app has none configured, so getTrustKit returns null.
 */
public interface PinningProvider {
}
