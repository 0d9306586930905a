/*
 * Single-count result holder with accessors and a toString that prints the count.
 */
package json.services.param;

/**
 * Days this app version may still be used. A negative count means the version has no end; 0
 * means it must be updated now.
 */
public class RegisterVersionCheckResult
{
	/**
	 * Reads 0 until set, which the class rule reads as an update needed now.
	 */
	private int remainingDays;

	public int getRemainingDays() {
		return remainingDays;
	}

	public void setRemainingDays(int remainingDays) {
		this.remainingDays = remainingDays;
	}

	@Override
	public String toString() {
		return "RegisterVersionCheckResult{" +
				"remainingDays=" + remainingDays +
				'}';
	}
}
