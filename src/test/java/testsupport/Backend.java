/*
 * Starts a backend server as a child JVM on localhost port 443, or reuses one, and offers two
 * calls against it through the app's own HttpRequest: registering this device and pairing a child.
 * start keeps one server per JVM and remembers its seed, so a test needing another seed replaces
 * it. Whether a server is up is judged only by whether port 443 accepts a connection.
 * registerDevice must come before pair, which sends the id and ticket that registerDevice stores
 * in LicensePrefs.
 */
package testsupport;

import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.cache.CacheRegistry;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.android.vending.billing.InAppBillingStandInService;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import json.services.param.RegisterInitialParam;
import json.services.param.RegisterInitialResult;
import json.services.param.RegisterPairParam;
import json.services.param.RegisterPairResult;
import json.services.param.StatePositionRequest;

/**
 * The backend stand-in, run as its own process (inside a Robolectric sandbox its TLS handshake fails)
 * with the example seed, once for all the tests of a JVM; it stops with the JVM.
 */
public final class Backend {
	/** A child of the example seed, by its pairing code (= its id). */
	public static final long ANNA = 12345678901234L;
	public static final long BEN = 98765432109876L;

	private Backend() {
	}

	/**
	 * The server this JVM started and its seed; server stays null while none was started here.
	 */
	private static Process server;
	private static String serverSeed;

	public static void start() throws Exception {
		start("stubs/backend-seed.json");
	}

	/** Starts the stand-in with this seed; one that this JVM started with another seed is ended first. */
	public static synchronized void start(String seed) throws Exception {
		// A listener this JVM did not start is reused whatever the seed; one started here is
		// reused only for the same seed.
		if (listening() && (server == null || seed.equals(serverSeed))) {
			return;
		}
		if (server != null) {
			// waitFor and the polling loop make sure port 443 is free before the new server binds
			// it; 100 tries of 50 ms give up after about 5 s.
			server.destroy();
			server.waitFor();
			for (int tries = 0; listening(); tries++) {
				if (tries == 100) {
					throw new IOException("the backend stand-in did not stop");
				}
				Thread.sleep(50);
			}
		}
		// The class path is the compiled classes plus the dependency list from
		// target/classpath.txt, trimmed of surrounding whitespace such as a trailing newline.
		String classPath = "target/classes" + File.pathSeparator
				+ new String(Files.readAllBytes(Paths.get("target/classpath.txt")), StandardCharsets.UTF_8).trim();
		// The child runs this JVM's own java binary and shares its console through inheritIO.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classPath, "backend.BackendServer", "--port", "443", "--keystore", "target/backend.p12", "--seed",
				seed).inheritIO().start();
		serverSeed = seed;
		// A hook is added on every start, so each server started in this JVM is destroyed when it
		// exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Up to 100 tries of 100 ms, about 10 s; a child that has already exited fails at once.
		for (int tries = 0; !listening(); tries++) {
			if (tries == 100 || !server.isAlive()) {
				throw new IOException("the backend stand-in did not start");
			}
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		// Only opens and closes a TCP connection; any IOException counts as not listening.
		try (Socket socket = new Socket("localhost", 443)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Registers this device with the backend and stores name, id and ticket as the registration
	 * screen's task does, with the licence terms accepted: the state after a first start (as on a fresh
	 * install, the process-wide caches and record of position requests empty, no products or purchases in
	 * the billing stand-in).
	 */
	public static RegisterInitialResult registerDevice(AbstractAlmeViaApplication app, String name) {
		// The caches, the position-request record and the billing products are reset before
		// registering, so state from an earlier test does not carry into this one.
		CacheRegistry.initApplication(app);
		AppPreferences.saveStatePositionRequest(app, new StatePositionRequest());
		InAppBillingStandInService.clear();
		RegisterInitialParam param = new RegisterInitialParam();
		param.setName(name);
		RegisterInitialResult result = (RegisterInitialResult) new HttpRequest(app, RegisterInitialResult.class,
				ServerEndpoint.REGISTER_INITIAL, false, param, null).execute(app).getResult();
		LicensePrefs.saveLicenseAccepted(app, true);
		LicensePrefs.saveDeviceName(app, result.getName());
		LicensePrefs.saveDevice(app, result.getId(), result.getTicket());
		return result;
	}

	/** Pairs the child (by its code) with this registered device on the backend: PARENT_PAIR; a null name keeps the child's. */
	public static RegisterPairResult pair(AbstractAlmeViaApplication app, long childId, String name) {
		RegisterPairParam param = new RegisterPairParam();
		param.setParentId(LicensePrefs.getDeviceId(app));
		param.setTicket(LicensePrefs.getTicket(app));
		param.setChildId(childId);
		param.setName(name);
		return (RegisterPairResult) new HttpRequest(app, RegisterPairResult.class, ServerEndpoint.PARENT_PAIR, false, param,
				null).execute(app).getResult();
	}
}
