/*
 * The signed-in account; a new one has the state Login_Not and empty strings.
 */
package com.zalrilin.sdks.beans;

public class LoginInfo {
	public PlatformContacts.LoginState loginState = PlatformContacts.LoginState.Login_Not;
	public String uId = "";
	public String uName = "";
	public String sessionId = "";
}
