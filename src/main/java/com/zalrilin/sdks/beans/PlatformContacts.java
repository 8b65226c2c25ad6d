/*
 * The states that a login or a payment reports through YASdkInterface, and the screen
 * orientations.
 */
package com.zalrilin.sdks.beans;

public class PlatformContacts {

	public enum LoginState {
		Login_Not, Login_Success, Login_Error
	}

	public enum PayState {
		Pay_Request_Submitted, Pay_Success
	}

	public enum ScreenOrientation {
		Portrait, Landscape
	}
}
