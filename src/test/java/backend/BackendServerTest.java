package backend;

import static org.junit.Assert.assertEquals;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ResultReason;
import com.almevia.pnshared.request.ResultWrapper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

import java.util.Collections;

import json.domain.enums.ParentRequestEnum;
import json.domain.enums.RegisterPairingState;
import json.services.param.ParentUpdateStateParam;
import json.services.param.ParentUpdateStateResult;
import json.services.param.RegisterInitialResult;
import json.services.param.RegisterPairResult;

/**
 * The app's own requests, sent to the backend stand-in run as its own process with the example seed.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@Test
	public void registeredDevicePairsTheSeededChild() {
		AbstractAlmeViaApplication app = (AbstractAlmeViaApplication) RuntimeEnvironment.getApplication();
		RegisterInitialResult registered = Backend.registerDevice(app, "Mum");
		RegisterPairResult paired = Backend.pair(app, Backend.ANNA, "Annie");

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
		param.setChilds(Collections.singleton(Backend.ANNA));
		param.setParentRequest(ParentRequestEnum.POSITION);
		ResultWrapper result = new HttpRequest(app, ParentUpdateStateResult.class, ServerEndpoint.PARENT_UPDATE, false, param,
				"position").execute(app);

		assertEquals(ResultReason.RequestResult200ButError, result.getReason());
	}
}
