package jp.quatenex.SJFISHING;

import com.ixrorio.hsp.itemdelivery.model.ItemInfo;

import java.util.List;

/**
 * A paid transaction waiting for delivery: its id, its items and the store receipt.
 */
public class LinePurchaseData {
	long transactionId;
	private List<ItemInfo> itemList;
	private String receipt;
	
	public LinePurchaseData(long transactionId, List<ItemInfo> itemList, String receipt) {
		this.transactionId = transactionId;
		this.itemList = itemList;
		// The receipt is never null; itemList is stored as given, null included.
		this.receipt = (receipt == null) ? "" : receipt;
	}
	
	public long getTransactionId() {
		return transactionId;
	}
	
	public List<ItemInfo> getItemList() {
		return itemList;
	}
	
	public String getReceipt() {
		return receipt;
	}
}
