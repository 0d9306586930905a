package json.services.domain;

/**
 * View f√ºr Client, welches Produkt Client installiert hat und ob es aktiv bezahlt ist
 *
 */
public class ActiveProduct {
	private int productType;
	private boolean buy;

	/**
	 * Fields keep their defaults, productType 0 and buy false, until the setters are called.
	 */
	public ActiveProduct() {
	}

	public int getProductType() {
		return productType;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	@Override
	public String toString() {
		return "ActiveProduct{" +
				"productType=" + productType +
				", buy=" + buy +
				'}';
	}
}
