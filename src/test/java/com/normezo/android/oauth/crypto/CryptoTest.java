/*
 * Checks the crypto helpers against the JDK's Cipher and published digest vectors. AES is checked
 * in both directions with the JDK as the other side. DES and RSA are checked by round trip, along
 * with RSA signatures, HMAC, MD5, SHA-256 and Base64.
 */
package com.normezo.android.oauth.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    private static final byte[] MESSAGE = "the quick brown fox".getBytes(StandardCharsets.UTF_8);

    private static String hex(byte[] bytes) {
        // BigInteger with signum 1 reads the bytes as unsigned, and the width of two digits per
        // byte keeps leading zeros; {0x00, 0x0f} gives "000f".
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    @Test
    public void aesDecryptsWithARawPasswordAndEncryptsWithAGeneratedKey() throws Exception {
        // 32 ASCII characters are used directly as a 256-bit AES key. decrypt takes Base64
        // ciphertext, so the JDK output is encoded first.
        String password = "0123456789abcdefghijklmnopqrstuv";
        Cipher jdk = Cipher.getInstance("AES/ECB/PKCS5Padding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(password.getBytes(StandardCharsets.US_ASCII), "AES"));
        byte[] encoded = Base64.getEncoder().encode(jdk.doFinal(MESSAGE));
        assertArrayEquals(MESSAGE, AesUtil.decrypt(encoded, password));

        // The generated key is Base64 of the raw key bytes, while encrypt returns raw ciphertext
        // that the JDK can decrypt without decoding.
        String key = AesUtil.generateRandomKey();
        byte[] encrypted = AesUtil.encrypt(MESSAGE, key);
        jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"));
        assertArrayEquals(MESSAGE, jdk.doFinal(encrypted));
    }

    @Test
    public void desRoundTripsWithAGeneratedKey() throws Exception {
        String key = DesUtil.generateRandomKey();
        byte[] encrypted = DesUtil.encrypt(MESSAGE, key);
        // ISO-8859-1 maps each byte to one char, so plaintext words left in the ciphertext would
        // show up here.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("quick"));
        assertArrayEquals(MESSAGE, DesUtil.decrypt(encrypted, key));
    }

    @Test
    public void rsaEncryptsEitherWayAndSignatureFailsOnAChangedMessage() throws Exception {
        Map<String, Object> keys = RsaUtil.generateKeyPair();
        String publicKey = RsaUtil.encodePublicKey(keys);
        String privateKey = RsaUtil.encodePrivateKey(keys);
        // The key pair map stores the public key under "RSAPublicKey", and its modulus must be
        // 2048 bits.
        assertEquals(2048, ((RSAPublicKey) keys.get("RSAPublicKey")).getModulus().bitLength());

        assertArrayEquals(MESSAGE, RsaUtil.decryptWithPrivateKey(RsaUtil.encryptWithPublicKey(MESSAGE, publicKey), privateKey));
        // RSA must round-trip in both key directions: public to private and private to public.
        assertArrayEquals(MESSAGE, RsaUtil.decryptWithPublicKey(RsaUtil.encryptWithPrivateKey(MESSAGE, privateKey), publicKey));

        String signature = RsaUtil.sign(MESSAGE, privateKey);
        assertTrue(RsaUtil.verify(MESSAGE, publicKey, signature));
        // Changing one word must make verification fail.
        assertFalse(RsaUtil.verify("the quick brown cat".getBytes(StandardCharsets.UTF_8), publicKey, signature));

        // Parsing the encoded public key must give a key equal to the generated one.
        assertEquals(keys.get("RSAPublicKey"), RsaUtil.parsePublicKey(publicKey));
    }

    @Test
    public void digestsMatchPublishedVectors() throws Exception {
        // RFC 4231, test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                hex(HmacUtil.hmac("what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII), "Jefe", "HmacSHA256")));
        // RFC 1321, appendix A.5
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(Md5Util.md5("abc".getBytes(StandardCharsets.US_ASCII))));
        // FIPS 180-2, appendix B.1
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                hex(DigestUtil.digest("abc".getBytes(StandardCharsets.US_ASCII), "SHA-256")));
    }

    @Test
    public void base64RoundTrips() {
        byte[] bytes = {0, -1, 62, 63, 127, -128};
        String encoded = Base64Util.encodeBase64(bytes);
        // trim lets the check pass whether or not the encoder appends line breaks, while the
        // decoder gets the untrimmed string.
        assertEquals("AP8+P3+A", encoded.trim());
        assertArrayEquals(bytes, Base64Util.decodeBase64(encoded));
    }
}
