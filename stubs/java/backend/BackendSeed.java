// Stand-in for the app's backend server (https://<AppState.getServerHost()>:443/andr/...), which cannot be had.
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import json.domain.enums.ChildAppState;
import json.services.domain.DeviceProblem;
import json.services.domain.ParentExtras;

/**
 * The backend's data about children's phones: the seed file that BackendServer reads at its start.
 * A child's id is its pairing code, the number that the parent types (PairingActivity sends it as
 * the child id); use 14 digits, as the app's code field does (the app reads ids in untyped sets as
 * Long, which needs ids past the int range).
 * Position times are minutes from the server's start (negative: before it, positive: the phone
 * reports that position later).
 */
public class BackendSeed {

	/** Null while the free trial runs; else the trial ended this many days before the start. */
	public Integer trialEndedDaysAgo;
	/** App build versions (versionName) that must be updated. */
	public List<String> outdatedVersions = new ArrayList<>();
	/** The products to sell and the ad limits, answered to every parent by validate. */
	public ParentExtras parentExtras = new ParentExtras();
	public List<Child> children = new ArrayList<>();

	public static class Child {
		public long id;
		public String name;
		public String operatingSystem = "Android";
		public List<Position> positions = new ArrayList<>();

		/** What the parents last asked of this phone, and since when. */
		ChildAppState requested = ChildAppState.STANDBY;
		long requestedSince;
	}

	public static class Position {
		public int minutesFromStart;
		public double latitude;
		public double longitude;
		public double accuracy;
		public int battery;
		public Set<DeviceProblem> problems = EnumSet.noneOf(DeviceProblem.class);
	}

	static BackendSeed read(ObjectMapper mapper, File file) throws IOException {
		return mapper.readValue(file, BackendSeed.class);
	}
}
