/*
 * Stores and reads raw byte streams as files in the app cache directory, one file per key, named
 * by the key's MD5 hex digest. setInputStream copies a stream into that file, and getInputStream
 * opens it again for reading. Each read also bumps the shared CacheHelper.KPI counter.
 */
package com.cysavan.modenapp.activity.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCache {
    private String mCahceDir;
    private Context mContext;

    public FileCache(Context context) {
        mContext = context;
        mCahceDir = mContext.getCacheDir().toString();
    }

    public InputStream getInputStream(String key) {
        // Every read, hit or miss, increments the static counter that DBCache.clear compares page
        // kpi values against.
        CacheHelper.KPI++;
        String fileName = null;
        InputStream inputStream = null;

        if (inputStream == null) {
            fileName = encryptMD5(key);
        }

        File file = new File(mCahceDir, fileName);
        // 缓存处理
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                inputStream = fis;
            } catch (FileNotFoundException e) {
            }
        }

        // Returns null when no file exists; on a hit the caller gets an open FileInputStream and
        // must close it.
        return inputStream;
    }

    public boolean setInputStream(String key, InputStream ins) {
        String fileName = encryptMD5(key);

        File file = new File(mCahceDir, fileName);
        FileOutputStream fileOut = null;
        boolean saved = false;

        try {
            // Copies in 1024-byte chunks until read returns -1; a partial file left by an
            // exception is deleted below.
            byte[] bytes = new byte[1024];
            int n;
            fileOut = new FileOutputStream(file);
            while ((n = ins.read(bytes)) != -1) {
                fileOut.write(bytes, 0, n);
            }
            saved = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // ins is closed on every path, so the caller must not reuse it after this call.
            ins.close();
            if (fileOut != null) {
                fileOut.flush();
                fileOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!saved) {
            file.delete();
        }
        return saved;
    }

    public void clear() {

    }

    private static String encryptMD5(String pPlainText) {
        String encryptStr = pPlainText;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] encryptByte = md5.digest(pPlainText.getBytes());

            BigInteger bigInt = new BigInteger(1, encryptByte);// 参数1为正整数
            encryptStr = bigInt.toString(16);
            // BigInteger drops leading zeros, so a digest starting with zero bits gives fewer than
            // 32 hex digits; 30 digits, for example, get two zeros prepended.
            while (encryptStr.length() < 32) {
                encryptStr = "0" + encryptStr;
            }
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support the raw key itself becomes the file name.
            encryptStr = pPlainText;
        }

        return encryptStr;
    }
}
