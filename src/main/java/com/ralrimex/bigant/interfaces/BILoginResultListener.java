/*
 * Callbacks that receive a login-success, login-error or logout response object, each returning a
 * boolean.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.command.response.BTCommandResponseError;
import com.ralrimex.bigant.command.response.BTCommandResponseLoginOK;
import com.ralrimex.bigant.command.response.BTCommandResponseOUT;

public interface BILoginResultListener
{
	boolean onLoginOK(BTCommandResponseLoginOK response);
	boolean onLoginError(BTCommandResponseError response);
	boolean OnLogout(BTCommandResponseOUT response);
}
