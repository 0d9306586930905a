/*
 * Returns a ticket, an array of ActiveProduct and a servertime value, each set and read on its
 * own; the array is held by reference, not copied.
 */
package json.services.param;

import java.util.Arrays;

import json.services.domain.ActiveProduct;

public class ParentUpdatePurchasesResult {

	private String ticket;
	private ActiveProduct[] products;
	/**
	 * Primitive long, so it reads as 0 when never set.
	 */
	private long servertime;

	public ActiveProduct[] getProducts() {
		return products;
	}

	public long getServertime() {
		return servertime;
	}

	public String getTicket() {
		return ticket;
	}

	public void setProducts(ActiveProduct[] products) {
		this.products = products;
	}

	public void setServertime(long servertime) {
		this.servertime = servertime;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

        /**
         * Arrays.toString lists each product, or prints null if the array was never assigned.
         */
        @Override
        public String toString() {
            return "ParentUpdatePurchasesResult{" +
                    "ticket='" + ticket + '\'' +
                    ", products=" + Arrays.toString(products) +
                    ", servertime=" + servertime +
                    '}';
        }
}
