package cn.uc.gamesdk;

/* Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here). */
public enum UCLogLevel {
	ERROR
}
