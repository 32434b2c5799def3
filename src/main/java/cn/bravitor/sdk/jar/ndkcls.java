/*
 * Declares seven native String-to-String methods whose bodies come from a native library; this
 * class does not load it.
 */
package cn.bravitor.sdk.jar;

public class ndkcls {
	
	public native String bax(String source);
	public native String deaes(String source);
	public native String ba(String source);
	public native String sign(String source);
	public native String design(String source);
	
	public native String ensign(String source);
	public native String ensign2(String source);
}
