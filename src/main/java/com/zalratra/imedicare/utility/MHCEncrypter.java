/*
 * Encrypts and decrypts short strings with RSA under OAEP padding with SHA-1, using a key pair
 * supplied as Base64 text by native code. Ciphertext travels as Base64 without line breaks. The
 * keys are parsed once, when the class initializes, and shared by all calls.
 */
package com.zalratra.imedicare.utility;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Enumeration;

import javax.crypto.Cipher;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.pkcs.RSAPublicKey;

public class MHCEncrypter {

    static {
        // Must run before the static fields below, since their initializers call the native
        // methods. Static initializers run in textual order, so the library loads first, then the
        // key strings are fetched, then they are parsed.
        System.loadLibrary("mhc-native-lib");
    }

    // app layer
    private static String publicKeyString = getPublicKeyForUser();
    private static String privateKeyString = getPrivateKeyForUser();
    private static PublicKey publicKey = parsePublicKey(publicKeyString);
    private static PrivateKey privateKey = parsePrivateKey(privateKeyString);


    // JNI layer
    private static native String getPublicKeyForUser();
    private static native String getPrivateKeyForUser();


    public static String decrypt(String encryptedData) {
        // Empty input returns empty without touching the cipher, while null input throws
        // NullPointerException at equals.
        if (encryptedData.equals(""))
            return "";
        Cipher cipher;
        byte[] decrypted = null;
        // Malformed Base64 makes decode throw IllegalArgumentException here, outside the try, so
        // the exception reaches the caller.
        byte[] encrypted = android.util.Base64.decode(encryptedData, android.util.Base64.NO_WRAP);
        try {
            cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding", "BC");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            decrypted = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ciphertext that fails to decrypt, or a key that failed to parse, gives null.
        return decrypted == null ? null : new String(decrypted);
    }

    public static String encrypt(String dataToEncrypt) {
        Cipher cipher;
        byte[] encrypted = null;
        try {
            cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // getBytes here and new String in decrypt both use the platform default charset, so
            // text round-trips only when both sides share that charset.
            encrypted = cipher.doFinal(dataToEncrypt.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Plaintext over the OAEP limit, or a key that failed to parse, gives null.
        return encrypted == null ? null : android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
    }

    /**
     * Reads the PKCS#1 RSAPrivateKey sequence in order: version, modulus, public exponent, private
     * exponent, two primes, two exponents and a coefficient. Only the modulus and private exponent
     * go into the key spec. The remaining fields are still read, so a sequence with fewer than
     * nine integers throws and the method returns null.
     */
    private static PrivateKey parsePrivateKey(String privateKeyString) {
        byte[] privateKeyByte = android.util.Base64.decode(privateKeyString, android.util.Base64.DEFAULT);

        try {
            ASN1Sequence primitive = (ASN1Sequence) ASN1Sequence.fromByteArray(privateKeyByte);
            Enumeration<?> e = primitive.getObjects();
            BigInteger v = ((ASN1Integer) e.nextElement()).getValue();

            int version = v.intValue();
            // In PKCS#1, version 0 is the two-prime form and version 1 the multi-prime form. Any
            // other version throws, is caught below, and gives null.
            if (version != 0 && version != 1) {
                throw new IllegalArgumentException("wrong version for RSA private key");
            }

            BigInteger modulus = ((ASN1Integer) e.nextElement()).getValue();
            ((ASN1Integer) e.nextElement()).getValue(); // public exponent
            BigInteger privateExponent = ((ASN1Integer) e.nextElement()).getValue();
            ((ASN1Integer) e.nextElement()).getValue(); // prime 1
            ((ASN1Integer) e.nextElement()).getValue(); // prime 2
            ((ASN1Integer) e.nextElement()).getValue(); // exponent 1
            ((ASN1Integer) e.nextElement()).getValue(); // exponent 2
            ((ASN1Integer) e.nextElement()).getValue(); // coefficient


            final RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(modulus, privateExponent);
            KeyFactory factory = KeyFactory.getInstance("RSA");

            return factory.generatePrivate(privateKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects Base64 of a PKCS#1 RSAPublicKey holding the modulus and exponent. Only the first
     * ASN.1 object in the bytes is read. Any failure is printed and yields null.
     */
    private static PublicKey parsePublicKey(String publicKeyString) {
        try {
            byte[] publicKeyByte = android.util.Base64.decode(publicKeyString, android.util.Base64.DEFAULT);

            ASN1InputStream inputStream = new ASN1InputStream(publicKeyByte);
            ASN1Object keyInfo = inputStream.readObject();

            RSAPublicKey rsaPublicKey = RSAPublicKey.getInstance(keyInfo);
            RSAPublicKeySpec rsaKeySpec = new RSAPublicKeySpec(rsaPublicKey.getModulus(), rsaPublicKey.getPublicExponent());

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(rsaKeySpec);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
