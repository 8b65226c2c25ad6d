package cn.uc.gamesdk.info;

/* Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here); it has no features to switch. */
public class FeatureSwitch {
	public FeatureSwitch(boolean first, boolean second) {
	}
}
