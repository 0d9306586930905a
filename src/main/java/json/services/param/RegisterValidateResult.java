/*
 * Reply to a validation request. It bundles a raw validateState string with a message, identity,
 * ticket, server time, child and parent extras, and arrays of device infos, peers, per-child
 * states, guards, geofences, active products and products to update. convertResult maps
 * validateState onto ValidateState and defaults to OK. The class is Serializable, but Java
 * serialization only succeeds if every non-null referenced object, array elements included, is
 * serializable too.
 */
package json.services.param;

import java.io.Serializable;
import java.util.Arrays;

import json.domain.enums.ValidateState;
import json.services.domain.ActiveProduct;
import json.services.domain.ChildDataControlKombi;
import json.services.domain.ChildExtras;
import json.services.domain.ChildGeofence;
import json.services.domain.DeviceInfo;
import json.services.domain.GuardingDefinition;
import json.services.domain.ParentExtras;
import json.services.domain.ProductsToUpdate;

public class RegisterValidateResult implements Serializable
{
	/**
	 * Held at 1L so serialized forms stay readable after fields are added, with the new fields
	 * loading as defaults. Changing it makes older serialized forms fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private ChildExtras childExtras;
	private ParentExtras parentExtras;
	/**
	 * Stored as a raw string, so any value can be set without error; convertResult interprets it.
	 */
	private String validateState;
	private String message;
	private String name;
	private String ticket;
	private long id;
	private long servertime;
	@Deprecated
	private String expectedAppVersion;
	
	private boolean child;
	/**
	 * The array fields are stored and returned by reference, so changes a caller makes to a
	 * returned array show up in this object.
	 */
	private DeviceInfo[] deviceInfos;
	private DeviceInfo[] peers;
	private ChildDataControlKombi[] state;
	private GuardingDefinition[] guards;
	private ChildGeofence[] geofences;
	private ActiveProduct[] products;

	private ProductsToUpdate[] productsToUpdate;

	/**
	 * Unlike RegisterPairResult.convertResult, this never returns null. Both a null validateState
	 * and a string naming no constant fall back to OK, because valueOf throws on any inexact,
	 * case-sensitive mismatch and the catch keeps the default. For example, null gives OK, while
	 * an exact constant name gives that constant.
	 */
	public ValidateState convertResult()
	{
		ValidateState ret = ValidateState.OK;
		if (validateState != null) {
			try {
				ret = ValidateState.valueOf(validateState);
			} catch (IllegalArgumentException e) {
				; // just ignore
			}
		}
		return ret;
	}

	public ChildExtras getChildExtras() {
		return childExtras;
	}

	public DeviceInfo[] getDeviceInfos() {
		return deviceInfos;
	}

	@Deprecated
	public String getExpectedAppVersion() {
		return expectedAppVersion;
	}

	public ChildGeofence[] getGeofences() {
		return geofences;
	}

	public GuardingDefinition[] getGuards() {
		return guards;
	}

	public long getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public ParentExtras getParentExtras() {
		return parentExtras;
	}

	public DeviceInfo[] getPeers() {
		return peers;
	}

	public ActiveProduct[] getProducts() {
		return products;
	}

	public ProductsToUpdate[] getProductsToUpdate()
	{
		return productsToUpdate;
	}

	public long getServertime() {
		return servertime;
	}

	public ChildDataControlKombi[] getState() {
		return state;
	}

	public String getTicket() {
		return ticket;
	}

	public String getValidateState() {
		return validateState;
	}

	public boolean isChild() {
		return child;
	}

	public void setChild(boolean child) {
		this.child = child;
	}

	public void setChildExtras(ChildExtras childExtras) {
		this.childExtras = childExtras;
	}

	public void setDeviceInfos(DeviceInfo[] deviceInfos) {
		this.deviceInfos = deviceInfos;
	}

	@Deprecated
	public void setExpectedAppVersion(String expectedAppVersion) {
		this.expectedAppVersion = expectedAppVersion;
	}

	public void setGeofences(ChildGeofence[] geofences) {
		this.geofences = geofences;
	}

	public void setGuards(GuardingDefinition[] guards) {
		this.guards = guards;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentExtras(ParentExtras parentExtras) {
		this.parentExtras = parentExtras;
	}

	public void setPeers(DeviceInfo[] peers) {
		this.peers = peers;
	}

	public void setProducts(ActiveProduct[] products) {
		this.products = products;
	}

	public void setProductsToUpdate(ProductsToUpdate[] productsToUpdate)
	{
		this.productsToUpdate = productsToUpdate;
	}

	public void setServertime(long servertime) {
		this.servertime = servertime;
	}

	public void setState(ChildDataControlKombi[] state) {
		this.state = state;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setValidateState(String validateState) {
		this.validateState = validateState;
	}

	@Override
	public String toString() {
		// Arrays are printed through Arrays.toString so their elements appear instead of an
		// identity hash, and a null array prints as "null".
		return "RegisterValidateResult{" +
				"childExtras=" + childExtras +
				", parentExtras=" + parentExtras +
				", validateState=" + validateState +
				", message='" + message + '\'' +
				", name='" + name + '\'' +
				", ticket='" + ticket + '\'' +
				", id=" + id +
				", servertime=" + servertime +
				", expectedAppVersion='" + expectedAppVersion + '\'' +
				", child=" + child +
				", deviceInfos=" + Arrays.toString(deviceInfos) +
				", peers=" + Arrays.toString(peers) +
				", state=" + Arrays.toString(state) +
				", guards=" + Arrays.toString(guards) +
				", geofences=" + Arrays.toString(geofences) +
				", products=" + Arrays.toString(products) +
				'}';
	}
}
