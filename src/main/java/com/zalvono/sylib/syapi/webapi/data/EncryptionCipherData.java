/*
 * Holds the cipher key, token and public key from an encryption-info response and uses them to
 * encrypt request params through CgiEncryption. The constructor records how far the server clock
 * is ahead of the local clock. Each encrypt call builds a fresh CgiEncryption, applies the stored
 * values and any testing config, shifts the caller's time by that bias, and converts the params to
 * Kotlin pairs and back.
 */
package com.zalvono.sylib.syapi.webapi.data;

import com.zalvono.sylib.syapi.webapi.vos.response.EncryptionGetInfoResponseVo;
import com.zalvono.sylibx.syhttp3.util.CgiEncryption;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class EncryptionCipherData {
    private String mCipherKey;
    private String mCipherToken;
    private String mPublicKey;
    private int mTimeBias;
    private int mServerTime;
    private CgiEncryption.TestingConfig mTestingConfig;

    public EncryptionCipherData(EncryptionGetInfoResponseVo.CipherDataVo cipherDataVo) {
        // Uses the current local time in whole seconds as the receive time.
        this(cipherDataVo, (int) (System.currentTimeMillis() / 1000));
    }

    /**
     * this constructor lets the caller supply the receive time used to compute mTimeBias
     */
    public EncryptionCipherData(EncryptionGetInfoResponseVo.CipherDataVo cipherDataVo, int currentReceiveCipherTimeInsSeconds) {
        mCipherKey = cipherDataVo.getCipherKey();
        mCipherToken = cipherDataVo.getCipherToken();
        mPublicKey = cipherDataVo.getPublicKey();
        mServerTime = cipherDataVo.getServerTime();

        // Positive when the server clock is ahead: a server time of 1000 received at local time
        // 990 gives a bias of 10.
        mTimeBias = mServerTime - currentReceiveCipherTimeInsSeconds;
    }

    private String getCipherKey() {
        return mCipherKey;
    }

    private String getCipherToken() {
        return mCipherToken;
    }

    private String getPublicKey() {
        return mPublicKey;
    }

    /**
     * Applied only to CgiEncryption instances created by later encrypt calls.
     */
    public final void setTestingConfig(final CgiEncryption.TestingConfig config) {
        mTestingConfig = config;
    }


    /**
     * Each call starts from a new CgiEncryption, so no encryption state is shared between calls.
     */
    public List<Map.Entry<String, String>> encrypt(List<Map.Entry<String, String>> rawParams, int currentEncryptTimeInSeconds) {
        final CgiEncryption encryption = new CgiEncryption();
        if (mTestingConfig != null) {
            encryption.setTestingConfig(mTestingConfig);
        }
        encryption.setPublicKeyFromB64PKCS(getPublicKey());
        encryption.setCipherText(getCipherKey());
        encryption.setCipherToken(getCipherToken());
        encryption.setTimeBias(mTimeBias);

        // Converts local time to estimated server time: with a bias of 10, a local time of 1005 is
        // sent as 1015.
        int realApiCallTime = currentEncryptTimeInSeconds + mTimeBias;

        final List<Pair<String, String>> rawParamsInNameValuePair = convertFromMapEntryListToNameValuePairList(rawParams);
        final List<Pair<String, String>> encryptedParamsInNameValue = encryption.encryptFromParamList(rawParamsInNameValuePair, realApiCallTime);

        return convertFromNameValuePairListToMapEntryList(encryptedParamsInNameValue);
    }

    /**
     * Keeps the list order and any duplicate names, since entries are copied one by one into an
     * ArrayList.
     */
    private static List<Pair<String, String>> convertFromMapEntryListToNameValuePairList(List<Map.Entry<String, String>> mapEntryList) {
        final List<Pair<String, String>> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : mapEntryList) {
            result.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    private static List<Map.Entry<String, String>> convertFromNameValuePairListToMapEntryList(List<Pair<String, String>> nameValuePairList) {
        final List<Map.Entry<String, String>> result = new ArrayList<>();
        for (Pair<String, String> nameValuePair : nameValuePairList) {
            result.add(new AbstractMap.SimpleEntry<>(nameValuePair.getFirst(), nameValuePair.getSecond()));
        }
        return result;
    }
}
