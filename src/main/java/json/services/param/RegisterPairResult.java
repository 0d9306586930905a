/*
 * Carries the outcome of a pairing registration: a raw result string, a result text, the paired
 * child's DeviceInfo, a ticket and the active products. convertResult turns the raw string into a
 * RegisterPairingState for callers that branch on it.
 */
package json.services.param;

import java.util.Arrays;

import json.domain.enums.RegisterPairingState;
import json.services.domain.ActiveProduct;
import json.services.domain.DeviceInfo;

public class RegisterPairResult
{
	private DeviceInfo child;
	private ActiveProduct[] products;
	private String result;
	private String resultText;
	private String ticket;

	/**
	 * Returns null both when result is unset and when it names no constant. Enum.valueOf matches
	 * exact, case-sensitive names and throws IllegalArgumentException otherwise, which the catch
	 * swallows. For example, result "xyz" with no such constant yields null, so callers must
	 * handle null.
	 */
	public RegisterPairingState convertResult()
	{
		RegisterPairingState ret = null;
		if (result != null) {
			try {
				ret = RegisterPairingState.valueOf(result);
			} catch (IllegalArgumentException e) {
				; // just ignore
			}
		}
		return ret;
	}

	public DeviceInfo getChild() {
		return child;
	}

	public ActiveProduct[] getProducts() {
		return products;
	}

	public String getResult() {
		return result;
	}

	public String getResultText() {
		return resultText;
	}

	public String getTicket() {
		return ticket;
	}

	public void setChild(DeviceInfo child) {
		this.child = child;
	}

	public void setProducts(ActiveProduct[] products) {
		this.products = products;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	public String toString() {
		return "RegisterPairResult{" +
				"result='" + result + '\'' +
				", child=" + child +
				", ticket='" + ticket + '\'' +
				", products=" + Arrays.toString(products) +
				", resultText='" + resultText + '\'' +
				'}';
	}
}
