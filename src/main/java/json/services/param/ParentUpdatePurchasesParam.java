/*
 * Carries a ticket, a parent ID and one ProductList for a single request. The ProductList is
 * stored and returned as the same reference. toString prints it through its own toString, so the
 * log line shows only as much detail as ProductList provides.
 */
package json.services.param;

import json.services.domain.ProductList;

public class ParentUpdatePurchasesParam {

	private String ticket;
	private long parentId;
	private ProductList productList;

	public long getParentId() {
		return parentId;
	}

	public ProductList getProductList() {
		return productList;
	}

	public String getTicket() {
		return ticket;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setProductList(ProductList productList) {
		this.productList = productList;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

        @Override
        public String toString() {
            return "ParentUpdatePurchasesParam{" +
                    "productList=" + productList +
                    ", ticket='" + ticket + '\'' +
                    ", parentId=" + parentId +
                    '}';
        }
}
