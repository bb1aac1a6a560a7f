/*
 * Turns an ordered list of name/value pairs into the pairs produced by the wrapped CgiEncryption,
 * and forwards the key, the cipher names and the time bias to it. The two-argument
 * encryptFromParamList copies the pairs into an insertion-ordered map and sets the wrapped
 * encryptor's bias for the requested call time for that one call, then puts the stored bias back.
 * It then builds a list with the cipher-text entry first and the rest in input order, and it is
 * synchronized because the swapped bias lives on the shared wrapped object.
 */
package com.zalvono.sylibx.syhttp3.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * The name/value-pair face of com.zalvono.dschat.util.CgiEncryption, which does the RSA work.
 * The result lists the cipher pair first, so callers read it as element 0.
 */
public class CgiEncryption {

    /**
     * Lets tests pin the time stamped into the cipher token.
     */
    public static class TestingConfig {
        private final Integer mFixedApiCallTime;

        public TestingConfig(Integer fixedApiCallTime) {
            mFixedApiCallTime = fixedApiCallTime;
        }

        public Integer getFixedApiCallTime() {
            return mFixedApiCallTime;
        }
    }

    private final com.zalvono.dschat.util.CgiEncryption mEncryption = new com.zalvono.dschat.util.CgiEncryption();
    /**
     * Kept here as well so the result can put the entry of this name first.
     */
    private String mCipherText;
    private int mTimeBias;
    private TestingConfig mTestingConfig;

    public void setPublicKeyFromB64PKCS(String b64Key) {
        mEncryption.setPublicKeyFromB64PKCS(b64Key);
    }

    public void setCipherText(String cipherText) {
        mCipherText = cipherText;
        mEncryption.setCipherText(cipherText);
    }

    public String getCipherText() {
        return mCipherText;
    }

    public void setCipherToken(String cipherToken) {
        mEncryption.setCipherToken(cipherToken);
    }

    public void setTimeBias(int timeBias) {
        mTimeBias = timeBias;
        mEncryption.setTimeBias(timeBias);
    }

    public void setTestingConfig(TestingConfig testingConfig) {
        mTestingConfig = testingConfig;
    }

    public List<Pair<String, String>> encryptFromParamList(List<Pair<String, String>> params) {
        // Server time is the local clock plus the bias, e.g. 1000 s now with a bias of 30 gives
        // 1030.
        return encryptFromParamList(params, nowInSeconds() + mTimeBias);
    }

    /**
     * @param apiCallTime server time, in seconds, stamped under the cipher token
     */
    public synchronized List<Pair<String, String>> encryptFromParamList(List<Pair<String, String>> params, int apiCallTime) {
        if (mTestingConfig != null && mTestingConfig.getFixedApiCallTime() != null) {
            apiCallTime = mTestingConfig.getFixedApiCallTime();
        }
        // A repeated name keeps its first position but takes the later value.
        final Map<String, String> plain = new LinkedHashMap<>();
        for (Pair<String, String> param : params) {
            plain.put(param.getFirst(), param.getSecond());
        }

        // The bias handed over is the offset of apiCallTime from now, e.g. 1030 at 1000 gives 30;
        // the finally block restores the stored bias even if encryption throws.
        mEncryption.setTimeBias(apiCallTime - nowInSeconds());
        final Map<String, String> encrypted;
        try {
            encrypted = mEncryption.encryptFromParamList(plain);
        } finally {
            mEncryption.setTimeBias(mTimeBias);
        }

        final List<Pair<String, String>> result = new ArrayList<>();
        if (mCipherText != null && encrypted.containsKey(mCipherText)) {
            result.add(new Pair<>(mCipherText, encrypted.remove(mCipherText)));
        }
        // Because of remove(), a repeated input name yields one pair; names the encryptor returns
        // that are neither the cipher text nor an input name are dropped.
        for (Pair<String, String> param : params) {
            if (encrypted.containsKey(param.getFirst())) {
                result.add(new Pair<>(param.getFirst(), encrypted.remove(param.getFirst())));
            }
        }
        return result;
    }

    private static int nowInSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
