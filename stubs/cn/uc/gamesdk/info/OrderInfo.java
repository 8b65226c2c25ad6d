package cn.uc.gamesdk.info;

/* Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here). */
public class OrderInfo {
	public final String orderId;
	public final float orderAmount;

	public OrderInfo(String orderId, float orderAmount) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
	}
}
