/*
 * Plain holder of five device strings, set and read through accessors. All fields start null.
 * toString lists every field in single quotes, a null one as 'null'.
 */
package json.services.domain;

/**
 * Facts about the registering device's hardware, as the Android Build class names them.
 */
public class DeviceExtras {
	private String board;
	private String model;
	private String man;
	private String device;
	private String product;

	public String getBoard() {
		return board;
	}

	public String getDevice() {
		return device;
	}

	public String getMan() {
		return man;
	}

	public String getModel() {
		return model;
	}

	public String getProduct() {
		return product;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setMan(String man) {
		this.man = man;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	@Override
	public String toString() {
		return "DeviceExtras{" +
				"board='" + board + '\'' +
				", model='" + model + '\'' +
				", man='" + man + '\'' +
				", device='" + device + '\'' +
				", product='" + product + '\'' +
				'}';
	}
}
