/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding. A key string is cut to the
 * first eight characters of MD5Utils.encode, and those bytes serve as both the DES key and the IV.
 * Public encrypt writes the ciphertext as Base64 without line breaks and swaps '+', '=' and '/'
 * for '_', '.' and '-'. Public decrypt undoes that swap before decoding. The one-argument
 * overloads use DesKey.
 */
package com.lorranex.cloudgame.utils;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密工具类
 */
public class DESUtils {
    private static final String DES = "DES";
    public final static String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
    private final static String DesKey = "DES_KEY_PLACEHOLDER";
    private static byte[] iv1 = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };


    /**
     * @Description 默认密钥加密
     */
    public static String encrypt(String data) throws Exception
    {
        return encrypt(data, DesKey);
    }

    /**
     * @Description 默认密钥解密
     */
    public static String decrypt(String data) throws Exception
    {
        return decrypt(data, DesKey);
    }
    /**
     * 加密
     *
     * @param plainStr
     * @param key
     * @return 加密后的密文
     * @throws Exception
     */
    public static String encrypt(String plainStr, String key) throws Exception {
        // substring throws if encode returns fewer than eight characters; DES needs eight key
        // bytes and an IV of exactly eight, so each character must encode to one byte.
        key =  MD5Utils.encode(key).substring(0,8);
        // Padding rounds up to eight-byte blocks: five bytes of text become eight, which Base64
        // writes as twelve characters ending in one '='. getBytes and decrypt's new String both
        // use the default charset, so both ends must share it.
        String result = Base64.encodeToString(DESUtils.encrypt(plainStr.getBytes(), key.getBytes()), Base64.NO_WRAP);
        MyLog.e("DESUtils-->","des=="+ result);
        result = replaceStr(result);
        return result;
    }

    /**
     * 用特列符号替换掉加密字符中的一些字符
     * @param values
     * @return
     */
    public static String replaceStr(String values){
            // A null argument makes replace throw NullPointerException, which is caught, so null
            // comes back as null. Base64 never emits '_', '.' or '-', so decrypt can reverse each
            // swap exactly.
            try {
            values = values.replace("+", "_");
            values = values.replace("=", ".");
            values = values.replace("/", "-");
        }catch (Exception e){
            e.printStackTrace();
        }
        MyLog.e("DESUtils-->","replace="+values+" encode=");
        return values;
    }

    public static void main(String[] s){
        DESUtils desUtils= new DESUtils();
    }

    /**
     * 解密
     *
     * @param cipherStr
     * @param key
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static String decrypt(String cipherStr, String key) throws IOException, Exception {
        if (cipherStr == null) {
            return null;
        }
        key = MD5Utils.encode(key).substring(0, 8);
        // Plain Base64 passes through this unchanged, since it contains none of the three
        // substitute characters, so decrypt accepts both forms.
        cipherStr = cipherStr.replace("_", "+").replace(".", "=").replace("-", "/");
        byte[] plainStrBytes = DESUtils.decrypt(Base64.decode(cipherStr, Base64.NO_WRAP), key.getBytes());

        return new String(plainStrBytes);
    }

    private static byte[] encrypt(byte[] plainStrBytes, byte[] key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
        // 只支持8个字节
        IvParameterSpec iv = new IvParameterSpec(key);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
        return cipher.doFinal(plainStrBytes);
    }

    /**
     * A wrong key or damaged input can fail in doFinal with a padding exception, which is not
     * caught here.
     */
    private static byte[] decrypt(byte[] cipherStrBytes, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
        cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(key), sr);
        return cipher.doFinal(cipherStrBytes);
    }

}
