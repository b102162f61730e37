/*
 * ASN.1 object identifiers built from a fixed enterprise root; the leaf works out to
 * 1.3.6.1.4.1.3029.1.5.1 by appending branches 1, 5 and 1.
 */
package app.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public abstract class AsnOids {
    public static final ASN1ObjectIdentifier enterprise = new ASN1ObjectIdentifier("1.3.6.1.4.1.3029");
    public static final ASN1ObjectIdentifier enterpriseBranch = enterprise.branch("1").branch("5");
    public static final ASN1ObjectIdentifier enterpriseLeaf = enterpriseBranch.branch("1");
}
