/*
 * Subclass whose DEFAULT constants hide the parent's; its constructor calls an empty init.
 */
package com.drasara.fatbird.entity;

public class DeviceModle_DJ extends DeviceModle{
	public static final int DEFAULTINTENSITY=2;
	public static final int DEFAULTSENSITIVITY=2;
	public DeviceModle_DJ(){
		init();
	}
	private void init(){
	}
}
