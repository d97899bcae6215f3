package eu.europa.emsa.ims.business.rest.ssl;

import android.content.Context;

import eu.europa.emsa.ims.helper.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class is used to load the client certificate into the ssl context
 * It handles a PKCS12 certificate.
 */
public class ImsSSLSocketFactory
{

    private static final String TAG = "ImsSSLSocketFactory";

    /**
     * Method used to set the certificate used in the App.Http client
     * as Default ssl connection
     */
    public static void setDefaultSSLSocketFactory(final Context context)
    {

        // Each step consumes the previous result, so the order is fixed. Every helper logs and
        // returns null instead of throwing.
        final InputStream inputStream = getCertificateStream(context);
        final KeyStore keyStore = getKeyStore(inputStream);
        final KeyManager[] keyStoreMangers = getKeyManagers(keyStore);
        final TrustManager[] trustStoreManagers = getTrustManagers(keyStore);
        final SSLContext sslContext = getSslContext(keyStoreMangers, trustStoreManagers);

        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Return the client certificate as input stream
     */
    private static InputStream getCertificateStream(Context context)
    {
        final InputStream inputStream;
        try
        {
            // The certificate is read from the app assets, not from storage, so it ships inside
            // the APK.
            inputStream = context.getAssets().open("certificate/emsapp.p12");
        } catch (IOException e)
        {
            LogHelper.error(TAG, "Cannot find certificate, path:certificate/emsapp.p12", e);
            return null;
        }
        return inputStream;
    }

    /**
     * Return the certificate as a PKCS12 KeyStore
     */
    private static KeyStore getKeyStore(final InputStream inputStream)
    {
        final KeyStore keyStore;
        try
        {
            keyStore = KeyStore.getInstance("PKCS12");
            // KeyStore.load with a null stream creates an empty keystore instead of failing.
            keyStore.load(inputStream, "<CERTIFICATE_PASSWORD>".toCharArray());
        } catch (Exception e)
        {
            LogHelper.error(TAG, "Error creating PKCS12 Keystore", e);
            return null;
        } finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    LogHelper.error(TAG, "Error closing certificate stream", e);
                }
            }
        }
        return keyStore;
    }

    /**
     * KeyManager is an object that store the certificate/private key.
     * It acts as a wrapper for a native certificate keystore.
     */
    private static KeyManager[] getKeyManagers(final KeyStore keyStore)
    {
        final KeyManagerFactory keyManagerFactory;
        final KeyManager[] keyManagers;
        try
        {
            keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // KeyManagerFactory needs the same password as the keystore to unlock the private key
            // entries.
            keyManagerFactory.init(keyStore, "<CERTIFICATE_PASSWORD>".toCharArray());
            keyManagers = keyManagerFactory.getKeyManagers();
        } catch (Exception e)
        {
            LogHelper.error(TAG, "Error getting key managers", e);
            return null;
        }
        return keyManagers;
    }

    /**
     * TrustManager is an object that store the server certificate.
     * It acts as a wrapper for a native certificate keystore.
     */
    private static TrustManager[] getTrustManagers(final KeyStore keyStore)
    {
        final TrustManagerFactory trustManagerFactory;
        final TrustManager[] trustManagers;
        try
        {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Builds trust managers from the certificates held in the same PKCS12 keystore.
            trustManagerFactory.init(keyStore);
            trustManagers = trustManagerFactory.getTrustManagers();
        } catch (Exception e)
        {
            LogHelper.error(TAG, "Error getting trust managers", e);
            return null;
        }
        return trustManagers;
    }

    /**
     * the SSLContext is a group of objects working together to make SSL
     * connections. In this case this return an initialized SSLContext to
     * be used to create the SSLSocketFactory to be setted up as default SSL
     * whe doing https connections
     */
    private static SSLContext getSslContext(final KeyManager[] keyManagers, final TrustManager[] trustManagers)
    {
        final SSLContext sslContext;
        try
        {
            sslContext = SSLContext.getInstance("TLS");
            // Passing null for trust managers and the random source selects the platform defaults.
            sslContext.init(keyManagers, null, null);
        } catch (Exception e)
        {
            LogHelper.error(TAG, "Error getting ssl context", e);
            return null;
        }
        return sslContext;
    }

}
