package cn.uc.gamesdk;

/* Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here). */
public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException(String msg) {
		super(msg);
	}
}
