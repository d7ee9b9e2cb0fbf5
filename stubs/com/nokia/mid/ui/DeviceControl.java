/*
 * Stand-in for the Nokia UI API's DeviceControl, which a Nokia phone brings and no registry
 * serves. The vibra motor is a device the emulator lacks, so starting and stopping it do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl
{
	public static void startVibra(int freq, long duration)
	{
	}

	public static void stopVibra()
	{
	}
}
