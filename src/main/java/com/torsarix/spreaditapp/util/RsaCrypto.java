/*
 * RSA helpers that take keys as Base64 strings, X.509 for public keys and PKCS#8 for private ones.
 * They rebuild the key with KeyFactory, then encrypt, decrypt, sign or verify. Data longer than
 * one RSA block is handled in a loop: plaintext goes in 117-byte chunks and ciphertext in 128-byte
 * blocks. Each block's output is joined in a byte stream. generateKeyPairMap and the two getters
 * make a 1024-bit pair and turn it into the Base64 key strings that the other methods expect.
 */
package com.torsarix.spreaditapp.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA cipher class implemented with official crypto library.
 */
public class RsaCrypto {
    public static final String RSA_ALGORITHM = "RSA";
    /**
     * Used by both signWithPrivateKey and verifySignature, so signatures only verify when both
     * sides use this same algorithm.
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
    /**
     * Map keys under which generateKeyPairMap stores the pair and the two getters read it back.
     */
    private static final String PUBLIC_KEY_ALIAS = "RSAPublicKey";
    private static final String PRIVATE_KEY_ALIAS = "RSAPrivateKey";
    /**
     * For a 1024-bit key the modulus is 128 bytes, and PKCS#1 v1.5 padding takes 11 of them,
     * leaving at most 117 bytes of plaintext per block.
     */
    private static final int ENCRYPT_BLOCK_SIZE = 117;
    /**
     * Each ciphertext block from a 1024-bit key is 128 bytes. Both sizes assume keys of that
     * length, such as those from generateKeyPairMap.
     */
    private static final int DECRYPT_BLOCK_SIZE = 128;

    /**
     * 根据公钥加密数据
     *
     * @param source 源数据
     * @param publicKeyString 公钥编码, 并经过Base64格式化
     * @return 加密后的字节串
     */
    public static byte[] encryptWithPublicKey(byte[] source, String publicKeyString)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Decoded with the same DEFAULT flag that getPublicKeyBase64 uses to encode, so strings
        // made by this class round-trip.
        byte[] keyBytes = Base64.decode(publicKeyString, Base64.DEFAULT);


        // 通过X509编码的Key指令获得公钥对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        // 用公钥加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // A new Cipher is made on each call, so no cipher state is shared between calls of these
        // static methods.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);


        // An empty source skips the loop and yields an empty array.
        int inputLen = source.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段加密
        while (inputLen - offSet > 0)
        {
            // A 300-byte source is cut into 117, 117 and 66 bytes, each encrypted to a 128-byte
            // block, giving 384 bytes of output.
            if (inputLen - offSet > ENCRYPT_BLOCK_SIZE) {
                cache = cipher.doFinal(source, offSet, ENCRYPT_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(source, offSet, inputLen - offSet);
            }
            bos.write(cache, 0, cache.length);
            i++;
            // The offset is worked out from the block count rather than added up, so it always
            // falls on a multiple of the block size.
            offSet = i * ENCRYPT_BLOCK_SIZE;
        }
        byte[] encrypted = bos.toByteArray();
        bos.close();

        return encrypted;
    }

    /**
     * 根据私钥加密数据
     *
     * @param source 源数据
     * @param privateKeyStr 私钥
     * @return 加密后的字节串
     */
    public static byte[] encryptWithPrivateKey(byte[] source, String privateKeyStr)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] keyBytes = Base64.decode(privateKeyStr, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

        // 获取并初始化对于私钥进行加密处理的Cipher对象
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Same chunked scheme as the public-key encryption; its output is meant for
        // decryptWithPublicKey.
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);


        int inputLen = source.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0)
        {
            if (inputLen - offSet > ENCRYPT_BLOCK_SIZE) {
                cache = cipher.doFinal(source, offSet, ENCRYPT_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(source, offSet, inputLen - offSet);
            }
            bos.write(cache, 0, cache.length);
            i++;
            offSet = i * ENCRYPT_BLOCK_SIZE;
        }
        byte[] encrypted = bos.toByteArray();
        bos.close();

        return encrypted;
    }

    /**
     * 根据公钥解密数据
     *
     * @param encrypted 加密后的数据
     * @param publicKeyString 公钥编码, 并经过Base64格式化
     * @return 解密后的源数据
     */
    public static byte[] decryptWithPublicKey(byte[] encrypted, String publicKeyString)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] keyBytes = Base64.decode(publicKeyString, Base64.DEFAULT);

        // 通过X509编码的Key指令获得公钥对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        // 用公钥解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Reverses encryptWithPrivateKey block by block.
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        int inputLen = encrypted.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0)
        {
            // A 384-byte input is split into three 128-byte blocks. An input whose length is not a
            // multiple of 128 leaves a short last block, and doFinal throws on it.
            if (inputLen - offSet > DECRYPT_BLOCK_SIZE) {
                cache = cipher.doFinal(encrypted, offSet, DECRYPT_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(encrypted, offSet, inputLen - offSet);
            }
            bos.write(cache, 0, cache.length);
            i++;
            // Advances by whole ciphertext blocks. Each decrypted block can be up to 117 bytes, so
            // the output is shorter than the input.
            offSet = i * DECRYPT_BLOCK_SIZE;
        }
        byte[] decrypted = bos.toByteArray();
        bos.close();

        return decrypted;
    }

    /**
     * 用私钥对数据进行签名
     *
     * @param source 源数据
     * @param privateKeyStr 密钥
     * @return 签名
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public static String signWithPrivateKey(byte[] source, String privateKeyStr)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(privateKeyStr, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        // The key string must be PKCS#8 Base64, as getPrivateKeyBase64 produces.
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(source);

        // The raw signature bytes are returned as Base64 text; verifySignature decodes the same
        // form.
        String signatureString = Base64.encodeToString(signature.sign(), Base64.DEFAULT);
        return signatureString;
    }

    /**
     * 用公钥对签名进行验证
     *
     * @param source 源数据
     * @param publicKeyStr     密钥
     * @param signtureStr   签名
     * @throws InvalidKeySpecException 
     */
    public static boolean verifySignature(byte[] source, String publicKeyStr, String signtureStr)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey);
        signature.update(source);

        // false means the signature does not match source and key; a signature of the wrong shape
        // can throw SignatureException instead.
        boolean verified = signature.verify(Base64.decode(signtureStr, Base64.DEFAULT));
        return verified;
    }

    /**
     * 根据私钥解密数据
     *
     * @param encrypted 加密后的数据
     * @param privateKeyStr 私钥
     * @return 解密后的源数据
     */
    public static byte[] decryptWithPrivateKey(byte[] encrypted, String privateKeyStr)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] keyBytes = Base64.decode(privateKeyStr, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

        // 获取并初始化对于私钥进行解密处理的Cipher对象
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Reverses encryptWithPublicKey, using the same 128-byte block walk as
        // decryptWithPublicKey.
        cipher.init(Cipher.DECRYPT_MODE, privateKey);


        int inputLen = encrypted.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0)
        {
            if (inputLen - offSet > DECRYPT_BLOCK_SIZE) {
                cache = cipher.doFinal(encrypted, offSet, DECRYPT_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(encrypted, offSet, inputLen - offSet);
            }
            bos.write(cache, 0, cache.length);
            i++;
            offSet = i * DECRYPT_BLOCK_SIZE;
        }
        byte[] decrypted = bos.toByteArray();
        bos.close();

        return decrypted;
    }

    public static Map<String, Object> generateKeyPairMap() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
        // A 1024-bit modulus gives the 128-byte blocks that ENCRYPT_BLOCK_SIZE and
        // DECRYPT_BLOCK_SIZE are built around.
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey)keyPair.getPrivate();
        // The values are key objects, not strings; the two getters below turn them into the Base64
        // form the other methods take.
        Map<String , Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY_ALIAS, publicKey);
        keyMap.put(PRIVATE_KEY_ALIAS, privateKey);
        return keyMap;
    }

    public static String getPublicKeyBase64(Map<String , Object> keyMap){
        // A map without this alias gives null, and getEncoded then throws NullPointerException.
        Key key = (Key) keyMap.get(PUBLIC_KEY_ALIAS);
        // A public key's encoded form is X.509, the format the public-key methods rebuild with
        // X509EncodedKeySpec; the private key's PKCS#8 form matches PKCS8EncodedKeySpec in the
        // same way.
        return Base64.encodeToString(key.getEncoded() , Base64.DEFAULT);
    }

    public static String getPrivateKeyBase64(Map<String , Object> keyMap){
        Key key = (Key) keyMap.get(PRIVATE_KEY_ALIAS);
        return Base64.encodeToString(key.getEncoded() , Base64.DEFAULT);
    }
}
