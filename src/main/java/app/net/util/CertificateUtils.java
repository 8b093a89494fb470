/*
 * Builds TLS settings: an SSLSocketFactory paired with the X509TrustManager it was initialised
 * with, optionally carrying a client key from a BKS keystore and trust limited to supplied X.509
 * certificates. createSslConfig loads key and trust managers through the helpers, chooses one
 * trust manager and initialises a TLS SSLContext with them. The helpers log loading failures and
 * return null, which createSslConfig treats as absent input, while checked security exceptions
 * inside createSslConfig become AssertionError. Static fields hold the platform trust manager and
 * the default hostname verifier, both fetched when the class loads.
 */
package app.net.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Tls证书相关工具
 */
public class CertificateUtils {
    /**
     * 创建自定义证书配置
     */
    public static SslConfig createSslConfig(X509TrustManager trustManager, InputStream bksStream, String password, InputStream... certificateStreams) {
        SslConfig sslConfig = new SslConfig();
        try {
            KeyManager[] keyManagers = loadKeyManagers(bksStream, password);
            TrustManager[] trustManagers = loadTrustManagers(certificateStreams);
            // Trust is chosen in order: the caller's manager, then the first X509 manager built
            // from the given certificates, then the platform default.
            X509TrustManager bestManager = trustManager;
            if (bestManager == null) {
                if (trustManagers != null) {
                    bestManager = findX509TrustManager(trustManagers);
                } else {
                    //未提供证书时使用系统默认的信任管理者
                    TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    defaultFactory.init((KeyStore) null);
                    bestManager = findX509TrustManager(defaultFactory.getTrustManagers());
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // keyManagers is null when no keystore was given or loading failed, and
            // SSLContext.init then falls back to its provider's defaults; the null third argument
            // likewise leaves the random source to the provider.
            sslContext.init(keyManagers, new TrustManager[]{bestManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = bestManager;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);//系统默认不存在TLS证书
        } catch (KeyManagementException e) {
            throw new AssertionError(e);//无效的证书
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return sslConfig;
    }

    //获取证书管理者
    public static KeyManager[] loadKeyManagers(InputStream bksStream, String 口令) {
        // Needs both the stream and the password; if either is missing it returns null, not an
        // empty array. The same password unlocks the keystore and its keys.
        if (bksStream == null || 口令 == null) return null;
        try {
            //以BKS格式和口令加载密钥库
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(bksStream, 口令.toCharArray());
            //构建密钥管理工厂类, 并初始化
            KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmfactory.init(keyStore, 口令.toCharArray());
            //获取密钥管理数组
            return kmfactory.getKeyManagers();
        } catch (Exception e) {
            // Any load failure, such as a wrong password, is only logged and yields null.
            LogUtils.debug("CertificateUtils", e.getMessage());
            return null;
        }
    }

    //获取证书信任者
    public static TrustManager[] loadTrustManagers(InputStream... certificateStreams) {
        // Null or empty input returns null, which createSslConfig reads as no custom certificates.
        if (certificateStreams == null || certificateStreams.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            //以默认格式创建空密钥库
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            //加载预制证书
            int index = 0;
            for (InputStream stream : certificateStreams) {
                // Each certificate is stored under its position as alias ("0", "1" and so on), so
                // aliases never collide. Each stream is closed right after it is parsed, so
                // callers must not reuse the streams.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(stream));
                //关闭流
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        LogUtils.debug("CertificateUtils", e.getMessage());
                    }
                }
            }
            //构建信任管理工厂类, 并初始化
            TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmfactory.init(keyStore);
            return tmfactory.getTrustManagers();
        } catch (Exception e) {
            // On failure every stream is closed, including any already closed in the loop, and
            // null sends the caller on to platform trust.
            LogUtils.debug("CertificateUtils", e.getMessage());
            //关闭流
            for (InputStream stream : certificateStreams) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        LogUtils.debug("CertificateUtils", ex.getMessage());
                    }
                }
            }
            return null;
        }
    }

    //查找X509证书管理者
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in array order, or null if there is none.
        for (TrustManager manager : trustManagers) {
            if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
        }
        return null;
    }

    //系统默认的证书信任者
    public static X509TrustManager trustAllManager = platformTrustManager();
    //域名验证
    public static HostnameVerifier trustAllVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    //获取系统默认的X509证书管理者
    private static X509TrustManager platformTrustManager() {
        // Runs during class initialisation to fill trustAllManager, so a missing default algorithm
        // makes class initialisation fail with the AssertionError below.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return findX509TrustManager(factory.getTrustManagers());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 默认证书配置
     */
    public static SslConfig createDefaultSsl() {
        // Passes an empty certificate array, so loadTrustManagers returns null, the platform trust
        // manager is chosen and no key managers are loaded.
        return createSslConfig(null, null, null);
    }

    /**
     * Both fields are set together after the SSLContext is initialised, so trustManager is the one
     * the factory checks servers against.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

}
