/*
 * Checked exception whose message reports a failed login or user-info update.
 */
package com.dordero.core.share;

public class AuthorizerException extends Exception {

	private static final long serialVersionUID = 194328122992916326L;
	
	public AuthorizerException(String msg){
		super(msg);
	}

}
