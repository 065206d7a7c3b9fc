/*
 * Offers four fixed rotations of 0, 90, 180 and 270 degrees; its private constructor permits no
 * other instances, so they compare by reference.
 */
package com.valvaria.iticket.view;

public class Rotation {
	public static final Rotation ROTATION_0 = new Rotation(0);
	public static final Rotation ROTATION_90 = new Rotation(90);
	public static final Rotation ROTATION_180 = new Rotation(180);
	public static final Rotation ROTATION_270 = new Rotation(270);
	
	private float degrees = 0.0f;
	
	private Rotation(float degrees){
		this.degrees = degrees;
	}
	
	public float getDegrees(){
		return degrees;
	}
}
