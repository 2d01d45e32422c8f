/*
 * Sends HTTP requests with Apache HttpClient and returns the response body as a string, or as a
 * parsed JSONObject through httpConnection. getStringFromConnection picks GET, POST, PUT or DELETE
 * from an int selector and runs it on a client built by sslClient, which registers a TLS socket
 * factory for https; the GET and form-POST variants use a plain DefaultHttpClient instead. Each
 * request method prints ClientProtocolException and IOException and returns null, so callers test
 * for null. downloadFile copies a URL's bytes to a file path and reports success as a boolean.
 */
package com.dorvofen;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerCommunicator {
	/**
	 * Selectors for the methodNo argument of getStringFromConnection and httpConnection; each one
	 * picks one request type in the switch.
	 */
	public final static int getMethod = 0;

	public final static int postMethod = 1;

	public final static int deleteMethod = 2;

	public final static int putMethod = 3;

	/**
	 * Returns null both when the request yields no body string and when that string is not a JSON
	 * object, so a null result does not tell a network failure from a bad reply.
	 */
	public static JSONObject httpConnection(String url, String description,
			int methodNo) {
		String jsonString = getStringFromConnection(url, description, methodNo);

		if (jsonString == null)
			return null;

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return jsonObject;
	}

	/**
	 * Returns the body as text via EntityUtils, or null if execute gives no response or throws;
	 * unlike getStringFromConnection it keeps DefaultHttpClient's own scheme setup.
	 */
	public static String getStringFromConnectionGET(String url,
			String description) {
		Log.d("", description(description, url));

		/* Preparing get operation */
		HttpGet httpGet = new HttpGet(url);
		
		/*Using default http*/
		DefaultHttpClient httpClient = new DefaultHttpClient();		
		
		try {// Performing get operation
			HttpResponse httpResponse = httpClient.execute(httpGet);

			if (httpResponse == null) {
				return null;
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			return EntityUtils.toString(httpEntity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds the request from methodNo, sends it through the client made by sslClient and returns
	 * the body text.
	 */
	public static String getStringFromConnection(String url,
			String description, int methodNo) {
		Log.d("", description(description, url));

		/* Preparing request */
		HttpUriRequest httpUriRequest = null;

		switch (methodNo) {
		case getMethod:
			httpUriRequest = new HttpGet(url);
			break;

		case postMethod:
			httpUriRequest = new HttpPost(url);
			break;

		case putMethod:
			httpUriRequest = new HttpPut(url);
			break;

		case deleteMethod:
			httpUriRequest = new HttpDelete(url);
			break;
		}

		/*Using sslClient*/
		DefaultHttpClient httpClient = sslClient(new DefaultHttpClient());

		try {// Performing request
			HttpResponse httpResponse = httpClient.execute(httpUriRequest);

			if (httpResponse == null) {
				return null;
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			return EntityUtils.toString(httpEntity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sends nameValuePairs as a URL-encoded form body. The UrlEncodedFormEntity constructor sits
	 * inside the try because its encoding exception is an IOException, so that failure also yields
	 * null.
	 */
	public static String getStringFromConnectionPOST(String url,
			String description, List<NameValuePair> nameValuePairs) {
		Log.d("", description(description, url));

		/* Preparing post operation */
		HttpPost httpPost = new HttpPost(url);

		/*Using default http*/
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {// Performing post operation
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse == null) {
				return null;
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			return EntityUtils.toString(httpEntity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Copies the body at url to savePath in 1024-byte reads, writing only the count each read
	 * returned so a final partial buffer adds no stale bytes. Returns true once the stream ends;
	 * any IOException, a malformed URL included, gives false.
	 */
	public static boolean downloadFile(String url, String savePath,
			String description) {
		try {

			Log.d("", (description == null ? "Download start url>"
					: description + " >") + " " + url);

			// download the file
			URL stringURL = new URL(url);

			HttpURLConnection httpUrlConnection = (HttpURLConnection) stringURL.openConnection();

			httpUrlConnection.connect();

			InputStream input = new BufferedInputStream(stringURL.openStream());
			OutputStream output = new FileOutputStream(savePath);

			byte data[] = new byte[1024];
			int count;

			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Registers an https scheme on port 443 in the given client's connection manager, with sockets
	 * from a TLS context that uses the default key and trust managers and hostnames checked by the
	 * browser-compatible verifier. Then returns a new DefaultHttpClient sharing that manager and
	 * the client's parameters; any exception during setup returns null.
	 */
	private static DefaultHttpClient sslClient(HttpClient client) {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Default key and trust managers
			ctx.init(null, null, null);

			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);

			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			ClientConnectionManager ccm = client.getConnectionManager();

			SchemeRegistry sr = ccm.getSchemeRegistry();

			sr.register(new Scheme("https", ssf, 443));

			return new DefaultHttpClient(ccm, client.getParams());
		} catch (Exception ex) {
			return null;
		}
	}

	/** Socket factory that creates its sockets from its own SSL context */
	public static class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * The field initializer runs after the superclass constructor; the SSLContext constructor
		 * then replaces this context with the one passed in, while the KeyStore constructor
		 * initializes it with that store's trust managers.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(truststore);

			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		public MySSLSocketFactory(SSLContext context)
				throws KeyManagementException, NoSuchAlgorithmException,
				KeyStoreException, UnrecoverableKeyException {
			super((KeyStore) null);
			sslContext = context;
		}

		/**
		 * Both createSocket overrides delegate to sslContext's factory, so the context set in the
		 * constructor makes every socket; this form layers TLS over an existing socket to host and
		 * port.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * A null description gives "Connection url> " plus the URL; otherwise description "Login" and
	 * URL u give "Login > u".
	 */
	private static String description(String description, String string) {
		return (description == null ? "Connection url>" : description
				+ " >") + " " + string;
	}

}
