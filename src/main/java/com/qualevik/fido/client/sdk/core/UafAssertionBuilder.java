package com.qualevik.fido.client.sdk.core;

import java.io.ByteArrayOutputStream;

/**
 * Writes UAF assertions in the UAFV1TLV encoding: each field is a 16-bit little-endian tag, a
 * 16-bit little-endian length and the value.
 */
class UafAssertionBuilder
{
	static final int TAG_UAFV1_REG_ASSERTION = 0x3E01;
	static final int TAG_UAFV1_AUTH_ASSERTION = 0x3E02;
	static final int TAG_UAFV1_KRD = 0x3E03;
	static final int TAG_UAFV1_SIGNED_DATA = 0x3E04;
	static final int TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
	static final int TAG_SIGNATURE = 0x2E06;
	static final int TAG_KEYID = 0x2E09;
	static final int TAG_FINAL_CHALLENGE_HASH = 0x2E0A;
	static final int TAG_AAID = 0x2E0B;
	static final int TAG_PUB_KEY = 0x2E0C;
	static final int TAG_COUNTERS = 0x2E0D;
	static final int TAG_ASSERTION_INFO = 0x2E0E;
	static final int TAG_AUTHENTICATOR_NONCE = 0x2E0F;
	static final int TAG_TRANSACTION_CONTENT_HASH = 0x2E10;

	/** ECDSA on secp256r1 with SHA-256, DER-encoded signature. */
	static final int ALG_SIGN_SECP256R1_ECDSA_SHA256_DER = 0x0002;
	/** X.509 DER-encoded EC public key. */
	static final int ALG_KEY_ECC_X962_DER = 0x0101;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	UafAssertionBuilder put(int tag, byte[] value)
	{
		writeUint16(tag);
		writeUint16(value.length);
		out.write(value, 0, value.length);
		return this;
	}

	byte[] toByteArray()
	{
		return out.toByteArray();
	}

	private void writeUint16(int value)
	{
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}

	static byte[] uint16(int value)
	{
		return new byte[] { (byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF) };
	}

	static byte[] uint32(long value)
	{
		return new byte[] { (byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) ((value >> 16) & 0xFF),
				(byte) ((value >> 24) & 0xFF) };
	}

	static byte[] concat(byte[]... parts)
	{
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		for (byte[] part : parts)
		{
			result.write(part, 0, part.length);
		}
		return result.toByteArray();
	}

	/**
	 * Assertion info: authenticator version, authentication mode (1 user verified, 2 with a
	 * transaction confirmed), signature algorithm, and for registrations the public key encoding.
	 */
	static byte[] assertionInfo(int version, int mode, boolean withKeyEncoding)
	{
		byte[] info = concat(uint16(version), new byte[] { (byte) mode }, uint16(ALG_SIGN_SECP256R1_ECDSA_SHA256_DER));
		return withKeyEncoding ? concat(info, uint16(ALG_KEY_ECC_X962_DER)) : info;
	}
}
