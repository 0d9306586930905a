package backend;

import static org.junit.Assert.assertEquals;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ResultReason;
import com.almevia.pnshared.request.ResultWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import json.domain.enums.ParentRequestEnum;
import json.domain.enums.RegisterPairingState;
import json.services.param.ParentUpdateStateParam;
import json.services.param.ParentUpdateStateResult;
import json.services.param.RegisterInitialParam;
import json.services.param.RegisterInitialResult;
import json.services.param.RegisterPairParam;
import json.services.param.RegisterPairResult;

/**
 * The app's own requests, sent to the backend stand-in run as its own process with the example seed.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		String classPath = "target/classes" + File.pathSeparator
				+ new String(Files.readAllBytes(Paths.get("target/classpath.txt")), StandardCharsets.UTF_8).trim();
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath,
				"backend.BackendServer", "--port", "443", "--keystore", "target/backend.p12", "--seed", "stubs/backend-seed.json")
				.inheritIO().start();
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket("localhost", 443)) {
				return;
			} catch (IOException e) {
				if (tries == 100 || !server.isAlive()) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() throws InterruptedException {
		server.destroy();
		server.waitFor();
	}

	@Test
	public void registeredDevicePairsTheSeededChild() {
		AbstractAlmeViaApplication app = (AbstractAlmeViaApplication) RuntimeEnvironment.getApplication();
		RegisterInitialParam initial = new RegisterInitialParam();
		initial.setName("Mum");
		RegisterInitialResult registered = (RegisterInitialResult) new HttpRequest(app, RegisterInitialResult.class,
				ServerEndpoint.REGISTER_INITIAL, false, initial, null).execute(app).getResult();

		RegisterPairParam pair = new RegisterPairParam();
		pair.setParentId(registered.getId());
		pair.setTicket(registered.getTicket());
		pair.setChildId(12345678901234L);
		pair.setName("Annie");
		RegisterPairResult paired = (RegisterPairResult) new HttpRequest(app, RegisterPairResult.class,
				ServerEndpoint.PARENT_PAIR, false, pair, null).execute(app).getResult();

		assertEquals(RegisterPairingState.OK, paired.convertResult());
		assertEquals("Annie", paired.getChild().getName());
		assertEquals(registered.getTicket(), paired.getTicket());
	}

	@Test
	public void unknownTicketGetsTheEmptyAnswer() {
		AbstractAlmeViaApplication app = (AbstractAlmeViaApplication) RuntimeEnvironment.getApplication();
		ParentUpdateStateParam param = new ParentUpdateStateParam();
		param.setParentId(1);
		param.setTicket("unknown");
		param.setChilds(Collections.singleton(12345678901234L));
		param.setParentRequest(ParentRequestEnum.POSITION);
		ResultWrapper result = new HttpRequest(app, ParentUpdateStateResult.class, ServerEndpoint.PARENT_UPDATE, false, param,
				"position").execute(app);

		assertEquals(ResultReason.RequestResult200ButError, result.getReason());
	}
}
