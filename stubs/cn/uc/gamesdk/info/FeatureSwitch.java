package cn.uc.gamesdk.info;

/* Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here). */
public class FeatureSwitch {
	public final boolean payHistory;
	public final boolean logout;

	public FeatureSwitch(boolean payHistory, boolean logout) {
		this.payHistory = payHistory;
		this.logout = logout;
	}
}
