/*
 * Creates OkHttpClient instances: either a plain default one, or one whose TLS trust rests only on
 * certificates passed in as streams.
 */
package com.Nornetec.netcenter;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * OkHttpClient 的创建：默认的，或只信任给定证书的
 */
public class HttpsUtils {

    public static OkHttpClient getDefaultClient() {
        return new OkHttpClient();
    }

    public static OkHttpClient getUnsafeOkHttpClient(InputStream... certificates) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) initialises an empty in-memory store, so only the certificates added below
        // become trust anchors for the TrustManagerFactory.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            Certificate cert = certificateFactory.generateCertificate(certificate);
            // Aliases are the running index, "0", "1" and so on, so each certificate gets its own
            // entry; each stream is closed once read, and a failed close is ignored.
            keyStore.setCertificateEntry(Integer.toString(index++), cert);
            try {
                certificate.close();
            } catch (IOException e) {
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

        OkHttpClient client = new OkHttpClient();
        client.setSslSocketFactory(sslContext.getSocketFactory());
        return client;
    }
}
