/*
 * Outcome of EGL setup; toString yields the message, not the constant name.
 */
package app.gl2;

public enum RenderStatus {
	
	 OK(0,"ok"),ConfigErr(101,"config not support");
	
	public String message;
	private RenderStatus(int code,String msg){
		this.message = msg;
	}
	public String toString(){
		return message;
	}
}
