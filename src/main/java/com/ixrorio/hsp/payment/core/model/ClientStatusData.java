/*
 * Mutable holder for one stored client payment status: its PaymentHeader, free-text detail, retry
 * count, log text and receipt. RestoreTransactionManager rewrites these fields in place, moving
 * detail into receipt for Google Play retries and filling logData before sending.
 */
package com.ixrorio.hsp.payment.core.model;

/**
 * 클라이언트 상태 메타 데이터
 * 
 */
public class ClientStatusData {
	/**
	 * Neither constructor sets requestId, and toString leaves it out.
	 */
	private long requestId;
	private PaymentHeader header;
	private String detail;
	private int retry;
	private String logData;
	private String receipt;

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public PaymentHeader getHeader() {
		return header;
	}

	public void setHeader(PaymentHeader header) {
		this.header = header;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public ClientStatusData() {
	}

	/**
	 * logData and receipt stay null until their setters are called.
	 */
	public ClientStatusData(PaymentHeader _header, String _detail, int _retry) {
		header = _header;
		detail = _detail;
		retry = _retry;
	}

	@Override
	public String toString() {
		return "ClientStatusData [header=" + header + ", detail=" + detail
				+ ", retry=" + retry + ", logData=" + logData + ", receipt="
				+ receipt + "]";
	}

	public String getLogData() {
		return logData;
	}

	public void setLogData(String logData) {
		this.logData = logData;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
}
