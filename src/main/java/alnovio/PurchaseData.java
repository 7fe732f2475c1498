package alnovio;

/**
 * One order from the Market's signed purchase data.
 */
public final class PurchaseData
{
	public final PurchaseState purchaseState;
	/** Null for orders that need no confirmation (e.g. restored ones). */
	public final String notificationId;
	public final String productId;
	public final String orderId;
	public final long purchaseTime;
	public final String developerPayload;
	
	
	public PurchaseData(PurchaseState purchaseState, String notificationId, String productId, String orderId,
			long purchaseTime, String developerPayload)
	{
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
}
