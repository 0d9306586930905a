// Stand-in for the app's backend server (https://<AppState.getServerHost()>:443/andr/...), which cannot be had.
package backend;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the backend stand-in as its own process, on this machine only (127.0.0.1), with TLS:
 * java -cp target/classes:<jackson-databind, -core and -annotations jars>:<android-all jar>
 * backend.BackendServer [--port 443] [--keystore target/backend.p12] [--storepass changeit]
 * [--seed stubs/backend-seed.json]
 * The Android API jar is there for json.*, whose enums name android.content.Context. It stops
 * when its process is ended.
 */
public class BackendServer {

	public static void main(String[] args) throws Exception {
		int port = 443;
		String keystore = "target/backend.p12";
		String storepass = "changeit";
		String seed = "stubs/backend-seed.json";
		for (int i = 0; i < args.length; i += 2) {
			String value = i + 1 < args.length ? args[i + 1] : null;
			if (args[i].equals("--port") && value != null) {
				port = Integer.parseInt(value);
			} else if (args[i].equals("--keystore") && value != null) {
				keystore = value;
			} else if (args[i].equals("--storepass") && value != null) {
				storepass = value;
			} else if (args[i].equals("--seed") && value != null) {
				seed = value;
			} else {
				throw new IllegalArgumentException("Usage: backend.BackendServer [--port N] [--keystore FILE] [--storepass PASSWORD] [--seed FILE]");
			}
		}
		// Like the app's JsonMapper, except that empty arrays are sent: the app reads some unchecked.
		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		BackendState state = new BackendState(mapper, BackendSeed.read(mapper, new File(seed)));

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, storepass)));
		server.createContext("/andr/", new BackendHandler(mapper, state));
		server.setExecutor(Executors.newCachedThreadPool());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
		server.start();
		System.out.println("Backend stand-in at https://localhost:" + port + "/andr with seed " + seed);
	}

	private static SSLContext sslContext(String keystore, String storepass) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keyStore.load(in, storepass.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, storepass.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}
}
