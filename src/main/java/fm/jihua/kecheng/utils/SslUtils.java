/*
 * Builds and caches an SSLSocketFactory that trusts only the certificates in the embedded PEM
 * text. getSocketFactory passes the PEM through an okio Buffer to createSocketFactory. That method
 * parses the X.509 certificates, stores them in an empty in-memory key store, derives an X509
 * trust manager from it, and initialises a TLS context with that trust manager alone. The result
 * is kept in a static field; if building fails, the error is printed, null is returned, and the
 * next call tries again.
 */
package fm.jihua.kecheng.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okio.Buffer;

public class SslUtils {
  /**
   * PEM text of the certificates the factory trusts; the system trust store is not consulted.
   */
  private static  String CERTIFICATE_PEM =
          "-----BEGIN CERTIFICATE-----\n" +
          "MIIFGjCCAwICCQC8kqNM/20IdTANBgkqhkiG9w0BAQUFADBPMQswCQYDVQQGEwJD\n" +
          "TjEQMA4GA1UECBMHQmVpamluZzEQMA4GA1UEBxMHQmVpamluZzELMAkGA1UEChMC\n" +
          "Q0IxDzANBgNVBAMTBmNiLWRuczAeFw0xNzAzMDEwMzIwNDlaFw0yNzAyMjcwMzIw\n" +
          "NDlaME8xCzAJBgNVBAYTAkNOMRAwDgYDVQQIEwdCZWlqaW5nMRAwDgYDVQQHEwdC\n" +
          "ZWlqaW5nMQswCQYDVQQKEwJDQjEPMA0GA1UEAxMGY2ItZG5zMIICIjANBgkqhkiG\n" +
          "9w0BAQEFAAOCAg8AMIICCgKCAgEAxKlVH5jkycTJbwN4d146+R4NPme5PMnRhEIT\n" +
          "JiHCMsEyGSNktpsMSrBtBLNswvhBQ3dX/AoT8Nxl10DIgGueE44cNOQ4yyYsUXa0\n" +
          "epHNuNNouYBG1aoQJ7/+vSn8S645akE3Nn/rHsYLvkqWkh6A/CNcmAzeXSCXwxL2\n" +
          "Z2Wqm0ue+ogg6H1Q4VoAf+JU5jCFXFiOQIDLJ1sJ7CT9RxXbNde6LPpFgjD6kdfU\n" +
          "osPkq9PpoaHuqyfw595gX9hdYtiJaIJ4ZCB3HLpZMeICKaxfXAGLFgqPqWKnBVES\n" +
          "DUMB2ych62zQ4uQC4sWFXs6VXqGuwCyqnH4dseg/ObwjupSQQXR19b+OArIg1LH5\n" +
          "WBFEinZRHy1KYAj/pUPjvhv/lN57EZI1NAmz1dZQz4ny0FJAJfaIC8r/tecPPSet\n" +
          "tmF8YCC6esqVLGG//wyAc4UnX6oqwxnzO2lT1Y2o5dTmQGV03QAtuU9DUEA4Akcf\n" +
          "Bn6QJ3gsGpPcHiP0fo3PPzNB/yzNgcQDurRcherpZRqz69ZsACgfiDpqJcOJc51a\n" +
          "B8oDh3WlH0A3sQkuaxFjjBFCEFTaeBbopIevMoJJHza3ZV26WLuMW1lsgNdWvson\n" +
          "pXiUtgI+bmLNr3pT5cr7+HPEFYzqfXFRKm/vRaQ4KBkLGuKKlAWYiOvSTIoAeNYC\n" +
          "UIheXgsCAwEAATANBgkqhkiG9w0BAQUFAAOCAgEABXp53WSckrQ/PaBblhDQ3s/P\n" +
          "11iET/hX84G1BW37WUjnEORJwPwcBKP1/HDPGXAcPTpPLcEe36MpnLbCjc8zJ3gw\n" +
          "Ca15BmzXk7GeXAUQPsCCEZottFBhBtnlmBOY3Hy3htIGQnvyMBxij+7JwpUhxl8V\n" +
          "8hj/e3Y2dp89uz6DzkD3WvDRjZHBpNyRIMtkYK94x6QdRJoC9U3scO5re9SCHdPU\n" +
          "JcXUMzUJyOjWKKU1Nej8cQvNxA287H98sWRnXNTJzze0KT/ndSXPSRq0u4gEambX\n" +
          "4BMV1rJjGimjn7GHzZDvG1mNbKc9R4BceMeWpl1t7gBlXzUkPGcKhbGb9kfdzDEt\n" +
          "qn40LJXA7uqX8OoO0LcbVdu2wwRqv8mYCb5JhIg2tr+Wgg5k/MEceuIcZVoLndjV\n" +
          "bQ/x03BJFWEHq3UMgXFL1gOsjflwvoojtgMb9v/PL0FAnMkh5rtAji+A/yY0wjRA\n" +
          "MZJig1U/QiB4eUQmjLtZkx1/YrE3JPxh0cLfQPySiyI6LnbcJcTkd7/J1K3Pdm+w\n" +
          "URZwpWKj8htythNWxFIxbnMPGOOgE7z4JVwbZNgIBCZ1UHvA9v8HNusM1nfGlu+R\n" +
          "jm01Y5JQRoqB2zTrOUmrrVjz8Gu2xBRKZRHHHBpAGAiUqpxN10C2eGJ9ykiEOX+z\n" +
          "1OC4l3bsy1eVNKgFN0U=\n" +
          "-----END CERTIFICATE-----";

  /**
   * Cached factory; stays null until a build succeeds.
   */
  private static SSLSocketFactory sslSocketFactory = null;

  private static SSLSocketFactory createSocketFactory(InputStream in) throws GeneralSecurityException, IOException {
    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
    // generateCertificates reads every certificate in the stream, so the PEM may hold several.
    Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
    if (certificates.isEmpty()) {
      throw new IllegalArgumentException("expected non-empty set of trusted certificates");
    }

    // Put the certificates in a key store.
    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    // Loading with null creates an empty key store instead of reading one from a stream.
    keyStore.load(null);
    int index = 0;
    for (Certificate certificate : certificates) {
      // Aliases are 0, 1, 2 and so on, following the order in the PEM.
      String certificateAlias = Integer.toString(index++);
      keyStore.setCertificateEntry(certificateAlias, certificate);
    }

    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // Built from this key store, the trust managers accept only chains that lead to the
    // certificates stored above.
    trustManagerFactory.init(keyStore);
    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
    // The context below needs exactly one X509TrustManager, so any other result is rejected.
    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
      throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
    }
    SSLContext sslContext = SSLContext.getInstance("TLS");
    // Passing no key managers means the client presents no certificate of its own; the null random
    // source selects the default.
    sslContext.init(null, new TrustManager[] { trustManagers[0] }, null);
    SSLSocketFactory socketFactory = sslContext.getSocketFactory();
    return socketFactory;
  }

  public static SSLSocketFactory getSocketFactory() {
    if (sslSocketFactory == null) {
      synchronized(SslUtils.class) {
        try {
          // The PEM is written as UTF-8 into a Buffer, whose inputStream supplies the bytes to the
          // certificate parser.
          sslSocketFactory = createSocketFactory(new Buffer().writeUtf8(CERTIFICATE_PEM).inputStream());
        } catch (GeneralSecurityException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return sslSocketFactory;
  }
}
