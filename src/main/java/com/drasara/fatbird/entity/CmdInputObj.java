/*
 * Carries a command as either text or raw bytes, whichever constructor set it, plus a static
 * hex-to-bytes helper.
 */
package com.drasara.fatbird.entity;

public class CmdInputObj {		
	private String text;
	private byte[] btys;
	
	public CmdInputObj(String text) {
		this.text = text;
	}
	
	public CmdInputObj(byte[] btys) {
		this.btys = btys;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public byte[] getBtys() {
		return btys;
	}

	public void setBtys(byte[] btys) {
		this.btys = btys;
	}
	
	/**
	 * Reads two hex digits per byte, and an odd length leaves the last digit as a byte of its own,
	 * so "ABC" gives 0xAB, 0x0C; non-hex text throws NumberFormatException.
	 */
	public static byte[] getByte(String hexString) throws Exception{
	  int len=(hexString.length()+1)/2;
	  byte[] ret=new byte[len];
	  for (int i=0;i<(hexString.length()+1)/2;i++){
	    ret[i]=(byte)Integer.parseInt(hexString.substring(i*2,Math.min((i+1)*2,hexString.length())),16);
	  }
	  return ret;
	}
}
