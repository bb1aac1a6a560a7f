/*
 * encode stores the cookie on this wrapper, serializes the wrapper with Java serialization, whose
 * custom writeObject writes each cookie field in a fixed order, and hex-encodes the bytes. decode
 * reverses this: hex to bytes, then readObject builds a fresh wrapper holding a new HttpCookie
 * rebuilt field by field. mCookie is transient, so default serialization skips it and only the
 * custom methods carry the cookie.
 */
package com.zalvono.sylibx.syhttp3.cookieStore;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * Turns an HttpCookie, which is not Serializable, into a hex string and back, so cookies can be
 * kept in preferences.
 */
public class SerializableHttpCookie implements Serializable {
    private static final String TAG = "SerializableHttpCookie";
    /**
     * A fixed serialVersionUID keeps earlier stored strings readable when the class changes in
     * ways that would alter a computed one.
     */
    private static final long serialVersionUID = 6374381323722046732L;

    private transient HttpCookie mCookie;

    public String encode(HttpCookie cookie) {
        // The wrapper keeps the last cookie it encoded.
        mCookie = cookie;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(this);
            outputStream.close();
        } catch (IOException e) {
            Log.d(TAG, "IOException in encodeCookie", e);
            // Callers get null on failure and must handle it.
            return null;
        }
        return byteArrayToHexString(os.toByteArray());
    }

    /**
     * Returns null for a string that is not an encoded cookie.
     */
    public HttpCookie decode(String encodedCookie) {
        if (encodedCookie == null) {
            return null;
        }
        try {
            byte[] bytes = hexStringToByteArray(encodedCookie);
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The stream yields a new wrapper whose cookie is returned; this instance stays
            // untouched. A stream holding another type gives ClassCastException, and an odd-length
            // string IllegalArgumentException.
            return ((SerializableHttpCookie) objectInputStream.readObject()).mCookie;
        } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
            Log.d(TAG, "decodeCookie failed", e);
            return null;
        }
    }

    /**
     * The field order here must match readObject exactly; changing one side alone makes every
     * stored string unreadable.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(mCookie.getName());
        out.writeObject(mCookie.getValue());
        out.writeObject(mCookie.getComment());
        out.writeObject(mCookie.getCommentURL());
        out.writeObject(mCookie.getDomain());
        out.writeLong(mCookie.getMaxAge());
        out.writeObject(mCookie.getPath());
        out.writeObject(mCookie.getPortlist());
        out.writeInt(mCookie.getVersion());
        out.writeBoolean(mCookie.getSecure());
        out.writeBoolean(mCookie.getDiscard());
        out.writeBoolean(mCookie.isHttpOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // HttpCookie's constructor rejects an invalid name with IllegalArgumentException, which
        // decode catches.
        mCookie = new HttpCookie(name, value);
        mCookie.setComment((String) in.readObject());
        mCookie.setCommentURL((String) in.readObject());
        mCookie.setDomain((String) in.readObject());
        mCookie.setMaxAge(in.readLong());
        mCookie.setPath((String) in.readObject());
        mCookie.setPortlist((String) in.readObject());
        mCookie.setVersion(in.readInt());
        mCookie.setSecure(in.readBoolean());
        mCookie.setDiscard(in.readBoolean());
        mCookie.setHttpOnly(in.readBoolean());
    }

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // The mask turns the signed byte into 0..255: byte -1 becomes 255 and prints "ff", and
            // 10 prints "a", padded to "0a".
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        // Each byte needs exactly two hex digits.
        if (len % 2 != 0) {
            throw new IllegalArgumentException("odd length");
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // High digit shifted four bits plus low digit: "ff" gives 15<<4 + 15 = 255, stored as
            // byte -1.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
